package pl.valmetro.dreamtelligence.main_navi;

import pl.valmetro.dreamtelligence.mailing.ExceptionReporter;

/**
 * Uncaught exception handler that saves the exception and its stack trace to the exception
 * reporter's storage, which {@link MainActivity2 MainActivity} checks when it sets up its views.
 * The exception is then passed to the previous default handler, or the process exits.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final MainActivity2 activity;
    final Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // The reporter may be created for the first time here, on the crashing thread.
        ExceptionReporter presenter = MainActivity2.getPresenter(this.activity);
        ExceptionReporter.ErrorStorage storage = presenter.getErrStorage();
        // Format: the exception's toString, a blank line, then one stack frame per line. Causes
        // and suppressed exceptions are not included.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ex.toString()).append("\n");
        StackTraceElement[] trace = ex.getStackTrace();
        int count = trace.length;

        for (int index = 0; index < count; ++index) {
            StackTraceElement element = trace[index];
            stringBuilder.append("\n");
            stringBuilder.append(element.toString());
        }

        String errorString = stringBuilder.toString();
        // Stored under the reporter's error key, which initViews reads on the next start to offer
        // a report.
        storage.getEditor().putString(storage.key, errorString).commit();
        // The previous handler still gets the crash. Without one, the process exits with status 2
        // so the failed thread does not linger.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            System.exit(2);
        }
    }

    CrashHandler(MainActivity2 activity, Thread.UncaughtExceptionHandler defaultHandler) {
        super();
        this.activity = activity;
        this.defaultHandler = defaultHandler;
    }
}
