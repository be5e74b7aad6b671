/*
 * Shows a list of application steps as RecyclerView rows inflated from one step template. Each
 * bind reads the item at its position from itemSource, styles the row by status, and sends row
 * taps to onClick with that item. Both status branches set the title background, chip visibility
 * and icon tint, so a recycled row does not keep an earlier step's look.
 */
package org.garrania.android.recyclerview.recertification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepStatusEnum
import org.garrania.android.models.recertification.ApplicationStepModel
import org.garrania.android.utility.UtilFunctions

/**
 * itemSource is read on each count and bind; anyone who reassigns it must call the adapter's
 * notify methods before rows refresh. The default onClick does nothing.
 */
class ApplicationStepsAdapter(
    var itemSource: List<ApplicationStepModel>,
    var onClick: (ApplicationStepModel) -> Unit = { }) : RecyclerView.Adapter<ApplicationStepsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.template_application_recertification_step,
                parent,
                false))

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val item = itemSource[position]

        holder.itemView.apply {
            findViewById<ImageView>(R.id.step_icon_image_view).setImageResource(item.type.icon)
            findViewById<TextView>(R.id.step_title_text_view).text = item.title
            findViewById<TextView>(R.id.step_description_text_view).apply {
                // An empty description uses GONE, so the text view takes no space in the row;
                // visibility is set on every bind because rows are reused.
                visibility = if (item.description.isEmpty()) View.GONE else  View.VISIBLE
            }
            findViewById<TextView>(R.id.step_description_text_view).text = item.description

            // COMPLETE and APPROVED both get the success style; any other status gets the plain
            // style.
            when(item.status)
            {
                ApplicationStepStatusEnum.COMPLETE,
                ApplicationStepStatusEnum.APPROVED -> {
                    findViewById<RelativeLayout>(R.id.step_title_layout).setBackgroundResource(R.drawable.shape_step_success)

                    findViewById<TextView>(R.id.step_chip_text_view).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.step_chip_text_view).setBackgroundResource(R.drawable.shape_chip_success)
                    findViewById<TextView>(R.id.step_chip_text_view).text = "COMPLETED"
                    findViewById<TextView>(R.id.step_chip_text_view).setTextColor(UtilFunctions.getColor(R.color.registrySuccess6))
                    findViewById<ImageView>(R.id.step_icon_image_view).imageTintList = UtilFunctions.getColor(R.color.registrySuccess6)
                }
                else -> {
                    findViewById<RelativeLayout>(R.id.step_title_layout).setBackgroundResource(R.drawable.shape_step)
                    // Hiding the chip clears a COMPLETED chip left over from an earlier bind of
                    // this row.
                    findViewById<TextView>(R.id.step_chip_text_view).apply {
                        visibility = View.GONE
                    }

                    findViewById<ImageView>(R.id.step_icon_image_view).imageTintList = UtilFunctions.getColor(R.color.registryPrimary8)
                }
            }

            // The connector line is hidden on the last step
            findViewById<View>(R.id.step_link_view).apply {
                // With 3 items, positions 0 and 1 show the link and position 2 hides it.
                visibility = if (position != (itemSource.size - 1)) View.VISIBLE else View.GONE
            }

            // The listener captures this bind's item, so a reused row reports the step it shows
            // now.
            setOnClickListener {
                onClick(item)
            }
        }
    }

    // The holder caches no views, so onBindViewHolder looks up each one by id on every bind.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
