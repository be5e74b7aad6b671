/*
 * Lists course review items, each row showing a title, a value and a disclosure arrow. Rows for
 * required items that have no value get an asterisk on the title, and the arrow appears only for
 * editable items. Tapping any row, editable or not, hands its item to the ICourseReview.View
 * through navigate.
 */
package org.garrania.android.recyclerview.education.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.education.course.CourseReviewItemModel
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.education.course.ICourseReview

class CourseReviewAdapter(
    var view: ICourseReview.View,
    var itemSource: List<CourseReviewItemModel>
) : RecyclerView.Adapter<CourseReviewAdapter.ViewHolder>() {

    override fun getItemCount(): Int = itemSource.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // This local view is the inflated layout and hides the adapter's view property within this
        // method.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_course_review, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reviewItem = itemSource[position]

        with(holder.itemView) {
            // Null and empty both count as missing, so a required item whose value is "" still
            // shows as an error, with title T displayed as "T *".
            val hasValue = !reviewItem.value.isNullOrEmpty()
            // Required items without a value are flagged in the warning colour.
            val showError = reviewItem.isRequired && !hasValue
            if (showError) {
                findViewById<TextView>(R.id.course_review_cell_title).text = "${reviewItem.title} *"
                findViewById<TextView>(R.id.course_review_cell_title).setTextColor(UtilFunctions.getColor(R.color.registryWarning6))
            } else {
                findViewById<TextView>(R.id.course_review_cell_title).text = reviewItem.title
                findViewById<TextView>(R.id.course_review_cell_title).setTextColor(UtilFunctions.getColor(R.color.registryTertiaryLabel))
            }

            findViewById<TextView>(R.id.course_review_cell_value).text = reviewItem.value

            findViewById<ImageView>(R.id.course_review_disclosure_imageview).visibility = if (reviewItem.isEditable) View.VISIBLE else View.GONE

            // The listener goes on the whole row, and view here is the adapter's
            // ICourseReview.View.
            setOnClickListener {
                view.navigate(reviewItem)
            }
        }
    }
}
