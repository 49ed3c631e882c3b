/*
 * Shows the device's ringtone titles as a list of radio buttons, with at most one checked: the
 * title equal to selectedRingtone. A tap stores the tapped title, rebinds every row so the
 * previously checked button clears, and passes the title to the SoundListener.
 */
package pl.valmetro.dreamtelligence.sound

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import pl.valmetro.dreamtelligence.R

class RingtoneAdapter(ctx: Context, chosenRing: String, ringtoneListener: SoundListener) :
        RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder>() {

    private val ringtoneNames: List<String>
    var selectedRingtone: String
    val listener: SoundListener
    val typeface: Typeface

    inner class RingtoneViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        fun getRadioButton(): RadioButton {
            return itemView as RadioButton
        }
    }

    inner class RingtoneClickListener(private val holder: RingtoneViewHolder) : View.OnClickListener {

        override fun onClick(view: View?) {
            // The text is read when the click happens, so it is the title the row is bound to now;
            // an empty label is ignored.
            if (holder.getRadioButton().getText().toString().length > 0) {
                selectedRingtone = holder.getRadioButton().getText().toString()
                this@RingtoneAdapter.notifyDataSetChanged()
                listener.onSoundPicked(holder.getRadioButton().getText().toString())
            }
        }
    }

    override fun getItemCount(): Int {
        return ringtoneNames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RingtoneViewHolder {
        return RingtoneViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.radio_button, parent, false))
    }

    override fun onBindViewHolder(holder: RingtoneViewHolder, position: Int) {
        val ringtoneName = ringtoneNames.get(position)
        val radioButton = holder.getRadioButton()
        radioButton.text = ringtoneName
        radioButton.typeface = typeface
        // This is set on every bind because rows are recycled; without it, a reused button would
        // keep the checked state of the title it showed before.
        radioButton.isChecked = ringtoneName == selectedRingtone

        holder.getRadioButton().setOnClickListener(RingtoneClickListener(holder))
    }

    init {
        this.selectedRingtone = chosenRing
        // toSet keeps the first occurrence of each title in its original order, so duplicates show
        // once; for example, [A, B, A] becomes [A, B].
        this.ringtoneNames = SoundPlayer.getRingtoneTitles(ctx).toSet().toList()
        this.listener = ringtoneListener
        this.typeface = Typeface.createFromAsset(ctx.assets, "fonts/Ubuntu-R.ttf")
    }
}
