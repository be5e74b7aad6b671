/*
 * Shows a full-screen loading fragment whose title comes from either a plain string or a string
 * resource, and which swallows the back key while its view has focus. The companion builds the
 * argument bundle and adds, replaces or removes the fragment through a supplied FragmentManager.
 * onViewCreated reads those arguments back and prefers the plain string when one is present.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.garrania.android.R
import org.garrania.android.utility.UtilFunctions

class Loading: Fragment() {

    val layout = R.layout.fragment_loading

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UtilFunctions.hideKeyboard(requireView())

        // A non-null string title wins: getInstance(stringTitle = "Saving") shows that text and
        // ignores TITLE even if it holds a resource id.
        val stringTitle = requireArguments().getString(STRING_TITLE)
        val noStringTitle = stringTitle == null

        if (noStringTitle) {
            // -1 is the "no resource" marker from getInstance's default, so when neither title is
            // given the title view keeps its layout text.
            arguments?.getInt(TITLE, -1).takeIf { it != -1 }?.let { resId ->
                requireView().findViewById<AppCompatTextView>(R.id.title).text = getString(resId)
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.title).text = stringTitle
        }

        noBackButton()
    }

    // Disable back button
    fun noBackButton() {
        // The key listener only fires for the focused view, so focus is taken first. Returning
        // true for KEYCODE_BACK consumes both its down and up events, while every other key passes
        // through.
        view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, _ ->
                return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    companion object {
        const val TITLE = "Title"
        const val STRING_TITLE = "String_Title"
        const val Tag = "LOADING_SCREEN"
        fun getInstance(@StringRes title: Int = -1, stringTitle: String? = null): Loading {
            return Loading().apply {
                arguments = Bundle().apply {
                    putInt(TITLE, title)
                    putString(STRING_TITLE, stringTitle)
                }
            }
        }

        fun showLoadingFragment(fragmentManager: FragmentManager, container: Int, @StringRes title: Int = -1) {
            // Added under Tag and pushed on the back stack, so removeLoadingFragment can find it
            // by Tag.
            fragmentManager.beginTransaction().add(container, getInstance(title), Tag)
                .addToBackStack(Tag).commit()
        }

        fun showLoadingFragment(fragmentManager: FragmentManager, container: Int, title: String) {
            fragmentManager.beginTransaction().add(container, getInstance(stringTitle = title), Tag)
                    .addToBackStack(Tag).commit()
        }

        fun replaceWithLoadingFragment(fragmentManager: FragmentManager, container: Int, @StringRes title: Int = -1) {
            // Unlike the show variants, this registers no tag and no back-stack entry, so
            // removeLoadingFragment's Tag lookup does not find a fragment placed this way.
            fragmentManager.beginTransaction().replace(container, getInstance(title)).commitAllowingStateLoss()
        }

        fun removeLoadingFragment(fragmentManager: FragmentManager) {
            fragmentManager.findFragmentByTag(Tag)?.let {
                fragmentManager.beginTransaction().remove(it)
                    .commitAllowingStateLoss()
            }
        }
    }
}
