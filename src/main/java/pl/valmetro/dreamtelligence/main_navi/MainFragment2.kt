package pl.valmetro.dreamtelligence.main_navi

import android.util.Log
import pl.valmetro.dreamtelligence.common.arch.DreamFragment

/**
 * Base class for the fragments hosted by [MainActivity2]
 */

internal abstract class MainFragment2 : DreamFragment() {

    /**
     * Valid only while attached to a MainActivity2; the cast fails otherwise, including before
     * attach when context is null.
     */
    fun getMainActivity(): MainActivity2 {
        return context as MainActivity2
    }

    abstract fun getMenuId(): Int

    // Called for clicks on the activity's fab menu; does nothing by default
    open fun onMenuFabClick(fabMenuItem: FabMenuItem, position: Int) {

    }

    /**
     * Final so every subclass reports its menu id and fab handler to the activity each time it
     * becomes visible.
     */
    final override fun onUserVisible() {
        super.onUserVisible()
        Log.d("OnShow", this.javaClass.canonicalName)
        getMainActivity().performAction(getMenuId(), this::onMenuFabClick)
    }
}
