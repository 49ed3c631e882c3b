package pl.valmetro.dreamtelligence.main_navi.timer.countdown

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

/**
 * Simple adapter showing the time as the indicator's progress text
 */
internal class CountdownProgressTextAdapter(
    private val progressText: Float,
    private val time: String) : CircularProgressIndicator.ProgressTextAdapter {
    /**
     * Always returns the preformatted time, whatever progress value the indicator passes in.
     */
    override fun formatText(value: Double): String = time
}
