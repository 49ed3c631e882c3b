/*
 * Base activity that reports screen views and events to analytics through one tracker, and caches
 * view lookups by id. The tracker is taken from the application object on first use, so both send
 * methods share it. Subclasses must supply a screen name.
 */
package pl.valmetro.dreamtelligence.base

import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import pl.valmetro.dreamtelligence.main.Dreamtelligence

abstract class AnalyticsActivity : AppCompatActivity() {

    /**
     * Lazy so the application object is read only after the activity is attached. The cast fails
     * if the application is not a Dreamtelligence.
     */
    private val trackerLazy = lazy { (application as Dreamtelligence).defaultTracker.value }
    private val mTracker: Tracker get() = trackerLazy.value

    abstract fun getScreenName() : String

    private var viewCache: HashMap<Int, View>? = null

    open fun findView(viewId: Int) : View {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // The first lookup for an id is stored, and later calls return that same view without
        // searching again.
        return viewCache!!.getOrPut(viewId) { findViewById(viewId) }
    }

    fun sendEvent(category: String, action: String) {
        mTracker.send(
                HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build()
        )
    }

    fun sendScreenView(screenName: String) {
        Log.d("Analytics", "screen displayed: $screenName")
        // The screen name stays set on the tracker, so later hits, including events, also carry
        // it.
        mTracker.setScreenName(screenName)
        // Send an analytics "screen view" hit.
        mTracker.send(HitBuilders.ScreenViewBuilder().build())
    }
}
