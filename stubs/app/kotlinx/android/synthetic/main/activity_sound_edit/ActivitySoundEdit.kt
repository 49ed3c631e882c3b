// Hand-written stand-in for what Kotlin Android Extensions generated from res/layout/activity_sound_edit.xml.
package kotlinx.android.synthetic.main.activity_sound_edit

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.common.views.StyleableSwitch
import pl.valmetro.dreamtelligence.views.MyVolSeekBar

/**
 * Lookups here repeat each call and throw when absent; Kotlin Android Extensions caches views and
 * yields null.
 */
val Activity.ringtoneList: RecyclerView get() = findViewById<RecyclerView>(R.id.ringtoneList)!!
val Activity.vibrationWrapper: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.vibrationWrapper)!!
val Activity.vibrateTbtn: StyleableSwitch get() = findViewById<StyleableSwitch>(R.id.vibrateTbtn)!!
val Activity.vibrateTV: TextView get() = findViewById<TextView>(R.id.vibrateTV)!!
val Activity.incrementalTbtn: StyleableSwitch get() = findViewById<StyleableSwitch>(R.id.incrementalTbtn)!!
val Activity.VolseekBar: MyVolSeekBar get() = findViewById<MyVolSeekBar>(R.id.VolseekBar)!!
val Activity.VolseekBar2: MyVolSeekBar get() = findViewById<MyVolSeekBar>(R.id.VolseekBar2)!!
