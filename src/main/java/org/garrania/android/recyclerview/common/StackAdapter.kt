/*
 * Renders each pair of DisplayText as a two-line stacked cell. The first entry styles and fills
 * the top label and supplies the tap action for the whole cell, while the optional second entry
 * fills the bottom label or hides it when null. Every style attribute is set on every bind,
 * because holders are recycled and any attribute left untouched would carry over from the row the
 * view last showed.
 */
package org.garrania.android.recyclerview.common

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.common.DisplayText
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.bold
import org.garrania.android.utility.extensionfunctions.boldAndItalicize
import org.garrania.android.utility.extensionfunctions.italicize

/**
 * getItemCount and binding read this property on each call, so reassigning it changes what later
 * binds show. The RecyclerView only rebinds rows after it is notified of the change.
 */
class StackAdapter(var itemSource: List<Pair<DisplayText, DisplayText?>>): RecyclerView.Adapter<StackAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh = ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_stack, parent, false))
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cell = itemSource[position]
        with(holder.itemView){
            // size is passed to textSize, which interprets it in scaled pixels.
            findViewById<AppCompatTextView>(R.id.stackCellTopLabel).textSize = cell.first.size

            findViewById<AppCompatTextView>(R.id.stackCellTopLabel).setTextColor(UtilFunctions.getColor(cell.first.color))
            // Bold and italic together is checked first, then bold alone, then italic alone; for
            // example, bold=true with italic=false takes the bold branch. With neither flag the
            // typeface is reset to normal, undoing styling left by a reused row.
            if (cell.first.bold && cell.first.italic)
                findViewById<AppCompatTextView>(R.id.stackCellTopLabel).boldAndItalicize()
            else if (cell.first.bold)
                findViewById<AppCompatTextView>(R.id.stackCellTopLabel).bold()
            else if (cell.first.italic)
                findViewById<AppCompatTextView>(R.id.stackCellTopLabel).italicize()
            else
                findViewById<AppCompatTextView>(R.id.stackCellTopLabel).let { it.typeface = Typeface.create(it.typeface, Typeface.NORMAL) }
            findViewById<ConstraintLayout>(R.id.listCellStack).setOnClickListener {
                cell.first.action()
            }
            findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = cell.first.text

            if (cell.second != null) {
                // Made visible again because a reused holder may have had this label set to GONE
                // by a null second entry.
                findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).textSize = cell.second!!.size
                findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).setTextColor(UtilFunctions.getColor(cell.second!!.color))
                if (cell.second!!.bold && cell.second!!.italic)
                    findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).boldAndItalicize()
                else if (cell.second!!.bold)
                    findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).bold()
                else if (cell.second!!.italic)
                    findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).italicize()
                else
                    findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).let { it.typeface = Typeface.create(it.typeface, Typeface.NORMAL) }
                findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = cell.second!!.text
            }
            else {
                findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).visibility = View.GONE
            }
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
