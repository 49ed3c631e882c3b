/*
 * Click handler that turns the stored error into an email draft. It reads the error from the
 * reporter and builds a mailto intent with a fixed subject and a body template followed by the
 * error. It then lets the user choose a mail app and dismisses the dialog.
 */
package pl.valmetro.dreamtelligence.mailing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import pl.valmetro.dreamtelligence.views.SimpleDialog;

public final class ReportClickListener implements View.OnClickListener {
    final ExceptionReporter reporter;
    final SimpleDialog dialog;

    public ReportClickListener(ExceptionReporter reporter, SimpleDialog dialog) {
        this.reporter = reporter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        final ContactInfo contactInfo = new ContactInfo();
        final Context context = reporter.activity;
        // Read before the dialog is dismissed, so the message carries the error even if dismissing
        // leads to the store being cleared.
        final String error = ExceptionReporter.getException(reporter);
        // Opens a mail app with the stored error appended to the message body
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contactInfo.email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "[LUNARIS] error report");
        // String.valueOf turns a null error into the text null instead of throwing.
        intent.putExtra(Intent.EXTRA_TEXT,
                "Dear Lunaris!\n\n*************************\nwrite additional info here (what lead to an error, whether it occured just once or occures constantly in that use case..)\nThe more detailed info you provide the easier for us to fix it.\n**************\n\n** DO NOT CHANGE UNDER THIS LINE **\n\nThis is an error I just encountered while using your app:\n\n"
                .concat(String.valueOf(error)));
        // The activity serves as the context, so starting the chooser needs no new-task flag.
        context.startActivity(Intent.createChooser(intent, "Select Email Sending App :"));
        // The error is cleared by the dialog's CancelListener, which dismiss() (a cancel) triggers.
        this.dialog.dismiss();
    }
}
