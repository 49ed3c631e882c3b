// Hand-written stand-in for what Kotlin Android Extensions generated from res/layout/activity_alarm_turn_off.xml.
package kotlinx.android.synthetic.main.activity_alarm_turn_off

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import pl.valmetro.dreamtelligence.R

val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
val Activity.turnoffTabLayout: TabLayout get() = findViewById<TabLayout>(R.id.turnoffTabLayout)!!
