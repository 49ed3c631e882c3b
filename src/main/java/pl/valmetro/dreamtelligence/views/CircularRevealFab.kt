/*
 * A floating action button that spins as it slides sideways. An animator on translationX feeds
 * RevealUpdateListener, which turns the fraction travelled into a counterclockwise rotation and
 * reports it to a ValueListener. When the animation ends, RevealAnimatorListener sets the rotation
 * to a full turn and signals a reset.
 */
package pl.valmetro.dreamtelligence.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet
import android.util.Log
import pl.valmetro.dreamtelligence.listeners.ValueListener

class CircularRevealFab(context: Context?, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {

    var startTranslation = 0F
    var revealRadius = 0

    /**
     * Returns the horizontal centre of the visible area in screen coordinates; for left 100 and
     * right 260 it gives 180.
     */
    fun getBeginXFromRect():Int{
        val rect = Rect()
        getGlobalVisibleRect(rect)
        val rectX = (rect.right + rect.left)/2
        return rectX
    }


    /**
     * The animator is built with startTranslation as it stands at construction, which is 0F.
     * Assigning startTranslation later does not change this animator's target.
     */
    var translationAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "translationX",startTranslation)


    class RevealUpdateListener(private val fab: CircularRevealFab,
                               private val valueListener: ValueListener?): ValueAnimator.AnimatorUpdateListener{

        private var progress = 0F

        override fun onAnimationUpdate(animation: ValueAnimator?) {
            val currX = animation?.animatedValue as Float

            // startTranslation must be nonzero, or progress is NaN or infinite. With
            // startTranslation -400 and currX -100, progress is 0.25 and the rotation is -90.
            progress = Math.abs(currX)/Math.abs(fab.startTranslation)
            Log.d("translate currX:", currX.toString())
            Log.d("translate %:", progress.toString())

            fab.rotation = (-progress)*360F
            valueListener?.onValueChanged(progress)
        }
    }

    class RevealAnimatorListener(private val fab:CircularRevealFab,
                                 private val valueListener: ValueListener?): Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            // A rotation of 360 looks the same as 0, so the button ends upright.
            fab.rotation = 360F
            valueListener?.onReset()

        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }


    }
}
