/*
 * Base for the turn-off tab pages: each subclass frees its resources in releaseResources, which
 * runs on every pause before the framework's own onPause.
 */
package pl.valmetro.dreamtelligence.turnoff

import android.support.v4.app.Fragment

/**
 * An abstract class of every turn off method
 */
abstract class TurnOffFragment : Fragment() {

    fun getTurnOffActivity(): AlarmTurnOffActivity {
        // This works only while the fragment is attached to an AlarmTurnOffActivity; any other
        // context fails the cast.
        return getContext() as AlarmTurnOffActivity
    }

    protected abstract fun releaseResources()

    open fun clearViewCache() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        releaseResources()
        super.onPause()
    }

}
