/*
 * Base class giving input screens shared helpers for an error line under a field, the field's
 * title label and a two-state radio image. Errors only appear once a subclass sets _showValidation
 * to true; until then each call clears them. Each helper looks views up by fixed ids, so the
 * passed view must contain those ids.
 */
package org.garrania.android.uifragments.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.garrania.android.R

open class InputFragment: BaseFragment() {

    protected var _showValidation: Boolean = false
    /**
     *
     * Validates input field based on whether validation should be shown.
     * @param inputTextView `View` containing the text view layout
     * @param value Value submitted
     * @param errorMessage Optional validation error message
     */

    protected fun onInputTextViewChangeValidation(
            inputTextView: View,
            value: String?,
            errorMessage: String?
    ){
        // Both conditions are needed; otherwise the text is cleared and the view set GONE, so it
        // takes no space.
        if(_showValidation && !errorMessage.isNullOrEmpty()){
            inputTextView.findViewById<TextView>(R.id.input_text_error_text_view).text = errorMessage
            inputTextView.findViewById<TextView>(R.id.input_text_error_text_view).visibility = View.VISIBLE
        } else {
            inputTextView.findViewById<TextView>(R.id.input_text_error_text_view).text = ""
            inputTextView.findViewById<TextView>(R.id.input_text_error_text_view).visibility = View.GONE
        }
        // INVISIBLE rather than GONE keeps the title's space, so the field does not shift as text
        // appears or disappears.
        inputTextView.findViewById<TextView>(R.id.input_text_title_textview).visibility = if(!value.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * True shows the checked drawable tinted registryPrimary6, false the unchecked one tinted
     * registryTertiaryLabel; requireContext throws if the fragment is detached.
     */
    protected fun radioButton(view: View, value: Boolean) {
        if (value) {
            view.findViewById<ImageView>(R.id.radio_button_image).setImageResource(R.drawable.ic_radio_checked)
            view.findViewById<ImageView>(R.id.radio_button_image).setColorFilter(ContextCompat.getColor(
                    requireContext(), R.color.registryPrimary6))

        } else{
            view.findViewById<ImageView>(R.id.radio_button_image).setImageResource(R.drawable.ic_radio_unchecked)
            view.findViewById<ImageView>(R.id.radio_button_image).setColorFilter(ContextCompat.getColor(
                    requireContext(), R.color.registryTertiaryLabel))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
