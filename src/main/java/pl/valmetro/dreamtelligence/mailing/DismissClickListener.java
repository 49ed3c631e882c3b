package pl.valmetro.dreamtelligence.mailing;

import android.view.View;

import pl.valmetro.dreamtelligence.views.SimpleDialog;

public final class DismissClickListener implements View.OnClickListener {
    final SimpleDialog dialog;

    public DismissClickListener(SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only closes the dialog; the stored error is left in place.
        dialog.dismiss();
    }
}
