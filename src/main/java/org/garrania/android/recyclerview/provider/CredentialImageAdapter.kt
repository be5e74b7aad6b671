/*
 * Shows each credential image of the current session's certification as a row with its picture,
 * its download name and a button. The adapter keeps no list of its own. The row count and each
 * bound row both read UserSession.certification.credentialImages directly, so that list must not
 * change unless the adapter is notified, or positions and count can disagree.
 */
package org.garrania.android.recyclerview.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.models.provider.user.registrations.CredentialImage

class CredentialImageAdapter(
    val onClick: (image: CredentialImage) -> Unit = {}
) : RecyclerView.Adapter<CredentialImageAdapter.ViewHolder>() {

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.template_credential_image,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.itemView.apply {
            // The image is looked up by position when the row is bound, so the row shows whatever
            // the session list holds at that moment.
            val file = UserSession.certification.credentialImages[position]
            findViewById<ImageView>(R.id.credentialImage).setImageBitmap(file.image())
            findViewById<TextView>(R.id.credentialTitle).text = file.fileDownloadName
            // Only the button triggers onClick, not the whole row, and it passes the image bound
            // here.
            findViewById<Button>(R.id.credentialImageButton).setOnClickListener {
                onClick(file)
            }
        }
    }

    override fun getItemCount(): Int = UserSession.certification.credentialImages.size
}
