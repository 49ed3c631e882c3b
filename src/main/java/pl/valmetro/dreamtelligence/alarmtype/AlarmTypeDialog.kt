/*
 * Runs a full-screen alarm type picker with three tabs (weather, traffic and regular, at indexes 0
 * to 2) and reports the chosen type to an IndexListener as a code. The dialog is built and shown
 * in the constructor. Highlighting a tab sets selectedIndex, and the first highlight plays a
 * one-time tab-out animation chain that ends by revealing the matching page in the ViewFlipper.
 * From then on, swipes on the root view cycle between pages and taps proceed. selectedIndex,
 * previousIndex, direction, firstShow, isAnimating and swipeTriggered are shared between the
 * listeners and the companion helpers, which take the dialog as a parameter. Proceed, confirm and
 * back all end in finishSelection.
 */
package pl.valmetro.dreamtelligence.alarmtype

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.AnimRes
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast
import android.widget.ViewFlipper
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.listeners.IndexListener
import pl.valmetro.dreamtelligence.listeners.ViewActionListener
import pl.valmetro.dreamtelligence.strings.ImageLoader
import pl.valmetro.dreamtelligence.strings.ViewUtils
import pl.valmetro.dreamtelligence.views.FabExNihilo

class AlarmTypeDialog(context: Context, private val onAlarmTypeListener: IndexListener) : View.OnTouchListener {

  /**
   * Array position is the tab index used everywhere else: weather 0, traffic 1, regular 2. The
   * array is lazy so the lookups run only after setContentView in init has inflated the layout.
   */
  val viewArray: Array<SelectableLinearLayout> by lazy {
    arrayOf<SelectableLinearLayout>(mDialog.findViewById(R.id.weatherLay), mDialog.findViewById(R.id.trafficLay), mDialog.findViewById(R.id.regularLay))
  }

  /**
   * Stays true until the first selection's animation chain reaches showSelectedType; it decides
   * between the one-time tab-out animation and a plain page flip.
   */
  private var firstShow = true

  val mDialog by lazy { Dialog(context, R.style.PauseDialog) }

  private val preferences = AlarmTypeStorage(context)

  /**
   * Holds a tab index from 0 to 2, or -1 for no selection; -1 makes finishSelection skip the
   * listener.
   */
  private var selectedIndex = -1

  /**
   * Holds the index shown before the latest highlight; showSelectedType compares it with
   * selectedIndex when no swipe has set a direction.
   */
  private var previousIndex = -1

  /**
   * Set by animateTabsOut and cleared only when animateTabDown ends; while true it blocks
   * onConfirm and tap-through.
   */
  private var isAnimating = false


  /**
   * Keyed by tab index so populateTypeViews can fetch the list for flipper child i; a flipper
   * child without a key here would fail at the !! there.
   */
  private val bulletLists = linkedMapOf(
    0 to context.resources.getStringArray(R.array.weather_bullet_list),
    1 to context.resources.getStringArray(R.array.traffic_bullet_list),
    2 to context.resources.getStringArray(R.array.regular_bullet_list))

  /**
   * Indexed by tab index, like typeImages, so the order must match viewArray.
   */
  private val typeNames = arrayOf("Weather", "Traffic", "Regular")

  private val typeImages = arrayOf(R.drawable.img_weather, R.drawable.img_traffic, R.drawable.img_regular)

  private var touchStartX = 0f

  /**
   * A swipe must travel more than a fifth of the screen width, e.g. more than 216 px on a 1080 px
   * wide screen.
   */
  private val swipeLimit by lazy { ViewUtils.getScreenWidth(context).div(5) }

  /**
   * Set by onTouch just before it clicks a tab, and cleared again in onHighlight.
   */
  private var swipeTriggered = false

  init {
    selectedIndex = -1

    // The no-title feature has to be requested before setContentView, because Android rejects
    // feature requests once content is added.
    mDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
    mDialog.setContentView(R.layout.alarm_type_view)

    mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    mDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

    // Fills every page each time the dialog is shown; the pages stay invisible until a type is
    // selected.
    mDialog.setOnShowListener({
      populateTypeViews(this)
    })

    mDialog.show()

    mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    mDialog.setCancelable(true)

    // Proceeds only when a tab is selected; otherwise a toast asks the user to choose one.
    mDialog.findViewById<FabExNihilo>(R.id.nextBtn).setOnClickListener {
      if (selectedIndex >= 0) {
        finishSelection()
      } else
        Toast.makeText(mDialog.context, "Choose alarm type to proceed", Toast.LENGTH_SHORT).show()
    }

    // Back clears the selection first, so finishSelection closes the dialog without calling the
    // listener. The handler returns true for every key, so no key reaches the dialog's own
    // handling.
    mDialog.setOnKeyListener { dialog, keyCode, event ->
      run {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          selectedIndex = -1
          finishSelection()
        }
      }
      true
    }


    // Each tab starts with the inactive background and is then given a pair of drawables: the
    // inactive one and its own type's one.
    mDialog.findViewById<SelectableLinearLayout>(R.id.regularLay).setBackgroundResource(R.drawable.tab_bgd_inactive)
    mDialog.findViewById<SelectableLinearLayout>(R.id.trafficLay).setBackgroundResource(R.drawable.tab_bgd_inactive)
    mDialog.findViewById<SelectableLinearLayout>(R.id.weatherLay).setBackgroundResource(R.drawable.tab_bgd_inactive)

    mDialog.findViewById<SelectableLinearLayout>(R.id.regularLay).setInitStateDrawables(mDialog.context, arrayOf(R.drawable.tab_bgd_inactive, R.drawable.tab_bgd_regular))
    mDialog.findViewById<SelectableLinearLayout>(R.id.trafficLay).setInitStateDrawables(mDialog.context, arrayOf(R.drawable.tab_bgd_inactive, R.drawable.tab_bgd_traffic))
    mDialog.findViewById<SelectableLinearLayout>(R.id.weatherLay).setInitStateDrawables(mDialog.context, arrayOf(R.drawable.tab_bgd_inactive, R.drawable.tab_bgd_weather))

    // Claiming ACTION_DOWN makes the matching ACTION_UP arrive here; the release is forwarded to
    // the next button only while that button is visible.
    mDialog.findViewById<View>(R.id.fabClicker).setOnTouchListener { view, motionEvent ->
      when (motionEvent.action) {
        MotionEvent.ACTION_DOWN -> true
        MotionEvent.ACTION_UP -> {
          if (mDialog.findViewById<FabExNihilo>(R.id.nextBtn).visibility == View.VISIBLE) {
            mDialog.findViewById<FabExNihilo>(R.id.nextBtn).performClick()
          }
          false
        }
        else -> false
      }
    }


    for (view in viewArray) {
      view.setOnStateChangeListener(object : ViewActionListener {

        // Ignored while the tab animation runs, so the dialog cannot close mid-animation.
        override fun onConfirm(target: View) {
          if (!isAnimating)
            finishSelection()
        }

        override fun onHighlight(target: View) {

          // Maps the tab back to its index by view id; any id other than regular or traffic yields
          // 0.
          val index = when (target.id) {
            mDialog.findViewById<SelectableLinearLayout>(R.id.regularLay).id -> 2

            mDialog.findViewById<SelectableLinearLayout>(R.id.trafficLay).id -> 1

            else -> 0
          }


          selectedIndex = index

          // A type already seen before is confirmed at once, unless it was reached by a swipe
          val firstVisit = preferences.getSharedPrefs().getBoolean("IS_FIRST_TYPE" + getAlarmTypeCode(), true)


          // The key uses the new type's code, e.g. the weather tab reads IS_FIRST_TYPE2. A missing
          // key reads as true, so a type with no stored flag counts as a first visit.
          if (!firstVisit && !swipeTriggered) {
            finishSelection()
          } else {
            // A swipe counts for the selection it made only.
            swipeTriggered = false
            // Every other tab is reset, so only the target keeps its highlighted state.
            viewArray.forEach {
              if (target.id != it.id) {
                it.setState(it.resetState)
              }
            }

            // The first selection runs the full tab-out chain, which ends in showSelectedType;
            // later selections retitle and flip at once.
            if (firstShow) {
              animateTabsOut(this@AlarmTypeDialog)
            } else {
              updateTitle(this@AlarmTypeDialog)
              showSelectedType(this@AlarmTypeDialog)
            }

            // Saved only after showSelectedType has compared against the old value.
            previousIndex = selectedIndex
          }
        }

        override fun onReset(target: View) {
        }


      })
    }

  }

  /**
   * These are direction codes for showSelectedType. default means no swipe, so the index order
   * picks the slide.
   */
  private val forward = 1
  private val backward = 2

  private val default = 0

  private var direction = default


  // A horizontal swipe switches to the neighbouring type, a tap outside the tabs proceeds
  override fun onTouch(v: View, event: MotionEvent): Boolean {

    // Returning true on ACTION_DOWN is what lets this view receive the later ACTION_UP.
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        touchStartX = event.x
        return true
      }

      MotionEvent.ACTION_MOVE -> {}

      MotionEvent.ACTION_UP -> {
        // A left swipe (finger ends left of its start) moves forward and wraps from 2 to 0; a
        // right swipe moves backward and wraps from 0 to 2. For example, from regular (2) a 300 px
        // left swipe past a 216 px limit selects weather (0). swipeTriggered then makes
        // onHighlight show the type instead of confirming it.
        if (Math.abs(event.x - touchStartX) > swipeLimit) {
          var index: Int
          direction = if (event.x < touchStartX) {
            index = selectedIndex + 1
            if (index > 2)
              index = 0
            forward
          } else {
            index = selectedIndex - 1
            if (index < 0)
              index = 2
            backward
          }
          swipeTriggered = true
          viewArray[index].performClick()
        } else {
          // A short tap proceeds only after the first selection, only outside the tabs, and only
          // while no animation runs.
          if (!firstShow && !viewArray.contains(v) && !isAnimating) {
            mDialog.findViewById<FabExNihilo>(R.id.nextBtn).performClick()
          }
        }

      }
    }
    return false
  }


  /**
   * The transitions are set before displayedChild changes, because ViewFlipper applies its in and
   * out animations to that change.
   */
  private fun setFlipAnimations(@AnimRes inAnimRes: Int, @AnimRes outAnimRes: Int) {
    mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).setInAnimation(mDialog.context, inAnimRes)
    mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).setOutAnimation(mDialog.context, outAnimRes)

    mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).displayedChild = selectedIndex
  }

  /**
   * Maps the selected tab index to the alarm type code expected by the listener.
   */
  private fun getAlarmTypeCode(): Int {
    // Reverses the tab order: weather tab 0 gives 2, traffic 1 gives 1, regular 2 gives 0. An
    // index of -1 would also fall to 0, which is why callers check selectedIndex first.
    return when (selectedIndex) {
      0 -> 2

      1 -> 1

      else -> 0
    }
  }


  /**
   * The listener hears only a real selection, but the dialog is cancelled in every case.
   */
  private fun finishSelection() {
    if (selectedIndex >= 0) {
      onAlarmTypeListener.onIndexChanged(getAlarmTypeCode())
    }
    mDialog.cancel()
  }

  companion object {

    /**
     * Builds, without starting it, a 200 ms rotation from 0 to the given degrees that begins after
     * the given delay.
     */
    private fun rotateViewBy(degrees: Float, view: View, delay: Long): ObjectAnimator {
      val holderRotate = PropertyValuesHolder.ofFloat("rotation", 0f, degrees)

      val animator = ObjectAnimator.ofPropertyValuesHolder(view, holderRotate).setDuration(200)

      animator.startDelay = delay

      return animator
    }

    private fun rotateViewQuarter(view: View, delay: Long): ObjectAnimator {
      return rotateViewBy(90f, view, delay)
    }

    private fun animateTabDown(dialog: AlarmTypeDialog) {
      // The drop target is the ViewUtils offset between the tab layout and the next button, plus a
      // quarter of the button's measured height, so both views must already be measured.
      val toY = ViewUtils.computeTabOffset(dialog.mDialog.findViewById(R.id.tabLayout), dialog.mDialog.findViewById(R.id.nextBtn)) + dialog.mDialog.findViewById<FabExNihilo>(R.id.nextBtn).getMeasuredHeight().div(4)


      val downAnim = ObjectAnimator.ofFloat(dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout), "translationY", toY.toFloat())

      downAnim.duration = 1000

      // Tabs and flipper are disabled while the strip slides; the end callback re-enables them and
      // clears the isAnimating flag set by animateTabsOut.
      downAnim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(p0: Animator?) {
          dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout).isEnabled = true
          dialog.mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).isEnabled = true
          dialog.isAnimating = false
        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {
          dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout).isEnabled = false
          dialog.mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).isEnabled = false
        }

      })

      downAnim.start()

      Log.d("anim down:", "toY = $toY" )
    }

    /**
     * Shrinks the tab strip and turns it a quarter counter-clockwise, then turns each tab's
     * content a quarter clockwise so it stays upright. It also slides the strip down, fades out
     * the labels, and shows the title, the next button and the selected page.
     */
    private fun animateTabsOut(dialog: AlarmTypeDialog) {
      // Holds off onConfirm and tap-through until animateTabDown ends.
      dialog.isAnimating = true

      val holderScale = PropertyValuesHolder.ofFloat("scaleX", 0.6f)
      val holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6f)
      val holderPivot = PropertyValuesHolder.ofFloat("pivotX", 0.6f)

      val animator0 = ObjectAnimator.ofPropertyValuesHolder(dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout), holderScale, holderScaleY, holderPivot).setDuration(200)

      val bgdFadeAnim = ObjectAnimator.ofInt(dialog.mDialog.findViewById<RelativeLayout>(R.id.root),"backgroundColor", dialog.mDialog.context.resources.getColor(R.color.actionbarcolor5_transparent), dialog.mDialog.context.resources.getColor(R.color.actionbarcolor5))
      bgdFadeAnim.duration = 1000

      // ArgbEvaluator makes the int animation blend each colour channel instead of stepping
      // through raw integer values.
      bgdFadeAnim.setEvaluator(ArgbEvaluator())
      bgdFadeAnim.start()



      // On KITKAT and older, the pivot is set explicitly from ViewUtils before the strip rotates.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
        dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout).pivotX = ViewUtils.computePivotX(dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout))
        dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout).pivotY = ViewUtils.computePivotY(dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout))
      }


      // The 200 ms delay lets the 200 ms scale finish before the turn starts.
      val animator = rotateViewBy(-90f, dialog.mDialog.findViewById<ConstraintLayout>(R.id.tabLayout), 200)

      // Content turns are staggered at 200, 300 and 400 ms from weather to regular, in the same
      // order as the label fades at 600, 700 and 800 ms.
      val animator1 = rotateViewQuarter(dialog.mDialog.findViewById<LinearLayout>(R.id.regularView), 400)

      val animator2 = rotateViewQuarter(dialog.mDialog.findViewById<LinearLayout>(R.id.trafficView), 300)

      val animator3 = rotateViewQuarter(dialog.mDialog.findViewById<LinearLayout>(R.id.weatherView), 200)



      animator0.start()



      animator.start()
      animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(p0: Animator?) {
          animateTabDown(dialog)

          animator1.start()
          animator2.start()
          animator3.start()


          dialog.mDialog.findViewById<TextViewExNihilo>(R.id.regularTV).setVisibilityExNihilo(View.INVISIBLE, 800, 200)
          dialog.mDialog.findViewById<TextViewExNihilo>(R.id.trafficTV).setVisibilityExNihilo(View.INVISIBLE, 700, 200)
          dialog.mDialog.findViewById<TextViewExNihilo>(R.id.weatherTV).setVisibilityExNihilo(View.INVISIBLE, 600, 200)

          // Relies on selectedIndex, which onHighlight sets before starting this chain.
          dialog.mDialog.findViewById<TextViewExNihilo>(R.id.dialogTitle).setTextExNihilo(dialog.typeNames[dialog.selectedIndex], 200, 800)

          dialog.mDialog.findViewById<FabExNihilo>(R.id.nextBtn).setVisibilityExNihilo(View.VISIBLE)


          // Runs while firstShow is still true, so it reveals the page and attaches the swipe
          // listener.
          showSelectedType(dialog)

        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {
        }

      })

    }

    private fun updateTitle(dialog: AlarmTypeDialog) {
      dialog.mDialog.findViewById<TextViewExNihilo>(R.id.dialogTitle).text = dialog.typeNames[dialog.selectedIndex]
    }

    private fun showSelectedType(dialog: AlarmTypeDialog) {
      // The first call reveals only the selected page, since populateTypeViews left every page
      // invisible. It then makes the dialog the root's touch handler, so swipes work only from
      // this point.
      if (dialog.firstShow) {
        for (i in 0 until dialog.mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).childCount) {
          if (i == dialog.selectedIndex)
            (dialog.mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).getChildAt(i) as LinLayoutExNihilo).setVisibilityExNihilo(View.VISIBLE)
        }
        dialog.mDialog.findViewById<RelativeLayout>(R.id.root).setOnTouchListener(dialog)
        dialog.firstShow = false
      } else {

        val forward = R.anim.animation_start_from_right

        val forwardExit = R.anim.animation_exit_to_left

        val backward = R.anim.animation_start_from_left

        val backwardExit = R.anim.animation_exit_to_right

        val animIn: Int
        val animOut: Int

        // The page slides in from the right when moving forward, either by swipe or, with no
        // swipe, to a higher index. For example, a tap from 0 to 2 enters from the right, but a
        // right swipe from 0 to 2 enters from the left.
        animIn = if (dialog.direction == dialog.default && dialog.selectedIndex > dialog.previousIndex || dialog.direction == dialog.forward)
          forward
        else
          backward
        animOut = if (dialog.direction == dialog.default && dialog.selectedIndex > dialog.previousIndex || dialog.direction == dialog.forward)
          forwardExit
        else
          backwardExit

        dialog.setFlipAnimations(animIn, animOut)

      }
      // The direction is reset so the next tap falls back to index order.
      dialog.direction = dialog.default
    }

    private fun populateTypeViews(dialog: AlarmTypeDialog) {
      // Gives each flipper page the bullet list and image at its own index, then hides it until it
      // is selected.
      for (i in 0 until dialog.mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).childCount) {
        val view = dialog.mDialog.findViewById<ViewFlipper>(R.id.typeFlipper).getChildAt(i)
        view.findViewById<ListView>(R.id.bulletList).adapter = BulletAdapter(dialog.mDialog.context, dialog.bulletLists[i]!!)

        ImageLoader.loadResourceInto(dialog.mDialog.context, dialog.typeImages[i], view.findViewById(R.id.typeImg))

        view.visibility = View.INVISIBLE
      }
    }
  }

}
