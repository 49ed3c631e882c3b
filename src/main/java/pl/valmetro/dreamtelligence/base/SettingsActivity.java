/*
 * Base screen for settings activities. Back press and the action bar's home item both run
 * prepareResult, then finish with RESULT_OK and resultIntent only when canExit allows it. On the
 * first onStart, the activity's label becomes the action bar title in a custom font.
 */
package pl.valmetro.dreamtelligence.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import pl.valmetro.dreamtelligence.strings.FontSpan;

public abstract class SettingsActivity extends AnalyticsActivity {
    /**
     * Subclasses put their result extras here in prepareResult; the same Intent is reused on every
     * back press.
     */
    protected final Intent resultIntent = new Intent();
    private boolean titleApplied = false;

    /**
     * Called on back press before the result is set.
     */
    protected abstract void prepareResult();

    protected boolean canExit() {
        return true;
    }

    @Override
    public void onBackPressed() {
        prepareResult();
        // When canExit returns false, prepareResult has still run, but the activity stays open and
        // no result is set.
        if (canExit()) {
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu selection is passed on to the default handling.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!titleApplied) {
            // Shows the activity label in the action bar with the Ubuntu font
            try {
                String title = "";
                if (title.isEmpty()) {
                    final ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), 0);
                    // loadLabel reads a label given as a resource as well as a plain one.
                    title = activityInfo.loadLabel(getPackageManager()).toString();
                }
                final SpannableString mActivityTitle = new SpannableString(title);
                mActivityTitle.setSpan(new FontSpan(this, "Ubuntu-R.ttf"), 0, mActivityTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(mActivityTitle);
                }
            }
            catch (final Exception e) {
                e.printStackTrace();
            }
            // Set even after a failure, so the title lookup is not retried on later starts.
            titleApplied = true;
        }
    }
}
