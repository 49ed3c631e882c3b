/*
 * Lets the user choose how an alarm is turned off, through four tabs that drive a ViewPager of
 * TurnOffFragment pages. onCreate reads the AlarmSettings from the Intent, builds the tabs and
 * selects the one matching challengeType; prepareResult later writes the selected tab back into
 * the alarm. Barcode scans return through onActivityResult, where a new code is added to the
 * barcode list, saved to BarcodeDatabase and made the alarm's barcode.
 */
package pl.valmetro.dreamtelligence.turnoff

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_alarm_turn_off.*
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.base.SettingsActivity
import pl.valmetro.dreamtelligence.data.local.BarcodeDatabase

class AlarmTurnOffActivity : SettingsActivity() {
    private val title = "Turn off method"
    private val tabIcons = intArrayOf(R.drawable.normal_tab_selector, R.drawable.math_tab_selector
            , R.drawable.shake_tab_selector, R.drawable.scan_tab_selector)
    lateinit var alarm: AlarmSettings
    private var pagerAdapter: TurnOffPagerAdapter? = null

    /**
     * Page index i is also the tab index and the value stored in alarm.challengeType: 0 standard,
     * 1 math, 2 shake, 3 barcode, in the same order as tabIcons. getFragment builds a new fragment
     * on each call, and indexes past 3 fall back to the barcode fragment.
     */
    class TurnOffPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            return getFragment(i)
        }

        /**
         * This must match the length of tabIcons and of the turn_off_tabs string array, since
         * onCreate indexes tabIcons with each title's position.
         */
        override fun getCount(): Int = 4

        fun getFragment(i: Int): TurnOffFragment {
            val fragment: TurnOffFragment
            when (i) {
                0 -> fragment = StandardFragment()
                1 -> fragment = MathFragment()
                2 -> fragment = ShakeFragment()
                3 -> fragment = BarcodeFragment()
                else -> fragment = BarcodeFragment()
            }
            return fragment
        }
    }

    override fun getScreenName(): String {
        return title
    }

    /**
     * Tabs without a custom view or label are skipped. White marks the selected tab and
     * verydarkblue the others, the same rule onCreate applies when building the tabs.
     */
    private fun updateTabTextColor(tab: TabLayout.Tab, selected: Boolean) {
        val tabView = tab.customView ?: return
        val tabLabel = tabView.findViewById<TextView>(R.id.tabLabel) ?: return
        val colorId = if (selected) R.color.white else R.color.verydarkblue
        tabLabel.setTextColor(resources.getColor(colorId))
    }

    override fun prepareResult() {
        val tabLayout = findViewById<TabLayout>(R.id.turnoffTabLayout)
        // The selected tab position becomes the turn-off method; for example, the shake tab gives
        // challengeType 2. The alarm is then returned in the inherited resultIntent under the same
        // ALARM key it arrived with.
        alarm.challengeType = tabLayout.getSelectedTabPosition()
        resultIntent.putExtra("ALARM", alarm)
    }

    /**
     * Only the barcode tab (3) can block leaving. It requires a chosen barcode in alarm.barcode
     * and shows a warning if there is none.
     */
    override fun canExit(): Boolean {
        val tabLayout = findViewById<TabLayout>(R.id.turnoffTabLayout)
        if (tabLayout.getSelectedTabPosition() == 3) {
            val barcode = alarm.barcode
            if (barcode.isEmpty()) {
                Toast.makeText(this, R.string.barcode_choose_warning, Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * This method is called when the scan Activity exits and returns a result to this Activity.
     * Use barcode fragment to save and display the scanned barcode
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 23 is the request code of the barcode scan
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful result is expected to carry data, which is dereferenced with !!;
                // result codes other than OK and cancel are ignored.
                val scannedCode = data!!.getStringExtra("SCAN_RESULT")
                val resultFormat = data.getStringExtra("SCAN_RESULT_FORMAT")
                if (scannedCode != null) {
                    if (resultFormat != null) //TODO: do i need the format actually?
                        Log.d("barcode scan", scannedCode + "," + resultFormat)

                    //Updating UI
                    val tabLayout = findViewById<TabLayout>(R.id.turnoffTabLayout)
                    val selectedPosition = tabLayout.selectedTabPosition
                    val fragment = pagerAdapter!!.getFragment(selectedPosition) as BarcodeFragment
                    val adapter = fragment.barcodesListAdapter
                    // addBarcode returns false for a barcode already in the list, so a repeated
                    // scan neither writes to BarcodeDatabase nor changes the alarm.
                    if (adapter.addBarcode(scannedCode)) {
                        BarcodeDatabase.getInstance(this).addBarcode(scannedCode)
                        alarm.barcode = scannedCode
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Handle cancel
                Toast.makeText(applicationContext, R.string.barcode_not_read, Toast.LENGTH_SHORT).show()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_turn_off)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        //Load alarm from Intent
        val bundle = intent.extras
        // The launching Intent must carry an AlarmSettings under ALARM; without it this throws,
        // and alarm must be set before any other member reads it.
        alarm = bundle!!.get("ALARM") as AlarmSettings

        pagerAdapter = TurnOffPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // Swipes update the tab strip through this listener, while taps on tabs move the pager
        // through onTabSelected below.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(turnoffTabLayout))

        // This is registered before the tabs exist, so the addTab call that selects the alarm's
        // tab also goes through onTabSelected and moves the pager to that page.
        turnoffTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabTextColor(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateTabTextColor(tab, true)
            }
        })

        val tabTitles = resources.getStringArray(R.array.turn_off_tabs)

        for ((i, tabTitleText) in tabTitles.withIndex()) {
            val tabView = LayoutInflater.from(this).inflate(R.layout.tab_item, null)
            val tabTitle = tabView.findViewById<TextView>(R.id.tabLabel)
            tabTitle.text = tabTitleText

            //set tab icon
            val imageView = tabView.findViewById<ImageView>(R.id.tabIcon)
            imageView.setImageResource(tabIcons[i])

            //set text color
            val labelView = tabView.findViewById<TextView>(R.id.tabLabel)
            // Initial label colors follow the stored method; with challengeType 2, the shake tab
            // is white and the other three are verydarkblue.
            val colorId = if (i == alarm.challengeType) R.color.white else R.color.verydarkblue
            labelView.setTextColor(resources.getColor(colorId))

            val tabLayout = findViewById<TabLayout>(R.id.turnoffTabLayout)
            // Only the tab whose index equals challengeType is added as selected.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), i == (alarm.challengeType))
        }
    }
}
