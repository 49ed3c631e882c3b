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
        // dismiss() cancels the dialog, so its CancelListener clears the stored error.
        dialog.dismiss();
    }
}
