/*
 * Shows one question's answers as single-choice rows and tracks which answer is selected. A tap
 * marks every remembered row as unselected, marks the tapped row as selected, stores that answer's
 * id and reports the row's position to onClick. When rows scroll back into view, binding sets
 * their mark from selectedID so it stays in step.
 */
package org.garrania.android.recyclerview.provider.application

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.NREMT
import org.garrania.android.R
import org.garrania.android.models.provider.application.workforce.Question
import org.garrania.android.utility.UIUtils

class DemographicQuestionAdapter(
    private val question: Question,
    private val responseID: Int = -1,
    val onClick: (id: Int) -> Unit = { _: Int -> }
): RecyclerView.Adapter<DemographicQuestionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // This array is sized by getItemCount during construction, which works because question is
    // already set. Its ImageViews are placeholders until each position is bound and stores its
    // real radio button.
    private val radioBtns = Array(itemCount) {
        ImageView(NREMT.applicationContext)
    }

    // Id of the currently selected answer; starts at responseID and follows taps.
    private var selectedID = responseID

    override fun getItemCount(): Int =
        question.answers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_cell_select,
                parent,
                false
            )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val answer = question.answers[position]

        holder.itemView.apply {
            findViewById<TextView>(org.garrania.android.production.R.id.rowTextView).text =
                answer.verbiage
            radioBtns[position] = findViewById(R.id.radio_btn)
            setOnClickListener {
                radioBtns.forEach { btn ->
                    UIUtils.checkBoxFill(true, btn)
                }
                UIUtils.checkBoxFill(false, findViewById(R.id.radio_btn))
                selectedID = answer.id
                onClick(position)
            }
            // With the default responseID of -1, no row starts selected unless an answer's id is
            // -1.
            UIUtils.checkBoxFill(answer.id != selectedID, findViewById(R.id.radio_btn))
        }
    }
}
