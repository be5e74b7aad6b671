package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.utility.UtilFunctions

/**
 * Full-screen success overlay, added by AlertUtil.presentSuccess. A tap on it pops the back stack
 * back to the entry named popToFragTag, which stays shown.
 */
class SuccessFragment(private val popToFragTag: String) : Fragment() {

    val layout = R.layout.fragment_success

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any open keyboard is closed once the overlay is shown.
        UtilFunctions.hideKeyboard(requireView())

        requireView().setOnClickListener {
            parentFragmentManager.popBackStack(popToFragTag, 0)
        }
    }
}
