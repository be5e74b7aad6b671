/*
 * Renders a list of DisplayText entries, styling each row from its entry: text size, color, bold
 * or italic, an optional caption, the background, a disclosure arrow and a tap action. Each bind
 * sets every one of these properties, including back to its plain value. RecyclerView reuses row
 * views, so any property left untouched would carry over from the entry the row showed before. The
 * clickable flag applies to the whole list and switches between a separated, padded layout and a
 * flush one.
 */
package org.garrania.android.recyclerview.common

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.common.DisplayText
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.bold
import org.garrania.android.utility.extensionfunctions.boldAndItalicize
import org.garrania.android.utility.extensionfunctions.italicize

class DisplayTextAdapter(var itemSource: List<DisplayText>, var clickable: Boolean = false) :
    RecyclerView.Adapter<DisplayTextAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_cell_display, parent, false)

        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val displayText = itemSource[position]

        itemView.findViewById<TextView>(R.id.rowTextView).textSize = displayText.size
        itemView.findViewById<TextView>(R.id.rowTextView).setTextColor(UtilFunctions.getColor(displayText.color))
        // The caption is hidden first and shown again below only for a non-blank caption, so a row
        // reused from a captioned entry loses it.
        itemView.findViewById<AppCompatTextView>(R.id.captionTextView).visibility = View.GONE
        // Both flags are checked before either one alone, so an entry that is bold and italic gets
        // the combined style rather than only bold.
        if (displayText.bold && displayText.italic) {
            itemView.findViewById<TextView>(R.id.rowTextView).boldAndItalicize()
        } else if (displayText.bold) {
            itemView.findViewById<TextView>(R.id.rowTextView).bold()
        } else if (displayText.italic) {
            itemView.findViewById<TextView>(R.id.rowTextView).italicize()
        } else {
            val rowTextView = itemView.findViewById<TextView>(R.id.rowTextView)
            // Creating the typeface with Typeface.NORMAL from the current one removes bold or
            // italic left over from an earlier binding of this row.
            rowTextView.typeface = Typeface.create(rowTextView.typeface, Typeface.NORMAL)
        }

        if (!displayText.caption.isNullOrBlank()) {
            itemView.findViewById<AppCompatTextView>(R.id.captionTextView).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.captionTextView).text = displayText.caption
        }

        // A null background restores the row's original background.
        if (displayText.background != null) {
            holder.itemView.setBackgroundColor(UtilFunctions.getColorCompat(displayText.background!!))
        } else {
            // newDrawable builds a fresh drawable from the saved constant state, so rows do not
            // share one drawable instance.
            holder.itemView.background = holder.defaultBackground?.newDrawable()
        }

        // A tap runs the entry's action whatever clickable is set to, since that flag only changes
        // the separator and padding.
        itemView.setOnClickListener { displayText.action() }
        itemView.findViewById<TextView>(R.id.rowTextView).text = displayText.text
        itemView.findViewById<AppCompatImageView>(R.id.disclosureImage).visibility =
            if (displayText.disclosure) View.VISIBLE else View.GONE
        if (clickable) {
            itemView.findViewById<View>(R.id.separatorView).visibility = View.VISIBLE
            // 16 dp is converted through ScreenUtil.dpToPx because setPadding takes pixels.
            val padding = ScreenUtil.dpToPx(16)
            itemView.findViewById<LinearLayout>(R.id.list_cell_display_text_layout)
                .setPadding(padding, padding, padding, padding)
        } else {
            itemView.findViewById<View>(R.id.separatorView).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.list_cell_display_text_layout).setPadding(0, 0, 0, 0)
        }
    }

    override fun getItemCount(): Int {
        return itemSource.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is captured once when the holder is created, before any bind sets a color, so it
         * holds the layout's own background. It is null if the inflated view had none, and the
         * null branch in onBindViewHolder then clears the background.
         */
        val defaultBackground = itemView.background?.constantState
    }
}
