/*
 * Shows a course's attachments as a list of buttons, each labelled with the attachment's name. A
 * tap passes the attachment back through the onClick callback, which does nothing unless the
 * caller supplies one.
 */
package org.garrania.android.recyclerview.education.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.education.course.CourseAttachment

class CourseAttachmentAdapter(
    var itemSource: List<CourseAttachment>,
    var onClick: (CourseAttachment) -> Unit = {}
) : RecyclerView.Adapter<CourseAttachmentAdapter.ViewHolder>() {

    override fun getItemCount(): Int = itemSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_cell_course_attachment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = itemSource[position]

        with(holder.itemView) {
            findViewById<Button>(R.id.course_attachment_button).text = attachment.name
            // The listener is set again on every bind, so a recycled row reports the attachment it
            // now shows rather than an earlier one.
            findViewById<Button>(R.id.course_attachment_button).setOnClickListener {
                onClick.invoke(attachment)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
