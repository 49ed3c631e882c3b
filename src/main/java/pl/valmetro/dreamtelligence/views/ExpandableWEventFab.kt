/*
 * Extends WEventFab so that a tap, which the base click listener routes to this toggle, grows or
 * shrinks the parent container and tells the FabListener. A long press still flips the checked
 * state through the base toggle.
 */
package pl.valmetro.dreamtelligence.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import pl.valmetro.dreamtelligence.listeners.FabListener
import pl.valmetro.dreamtelligence.strings.ViewAnimators

class ExpandableWEventFab(context: Context?, attrs: AttributeSet?) : WEventFab(context, attrs) {


    init {

        setOnLongClickListener {
            Log.d("long click", "long click")

            // Long click only toggles the checked state, without expanding
            super.toggle()
            true
        }


    }

    var wEventFabListener:FabListener? = null

    var expanded = false

    override fun toggle() {
        // The expanded flag picks the direction, so taps alternate between collapsing and
        // expanding.
        if (expanded){
            expanded = false

            Log.d("eventfab", "collapsuje sie")
            // The parent must be a View, or the cast throws.
            ViewAnimators.scaleIn(this.parent as View, 400).start()
            wEventFabListener?.onFabCollapsed(this)

        }else{
            expanded = true

            ViewAnimators.scaleTo(this.parent as View, 400, 1.4F).start()


            wEventFabListener?.onFabExpanded(this)

            Log.d("eventfab", "expanduje sie")

        }
    }
}
