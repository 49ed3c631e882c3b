package pl.valmetro.dreamtelligence.base;

/**
 * Receives the outcome of the version check: the presenter calls exactly one of these per check.
 */
public interface StateListener {
    /** The app is the current version. */
    void onVersionCorrect();

    /** A newer version is available; updating is optional. */
    void onNewVersionAvailable();

    /** This version may no longer be used; the user must update or quit. */
    void onWrongVersion();
}
