/*
 * Shows a numbered list of stopwatch readings, each stored as a "minutes:seconds.millis" string in
 * the measures list. The adapter inflates one row per item through StopwatchViewHolder, and
 * onBindViewHolder fills the row's three text views. It parses the stored strings with parseTime
 * to show how far each later reading is from the first one. The list starts empty and is filled
 * from outside through the internal measures property.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.stopwatch

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.valmetro.dreamtelligence.R

class StopwatchAdapter private constructor(private val context: Context, internal val measures: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The public constructor starts with an empty list, which callers then fill through measures.
     */
    constructor(context: Context) : this(context, ArrayList()) {}

    // Splits a "minutes:seconds.millis" string into its three numeric parts
    private fun parseTime(time: String): IntArray {

        val timeInt = IntArray(3)
        // Expects one ':' followed later by one '.'; otherwise substring or parseInt throws.
        timeInt[0] = Integer.parseInt(time.substring(0, time.indexOf(":")))
        timeInt[1] = Integer.parseInt(time.substring(time.indexOf(":") + 1, time.indexOf(".")))
        timeInt[2] = Integer.parseInt(time.substring(time.indexOf(".") + 1, time.length))

        return timeInt

    }

    override fun getItemCount(): Int {
        return measures.size
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.stopwatch_list_row, parent, false)

        return StopwatchViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        (holder as StopwatchViewHolder).numberView.text = Integer.toString(position + 1) + ""
        holder.currentTimeView.text = measures[position]

        // The first row shows no offset; every other row shows its time minus measures[0], not
        // minus the row above it.
        holder.diffTimeView.text =
                if (position == 0) ""
                else {

                    val timeInt = IntArray(3)
                    val prevTimeInt: IntArray = parseTime(measures[position])
                    val firstTimeInt: IntArray = parseTime(measures[0])

                    // Example: "1:05.200" minus "0:10.500" gives 1, -5, -300; the borrows below
                    // turn this into 0, 54, 700.
                    timeInt[0] = prevTimeInt[0] - firstTimeInt[0]
                    timeInt[1] = prevTimeInt[1] - firstTimeInt[1]
                    timeInt[2] = prevTimeInt[2] - firstTimeInt[2]

                    // Borrow from the next larger unit when a difference is negative
                    if (timeInt[2] < 0) {

                        timeInt[1]--
                        timeInt[2] += 1000

                    }

                    if (timeInt[1] < 0) {

                        timeInt[0]--
                        timeInt[1] += 60

                    }

                    val timeString = arrayOf("0", "0", "0")

                    // i and j advance together, so each of the three parts gets a leading zero
                    // when it is below 10.
                    run {
                        var i = 0
                        var j = 0
                        while (i < 3) {
                            if (timeInt[j] >= 10)
                                timeString[j] = timeInt[j].toString()
                            else
                                timeString[j] = "0" + timeInt[j]
                            i++
                            j++
                        }
                    }

                    // Pads two-digit millis to three digits, so 5 becomes "005" and 50 becomes
                    // "050"; the example above ends as "+ 00:54.700".
                    if (timeString[2].length == 2) {
                        timeString[2] = "0" + timeString[2]
                    }

                    "+ ${timeString[0]}:${timeString[1]}.${timeString[2]}"

                }

    }


    inner class StopwatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val numberView: TextView = itemView.findViewById<View>(R.id.stopwatch_nr) as TextView
        internal val currentTimeView: TextView = itemView.findViewById<View>(R.id.stopwatch_currtime_tv) as TextView
        internal val diffTimeView: TextView = itemView.findViewById<View>(R.id.stopwatch_difftime_tv) as TextView

    }


}
