/*
 * Lists a profile's extra email addresses, each as a styled HTML line with a button that hands the
 * EmailModel to the onClick callback, which does nothing by default.
 */
package org.garrania.android.recyclerview.profile

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.utility.extensionfunctions.coloredText

class AdditionalEmailAdapter(var itemSource: List<EmailModel>, var onClick: (EmailModel) -> Unit = {}):
    RecyclerView.Adapter<AdditionalEmailAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_cell_email, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]
        with(holder.itemView) {
            // The address, plus a " · Verified" suffix in a second color for verified ones, is
            // joined into one HTML string and parsed with Html.fromHtml in legacy mode, so both
            // parts show in a single TextView.
            var emailText = item.address.coloredText(color = "#000000")

            if (item.isVerified) {
                emailText += " · Verified".coloredText(color = "#6e747a")
            }
            findViewById<TextView>(R.id.email_textview).text = Html.fromHtml(emailText, Html.FROM_HTML_MODE_LEGACY)

            // Only the button reacts; taps elsewhere on the row do nothing.
            findViewById<ImageButton>(R.id.email_button).setOnClickListener {
                this@AdditionalEmailAdapter.onClick(item)
            }
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
