package pl.valmetro.dreamtelligence.turnoff;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.views.SimpleDialog;

final class GooglePlayClickListener implements View.OnClickListener {
    /**
     * The fragment is used both to start the activity and to supply the toast's context and
     * string.
     */
    final BarcodeFragment fragment;
    final SimpleDialog dialog;

    GooglePlayClickListener(BarcodeFragment fragment, SimpleDialog simpleDialog) {
        this.fragment = fragment;
        this.dialog = simpleDialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            Uri uri = Uri.parse("market://details?id=com.google.zxing.client.android");
            this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            this.dialog.dismiss();
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this.fragment.getTurnOffActivity(), this.fragment.getString(R.string.no_google_play), Toast.LENGTH_LONG).show();
        }
    }
}
