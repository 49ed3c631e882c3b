/*
 * Turn-off option with no settings. It only inflates a fixed layout, and releaseResources is
 * empty, so the alarm is left as it is.
 */
package pl.valmetro.dreamtelligence.turnoff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.valmetro.dreamtelligence.R;

public class StandardFragment extends TurnOffFragment {

    @Override
    public final void releaseResources() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View standardFragment = inflater.inflate(R.layout.standard_fragment, container, false);

        return standardFragment;
    }
}
