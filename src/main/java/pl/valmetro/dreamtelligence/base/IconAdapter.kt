/*
 * RecyclerView adapter that shows one icon per entry of a drawable resource array, inflating the
 * same rounded layout for each row. The adapter methods are final, so subclasses cannot change the
 * count, the layout or the binding. Each holder disables the icon and its parent when it is built.
 */
package pl.valmetro.dreamtelligence.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import pl.valmetro.dreamtelligence.R

abstract class IconAdapter(private val icons: Array<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    final override fun getItemCount(): Int {
        return icons.size
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wevent_rounded, parent, false)
        return IconViewHolder(view)
    }

    /**
     * The cast assumes every holder came from onCreateViewHolder above, and position must be
     * within icons.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as IconViewHolder).imgView?.setImageResource(icons[position])
    }

    class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgView: ImageView? = itemView.findViewById(R.id.icon)
        /**
         * The icon's direct parent, which requires R.id.icon in the layout; otherwise the !!
         * throws when the holder is built.
         */
        private val container: View = imgView!!.parent as View

        init {
            container.isEnabled = false
            imgView!!.isEnabled = false
        }
    }
}
