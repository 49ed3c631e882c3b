/*
 * Dialog cancel callback that clears the reporter's stored error through
 * ExceptionReporter.clearException, emptying its error store.
 */
package pl.valmetro.dreamtelligence.mailing;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    final ExceptionReporter reporter;

    public CancelListener(ExceptionReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ExceptionReporter.clearException(reporter);
    }
}
