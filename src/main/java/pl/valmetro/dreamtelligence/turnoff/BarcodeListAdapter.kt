package pl.valmetro.dreamtelligence.turnoff

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Toast
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.data.local.BarcodeDatabase

/**
 * An adapter for the list of barcodes
 */
class BarcodeListAdapter(private val context: Context, val barcodes: ArrayList<String>, val alarm: AlarmSettings) : BaseAdapter() {

    /**
     * A click can never leave a box unchecked, so the boxes behave like radio buttons and change
     * only when another one is checked.
     */
    class CheckBoxClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            val cb = view as CheckBox
            if (!cb.isChecked)
                cb.isChecked = true
        }
    }

    inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            // Only a newly checked box acts: the others are cleared and its text becomes the
            // alarm's barcode. Uncheck events are ignored.
            if (isChecked) {
                uncheckOthers(button.text.toString())
                button.isChecked = true
                noneChecked = false
                alarm.barcode = button.text.toString()
            }
        }
    }

    private val checkBoxes = ArrayList<CheckBox>()
    private var noneChecked = true

    /**
        Make sure that currently used barcode is checked
     */
    private fun updateCheckedState() {
        noneChecked = true
        for (cb in checkBoxes) {
            if (alarm.barcode == cb.text) {
                cb.isChecked = true
                noneChecked = false
            } else
                cb.isChecked = false
        }
        // If no barcode matches the alarm's, the last box is checked, and its listener then makes
        // that barcode the alarm's. The list is not empty here because getView adds a box before
        // calling this. A matching barcode whose row is not bound yet keeps the choice.
        if (noneChecked && !barcodes.contains(alarm.barcode)) checkBoxes.last().isChecked = true
    }

    //Uncheck all the others
    private fun uncheckOthers(excluded: String) {
        for (cb in checkBoxes) {
            if (cb.text != excluded)
                cb.isChecked = false
        }
    }

    private fun removeBarcodeAt(position: Int) {
        BarcodeDatabase.getInstance(context).removeBarcode(barcodes[position])
        barcodes.removeAt(position)
        // Positions shift after a removal, so the remembered boxes are dropped and getView refills
        // them on rebind.
        checkBoxes.clear()
        notifyDataSetChanged()
    }

    /**
     * Add a new barcode to the adapter.
     */
    fun addBarcode(barcode: String): Boolean {
        // A duplicate is rejected with false, leaving the list and the alarm's barcode unchanged.
        if (barcodes.contains(barcode))
            return false
        barcodes.add(barcode)
        alarm.barcode = barcode
        notifyDataSetChanged()
        return true
    }

    override fun getCount(): Int {
        return barcodes.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listItem = convertView ?: LayoutInflater.from(context).inflate(R.layout.checkbox_item_lay, parent, false)
        val listItemCheckBox = listItem.findViewById<CheckBox>(R.id.ListItemCB)
        listItemCheckBox.text = barcodes[position]

        //To remember all the shown checkboxes
        if (!checkBoxes.contains(listItemCheckBox)) checkBoxes.add(listItemCheckBox)
        //Set listener
        for (chCB in checkBoxes) {
            // Boxes with empty text get no listeners.
            if (chCB.text.length > 0) {
                chCB.setOnClickListener(CheckBoxClickListener())
                chCB.setOnCheckedChangeListener(CheckedChangeListener())
            }
        }

        updateCheckedState()

        //Remove on delete image button click
        val delete = listItem.findViewById<ImageView>(R.id.delete_item_img)
        delete.setOnClickListener {
            // The barcode the alarm currently uses cannot be deleted.
            if (alarm.barcode == barcodes[position])
                Toast.makeText(context, "Cannot delete currently used barcode", Toast.LENGTH_SHORT).show()
            else
                removeBarcodeAt(position)
        }
        return listItem //Where are you going? You must return it!
    }

}
