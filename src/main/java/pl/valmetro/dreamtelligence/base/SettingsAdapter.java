/*
 * ListView adapter for settings rows: subclasses supply the label array, a detail text per
 * position and a text colour. For each position, getView picks either the settings_item layout,
 * bound with label and detail, or a custom view from the subclass that is passed to bindExtra.
 */
package pl.valmetro.dreamtelligence.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.ViewUtils;

public abstract class SettingsAdapter extends BaseAdapter  {
    protected final Context context;
    protected String[] labels;

    public SettingsAdapter(final Context context) {
        this.context = context;
        // This runs before the subclass constructor body, so loadLabels sees the subclass's own
        // fields still at their default values.
        loadLabels();
    }

    protected abstract void loadLabels();

    protected abstract String detailFor(final int position);

    public final void bindDetail(final int position, final View view) {
        final TextView detailTextView = view.findViewById(R.id.detail);
        if (detailTextView != null) {
            detailTextView.setText(detailFor(position));
        }
    }

    protected void bindExtra(final View view, final int i) {
    }

    protected abstract int getTextColor();

    /**
     * Requires a view with R.id.label; the detail view is optional and is skipped when absent.
     */
    protected final void bindView(final View view, final int i) {
        ViewUtils.applyTextColor(view, getTextColor());
        final TextView label = view.findViewById(R.id.label);
        label.setText(labels[i]);
        bindDetail(i, view);
    }

    protected boolean useDefaultLayout(final int i) {
        return true;
    }

    protected View createCustomView() {
        return null;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(final int i) {
        return labels[i];
    }

    @Override
    public long getItemId(final int i) {
        // All rows report id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, final View view, final ViewGroup viewGroup) {
        View localView;
        if (useDefaultLayout(i)) {
            // The recycled view argument is ignored, so each call inflates and binds a fresh row.
            localView = LayoutInflater.from(context).inflate(R.layout.settings_item, null);
            bindView(localView, i);
        }
        else {
            localView = createCustomView();
            bindExtra(localView, i);
        }
        return localView;
    }
}
