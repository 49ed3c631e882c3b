package pl.valmetro.dreamtelligence.main_navi;

import android.view.View;

/** Opens the app's page in the Play Store.
 * @see MainActivity2#openStore(MainActivity2) openStore()
 */
final class StoreClickListener implements View.OnClickListener {
    final MainActivity2 activity;

    /**
     * Used for the yes button of the new-version dialog. It does not dismiss the dialog itself.
     */
    @Override
    public final void onClick(View v) {
        MainActivity2.openStore(this.activity);
    }

    StoreClickListener(MainActivity2 activity) {
        super();
        this.activity = activity;
    }
}
