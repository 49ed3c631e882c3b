/*
 * Gates entry to MainActivity2. On API 23 and above, except when the manufacturer string contains
 * "LG", it checks Do Not Disturb policy access. If access is missing, it shows a dialog whose OK
 * button opens the policy-access settings. When the user comes back, onResume either continues to
 * the main screen or shows a toast and closes.
 */
package pl.valmetro.dreamtelligence.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.views.SimpleDialog

class IntroActivity : AppCompatActivity() {

    /**
     * Set only by the OK listener, so the onResume that follows onCreate does not repeat the
     * access check.
     */
    private var returnedFromSettings = false

    /**
     * Kept so onDestroy can dismiss the dialog.
     */
    private var policyDialog: SimpleDialog? = null

    /**
     * Finishing here means Back from the main screen does not return to this gate.
     */
    private fun openMainActivity() {
        val mainActivityIntent = Intent(this, pl.valmetro.dreamtelligence.main_navi.MainActivity2::class.java)
        startActivity(mainActivityIntent)
        finish()
    }

    /**
     * Holds the activity explicitly because a nested class has no outer reference; it sets the
     * flag before this activity resumes.
     */
    private class PolicySettingsClickListener(private val dialog: SimpleDialog,
                                              private val activity: IntroActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
            activity.returnedFromSettings = true
            dialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        Log.d("on Create ", "intro")

        var dialogNeedsDisplaying = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // the notification policy check is skipped on LG devices
            val isLg = Build.MANUFACTURER?.uppercase()?.contains("LG") ?: false
            if (!isLg) {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.isNotificationPolicyAccessGranted) {
                    val dialog = SimpleDialog(this, getString(R.string.dnd_bullshit_message))
                    dialog.setOkListener(PolicySettingsClickListener(dialog, this))
                    // Because the dialog cannot be cancelled, Back and outside taps do not dismiss
                    // it, and only OK moves on.
                    dialog.setCancelable(false)
                    dialog.show()
                    policyDialog = dialog
                    dialogNeedsDisplaying = true
                }
            }
        }

        if (!dialogNeedsDisplaying)
            openMainActivity()
    }

    override fun onResume() {
        super.onResume()
        if (returnedFromSettings) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This check guards isNotificationPolicyAccessGranted, which exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (notificationManager.isNotificationPolicyAccessGranted) {
                    openMainActivity()
                } else {
                    val text = getString(R.string.cannot_use_notification)
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // A dialog still showing would leak its window; a recreated activity shows its own.
        policyDialog?.dismiss()
        super.onDestroy()
    }
}
