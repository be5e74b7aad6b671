/*
 * Lists skill verifications with one cell each, showing an approved or denied status, the
 * verifier's name, the date, the agency and the verifier's role. Values are read by position from
 * the list given at construction. The role comes from verifierRole() rather than from a stored
 * field.
 */
package org.garrania.android.recyclerview.provider.application

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.application.skillverification.Verification
import org.garrania.android.utility.UtilFunctions

class VerificationsAdapter(private val skills : List<Verification>) : RecyclerView.Adapter<VerificationsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = skills.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_cell_verification,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val verification = skills[position]

            // Both branches set the text and the color, because a recycled cell keeps the previous
            // row's color. An approved verification shows the approved string in green, and any
            // other shows the denied string in red.
            if (verification.approved) {
                findViewById<AppCompatTextView>(R.id.approved_tv).setText(R.string.approved)
                findViewById<AppCompatTextView>(R.id.approved_tv).setTextColor(UtilFunctions.getColor(R.color.nremt_green))
            }
            else {
                findViewById<AppCompatTextView>(R.id.approved_tv).setText(R.string.denied)
                findViewById<AppCompatTextView>(R.id.approved_tv).setTextColor(UtilFunctions.getColor(R.color.nremt_red))
            }
            findViewById<AppCompatTextView>(R.id.verified_by).text = verification.verifierName
            // The date is shown exactly as stored, with no formatting here.
            findViewById<AppCompatTextView>(R.id.verified_date).text = verification.date
            findViewById<AppCompatTextView>(R.id.agency).text = verification.agencyName
            findViewById<AppCompatTextView>(R.id.role).text = verification.verifierRole()
        }
    }
}
