/*
 * Draws a horizontal divider under each visible list row except the last, spanning the list's
 * width inside its left and right padding. It also reports the divider's height as a top offset
 * through getDividerOffsets. The divider drawable comes from SpacingItemDecoration.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.adapters.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView

internal class DividerItemDecoration(ctx: Context) : SpacingItemDecoration(ctx) {
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        // Stops one short so nothing is drawn after the last child; with one child or none, the
        // loop does not run.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    override fun getDividerOffsets(outRect: Rect) {
        outRect.top = divider.intrinsicHeight
    }
}
