package pl.valmetro.dreamtelligence.main_navi;

import android.view.View;

/** Opens the app's page in the Play Store.
 * @see MainActivity2#openStore(MainActivity2) openStore()
 */
final class UpdateClickListener implements View.OnClickListener {
    final MainActivity2 activity;

    /**
     * Used for the update button of the wrong-version dialog. The dialog is neither dismissed nor
     * cancelable, so it is still showing when the user returns.
     */
    @Override
    public final void onClick(View v) {
        MainActivity2.openStore(this.activity);
    }

    UpdateClickListener(MainActivity2 activity) {
        super();
        this.activity = activity;
    }
}
