/*
 * A RecyclerView adapter shows a fixed five-row detail screen for one Program. Row 0 is a header
 * with the display name, and rows 1 to 4 hold the director, email, phone and address in
 * list_cell_stack cells. The stack rows share one view type, so onBindViewHolder tells them apart
 * by position alone. Taps on the email, phone and address rows go to the IProgramDetails.View
 * methods email, call and map.
 */
package org.garrania.android.recyclerview.programs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.program.Program
import org.garrania.android.views.programs.IProgramDetails

class ProgramAdapter(private val view: IProgramDetails.View, private val program: Program) : RecyclerView.Adapter<ProgramAdapter.ViewHolder>() {

    /**
     * Only position 0 gets view type 0, which onCreateViewHolder inflates as header_standard.
     * Every other position gets the stack cell.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    /**
     * The count is fixed at 5 to match cases 0 to 4 in onBindViewHolder. Adding a row means
     * changing both.
     */
    override fun getItemCount() = 5

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (viewType) {
            0 -> LayoutInflater.from(parent.context).inflate(R.layout.header_standard, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.list_cell_stack, parent, false)
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView

        when (position) {
            0 -> {
                itemView.findViewById<TextView>(R.id.header_title).text = program.displayName
            }

            1 -> {
                itemView.findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = "Program Director"
                itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = program.director

                // The director row has no tap action, so its disclosure image is hidden.
                itemView.findViewById<AppCompatImageView>(R.id.stackCellDisclosureImage).visibility = View.GONE
            }

            2 -> {
                // The flag is true when the email is blank or already "N/A". When it is true, the
                // disclosure image is hidden, the label reads "N/A" and taps do nothing. For
                // example, an email of "  " is blank, so the row shows "N/A" and never calls
                // email.
                var showDisclosureIndicator = program.contactInformation.emailAddress.isBlank() || program.contactInformation.emailAddress == "N/A"

                itemView.findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = "Email Address"
                itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = program.contactInformation.emailAddress

                itemView.findViewById<AppCompatImageView>(R.id.stackCellDisclosureImage).visibility = if (showDisclosureIndicator) View.GONE else View.VISIBLE

                // This overwrites the raw value set above, so a blank address displays as "N/A"
                // instead of empty text.
                if (showDisclosureIndicator) {
                    itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = "N/A"
                }

                // A new listener is set on each bind, replacing the one left on a recycled cell.
                // The lambda captures the flag computed for this bind.
                itemView.findViewById<ConstraintLayout>(R.id.listCellStack).setOnClickListener {
                    if (!showDisclosureIndicator) {
                        view.email(program.contactInformation.emailAddress)
                    }
                }
            }

            3 -> {
                // The phone row follows the same rule as the email row. A blank or "N/A" number
                // disables taps; otherwise a tap passes the number to call.
                var showDisclosureIndicator = program.contactInformation.phoneNumber.isBlank() || program.contactInformation.phoneNumber == "N/A"

                itemView.findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = "Phone Number"
                itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = program.contactInformation.phoneNumber

                itemView.findViewById<AppCompatImageView>(R.id.stackCellDisclosureImage).visibility = if (showDisclosureIndicator) View.GONE else View.VISIBLE

                if (showDisclosureIndicator) {
                    itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = "N/A"
                }

                itemView.findViewById<ConstraintLayout>(R.id.listCellStack).setOnClickListener {
                    if (!showDisclosureIndicator) {
                        view.call(program.contactInformation.phoneNumber)
                    }
                }
            }

            4 -> {
                itemView.findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = "Address"
                itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = program.contactInformation.fullAddress()

                // The address row has no blank check, so a tap always passes geocoderAddress to
                // map.
                itemView.findViewById<ConstraintLayout>(R.id.listCellStack).setOnClickListener {
                    view.map(program.contactInformation.geocoderAddress())
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
