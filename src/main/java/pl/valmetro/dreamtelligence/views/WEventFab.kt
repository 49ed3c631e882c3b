/*
 * A floating action button whose tint shows a checked state. Each click toggles the state, and
 * setChecked plays a colour animation forward to the checked colour or backward to the unchecked
 * one, then notifies the listener. The colours and the animator are created lazily from resources;
 * the init block is where they are first used.
 */
package pl.valmetro.dreamtelligence.views

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet
import android.util.Log
import android.view.animation.DecelerateInterpolator
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.listeners.BooleanListener

open class WEventFab(context: Context?, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {

    private var checkedListener: BooleanListener? = null
    var checked = false
        private set

    private val checkedColorDelegate = lazy{resources.getColor(R.color.gold_weather)}

    private val uncheckedColorDelegate = lazy{resources.getColor(R.color.gold_weather_dark_trans)}

    private val checkedColor: Int
        get() = checkedColorDelegate.value

    private val uncheckedColor: Int
        get() = uncheckedColorDelegate.value

    private val colorAnimDelegate = lazy{
        ObjectAnimator.ofInt(this, "backgroundTint", uncheckedColor, checkedColor)
    }


    private val colorAnim: ObjectAnimator
        get() = colorAnimDelegate.value

    open fun toggle(){
        setChecked(!checked)

        Log.d("weventFab", "toggle")
    }

    fun setChecked(checked: Boolean){
        this.checked = checked

        // start always begins at the unchecked colour, so calling setChecked(true) twice replays
        // the fade from that colour.
        if (checked) colorAnim.start() else colorAnim.reverse()
        checkedListener?.onChanged(checked)

    }




    init {
        colorAnim.duration = 150
        // ArgbEvaluator blends each colour channel on its own, while plain int interpolation would
        // mix the channels into wrong colours.
        colorAnim.setEvaluator(ArgbEvaluator())
        colorAnim.interpolator = DecelerateInterpolator(2F)
        colorAnim.addUpdateListener { objectAnimator ->
            this@WEventFab.backgroundTintList = ColorStateList.valueOf(objectAnimator?.animatedValue as Int)}
        setOnClickListener {
            // toggle is open, so a subclass override changes what a click does.
            toggle()
        }

    }

}
