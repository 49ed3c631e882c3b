/*
 * Click handler for the wrong-version dialog's quit button: it closes the dialog first, then
 * finishes the activity it was created with.
 */
package pl.valmetro.dreamtelligence.main_navi;

import android.view.View;

import pl.valmetro.dreamtelligence.views.SimpleDialog;

/** Dismisses the dialog and finishes the activity. */
final class QuitClickListener implements View.OnClickListener {
    final MainActivity2 activity;
    final SimpleDialog dialog;

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }

    QuitClickListener(MainActivity2 activity, SimpleDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
}
