package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.garrania.android.R

/**
 * Success overlay that AlertUtil.presentSuccess stacks on top. After a short pause, or on a tap,
 * it pops the back stack down to popToFragTag, keeping that entry.
 */
class SuccessFragment(private val popToFragTag: String) : Fragment() {

    val layout: Int = R.layout.fragment_success

    private val dismiss = Runnable {
        // The overlay may already be gone when the pause ends, e.g. after a tap.
        if (isAdded) parentFragmentManager.popBackStackImmediate(popToFragTag, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setOnClickListener { dismiss.run() }
        view.postDelayed(dismiss, DISPLAY_MILLIS)
    }

    override fun onDestroyView() {
        view?.removeCallbacks(dismiss)
        super.onDestroyView()
    }

    companion object {
        const val Tag = "SUCCESS_FRAGMENT"
        private const val DISPLAY_MILLIS = 1500L

        fun getInstance(popToFragTag: String): SuccessFragment {
            return SuccessFragment(popToFragTag)
        }
    }
}
