/*
 * Builds a dialog from simple_dialog_view with a title, a message, an optional note and an OK
 * button. The constructor sets up the window and makes OK cancel the dialog. The setters then
 * change buttons, text or cancel handling, and show() displays the dialog before sizing the window
 * and filling in its texts.
 */
package pl.valmetro.dreamtelligence.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.AppResources;

public final class SimpleDialog {
    private final Context context;
    /**
     * Left package-private, so code elsewhere in this package can reach the dialog directly.
     */
    final Dialog dialog;
    /**
     * Found once in the constructor; setOkListener looks up the same R.id.OKBtn view again by id.
     */
    private final Button okButton;
    private final String title;
    private final String message;
    private final String note;

    public SimpleDialog(Context _context, String info) {
        // An empty title makes show() hide the title view.
        this(_context, "", info);
    }

    public SimpleDialog(Context _context, String title, String info) {
        this(_context, title, info, (String) null);
    }

    private SimpleDialog(Context _context, String title,String  info, String note) {
        this.context = _context;
        this.dialog = new Dialog(this.context);
        // Features must be requested before setContentView, or Android throws.
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.simple_dialog_view);
        this.title = title;
        this.message = info;
        this.note = note;
        this.okButton = (Button)this.dialog.findViewById(R.id.OKBtn);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancelling rather than dismissing also fires any OnCancelListener set later, so
                // OK and the back key share one handler.
                dialog.cancel();
            }
        });
    }

    /**
     * Width is 90% of the screen, e.g. 1080 px gives 972 px; the height wraps the content.
     */
    public final void show() {
        this.dialog.show();
        int width = (int) ((float) this.context.getResources().getDisplayMetrics().widthPixels * 0.9F);
        this.dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null title would throw here; only an empty one hides the title view.
        if (this.title.isEmpty()) {
            this.dialog.findViewById(R.id.title).setVisibility(View.GONE);
        } else {
            ((TextView)this.dialog.findViewById(R.id.title)).setText(this.title);
        }

        ((TextView)this.dialog.findViewById(R.id.info)).setText(this.message);
        if (this.note != null) {
            ((TextView)this.dialog.findViewById(R.id.note)).setText(this.note);
            // BELOW places the note under the info text.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.info);
            this.dialog.findViewById(R.id.note).setLayoutParams(lp);
        }
    }

    public final void setOnCancelListener(DialogInterface.OnCancelListener onCancel) {
        this.dialog.setOnCancelListener(onCancel);
    }

    /**
     * Replaces the default cancel-on-click, so the dialog stays open unless onOK closes it.
     */
    public final void setOkListener(View.OnClickListener onOK) {
        this.dialog.findViewById(R.id.OKBtn).setOnClickListener(onOK);
    }

    public final void setOkText(String textOK) {
        this.okButton.setText(textOK);
    }

    /**
     * AdditionalBtn is shared with setYesButton; whichever runs last sets its text and click
     * handler.
     */
    public final void setAdditionalButton(String text, View.OnClickListener onOK) {
        Button additionalButton = (Button)this.dialog.findViewById(R.id.AdditionalBtn);
        additionalButton.setText(text);
        additionalButton.setVisibility(View.VISIBLE);
        additionalButton.setOnClickListener(onOK);
    }

    /**
     * With false, the back key and outside touches no longer cancel the dialog, though OK still
     * does unless its listener was replaced.
     */
    public final void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    /**
     * Uses cancel, so the cancel listener runs just as when OK is tapped.
     */
    public final void dismiss() {
        this.dialog.cancel();
    }

    public final void setYesButton(View.OnClickListener onYes) {
        Button ok = (Button)this.dialog.findViewById(R.id.AdditionalBtn);
        // The label comes from the shared resources in AppResources, not from this dialog's
        // context.
        ok.setText(AppResources.Companion.getResources().getString(R.string.yes));
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(onYes);
    }
}
