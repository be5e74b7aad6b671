/*
 * Covers the screen with a colour overlay that blocks the back key, hiding the soft keyboard when
 * its view is created. The boolean argument set by getInstance picks the look: true gives white at
 * 0.7 alpha, false gives the registryOverlay6 colour fully opaque.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.utility.UtilFunctions

class Tint : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_tint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UtilFunctions.hideKeyboard(requireView())

        noBackButton()

        // requireArguments throws if no arguments were set; if the key is missing, getBoolean
        // yields false and the opaque branch runs.
        when(requireArguments().getBoolean(colorTag)) {
            true -> {
                requireView().findViewById<FrameLayout>(R.id.tint).setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                requireView().findViewById<FrameLayout>(R.id.tint).alpha = 0.7f
            }
            else -> {
                requireView().findViewById<FrameLayout>(R.id.tint).setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.registryOverlay6
                    )
                )
                requireView().findViewById<FrameLayout>(R.id.tint).alpha = 1.0f
            }
        }
    }

    private fun noBackButton() {
        view?.apply {
            // The root view must be focusable in touch mode and hold focus, or its key listener
            // never receives events.
            isFocusableInTouchMode = true
            requestFocus()
            // Returning true for KEYCODE_BACK consumes the key, so back presses never reach the
            // activity while the overlay has focus; every other key returns false and passes
            // through.
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    companion object {

        /**
         * Public so the key matches the one read in onViewCreated.
         */
        const val colorTag = "COLOR_TINT"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment Tint.
         */
        fun getInstance(white: Boolean = false): Tint {
            // Arguments are set before the fragment is attached, so requireArguments succeeds in
            // onViewCreated.
            val fragment = Tint()
            val bundle = Bundle()
            bundle.putBoolean(colorTag, white)
            fragment.arguments = bundle
            return fragment
        }
    }
}
