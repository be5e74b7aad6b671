/*
 * Renders a list of CombinedExam entries as cards that show a formatted date, a status chip, the
 * id, the location and the level. Each bind reads the exam at its position and chooses the chip's
 * visibility, text, text style and background from the exam's status. Tapping a card hands that
 * exam to the IExams.View through showExamDetails.
 */
package org.garrania.android.recyclerview.exam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.list_cell_exam.view.*

import org.garrania.android.R
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.exam.CombinedExam
import org.garrania.android.views.exam.IExams

class ExamAdapter(private val exams: List<CombinedExam>, private val view: IExams.View) :
	RecyclerView.Adapter<ExamAdapter.ViewHolder>() {

    /**
     * The pattern gives the full month name, an unpadded day and a four-digit year. The US locale
     * keeps month names in English whatever the device language.
     */
    private var dateFormatter = SimpleDateFormat("MMMM d, yyyy", Locale.US)

    override fun getItemCount(): Int {
	    return exams.size
    }

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater
			.from(parent.context)
			.inflate(R.layout.list_cell_exam, parent, false)

		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val exam = exams[position]

		val binding = holder.itemView
		binding.exam_cell_title.text   = dateFormatter.format(exam.date).toString()
		// Visibility is reset before the status switch because holders are recycled. A holder
		// hidden by the else branch would otherwise stay gone for a status that needs its chip.
		binding.exam_cell_chip.visibility = View.VISIBLE
		// Only DECLINED, SCHEDULED and PENDING show a chip. Every other status hides it.
		when (exam.status) {
			DashboardStatusEnum.DECLINED -> {
				binding.exam_cell_chip.visibility = View.VISIBLE
				binding.exam_cell_chip.text = binding.context.getString(R.string.declined)
				binding.exam_cell_chip.setTextAppearance(R.style.chip_warning)
				// Text style and background are always set together, so a recycled chip never
				// keeps the colours of the previous status.
				binding.exam_cell_chip.background = binding.resources.getDrawable(R.drawable.shape_chip_warning, null)
			}
			DashboardStatusEnum.SCHEDULED -> {
				binding.exam_cell_chip.visibility = View.VISIBLE
				binding.exam_cell_chip.text = binding.context.getString(R.string.scheduled)
				binding.exam_cell_chip.setTextAppearance(R.style.chip_success)
				binding.exam_cell_chip.background = binding.resources.getDrawable(R.drawable.shape_chip_success, null)
			}
			DashboardStatusEnum.PENDING -> {
				binding.exam_cell_chip.visibility = View.VISIBLE
				binding.exam_cell_chip.text = binding.context.getString(R.string.pending)
				binding.exam_cell_chip.setTextAppearance(R.style.chip_info)
				binding.exam_cell_chip.background = binding.resources.getDrawable(R.drawable.shape_chip_info, null)
			}
			else -> { binding.exam_cell_chip.visibility = View.GONE }
		}

		binding.exam_cell_id.text               = exam.id.toString()
		binding.exam_cell_location.text         = exam.location
		binding.exam_cell_level.text            = exam.level

		// The listener is replaced on every bind, so a tap always reports the exam currently
		// bound.
		holder.itemView.setOnClickListener { view.showExamDetails(exam) }
	}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
