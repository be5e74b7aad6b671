/*
 * Lists credentials from the list passed in, with one cell for each that shows the holder's name,
 * EMS id, level, registration number and expiration date. The adapter reads items by position and
 * keeps a reference to it, so changes to that list appear only after the caller notifies the
 * adapter.
 */
package org.garrania.android.recyclerview.provider.application

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.publicmodels.credentials.Credentials
import org.garrania.android.utility.extensionfunctions.fromWindowsToString

class CredentialAdapter (
    val items: ArrayList<Credentials>
) : RecyclerView.Adapter<CredentialAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_cell_credential,
                parent,
                false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val credential = items[position]

            findViewById<AppCompatTextView>(R.id.provider_name).text = credential.name.lastNameFirst
            findViewById<TextView>(R.id.ems_id).text = credential.emsId
            // A null level name or registration number becomes empty text, which also clears any
            // value a recycled cell still shows.
            findViewById<TextView>(R.id.reg_level).text = credential.level.name.value ?: ""
            findViewById<TextView>(R.id.reg_number).text = credential.regNumber ?: ""
            // The fromWindowsToString extension turns the expiration date into display text.
            findViewById<TextView>(R.id.expiration_date).text = credential.expirationDate.fromWindowsToString()
        }
    }
}
