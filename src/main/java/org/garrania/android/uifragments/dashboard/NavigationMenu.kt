/*
 * Shows the dashboard's navigation menu, whose items come from a NavigationMenuPresenter created
 * once the view exists and which calls back through INavigationMenu.View. The caller's back-stack
 * tag, stored by getInstance, is where the menu returns both when closed and before it adds any
 * fragment into primary_container. Reporting a bug first asks for a bug kind and then sends a bug
 * e-mail, while a feature request is e-mailed at once; both go through sendEmail.
 */
package org.garrania.android.uifragments.dashboard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.presenters.dashboard.NavigationMenuPresenter
import org.garrania.android.recyclerview.dashboard.NavigationMenuAdapter
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.views.dashboard.INavigationMenu

class NavigationMenu : Fragment(), INavigationMenu.View
{
    companion object{
        private val CALLER_TAG = "CALLER_TAG"

        /**
         * The tag lives in the arguments bundle so that it survives fragment re-creation and can
         * be read with requireArguments.
         */
        fun getInstance(callerTag: String): NavigationMenu {
            val fragment = NavigationMenu()
            val bundle = Bundle()
            bundle.putString(CALLER_TAG, callerTag)
            fragment.arguments = bundle
            return fragment
        }
    }

    val layout: Int = R.layout.fragment_navigation_menu
    private lateinit var presenter: INavigationMenu.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is assigned here rather than at construction, so it must be set before
        // itemSource is read below.
        presenter = NavigationMenuPresenter(this)
        requireView().findViewById<Button>(R.id.menuCloseButton).setOnClickListener{
            // Flag 0 pops every entry above the one named by the caller tag but keeps that entry,
            // and a null tag pops only the top entry.
            parentFragmentManager.popBackStackImmediate(requireArguments().getString(CALLER_TAG), 0)
        }

        val sourceList = presenter.itemSource()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.menuRecyclerView).apply{
            layoutManager = LinearLayoutManager(this.context)
            adapter = NavigationMenuAdapter(sourceList)
        }
    }

    override fun addFragment(fragment: Fragment, tag: String)
    {
        // The menu is popped first, so the new fragment sits directly above the caller and can
        // later be popped by its own tag.
        parentFragmentManager.popBackStackImmediate(requireArguments().getString(CALLER_TAG), 0)
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    override fun report(bug: Boolean)
    {
        if(bug)
        {
            val list = resources.getStringArray(R.array.bugList)

            val onSelected: (String) -> Unit = { bug ->
                sendEmail(ContactUsService.createBugEmail(bug, ConnectionStrings.mobileEmail()))
            }
            UIUtils.populateListView(parentFragmentManager, R.id.primary_container, list, onSelected)
        }
        else if(!bug)
        {
            sendEmail(ContactUsService.createFeatureEmail(ConnectionStrings.mobileEmail()))
        }
    }


    override fun presentLoadingScreen()
    {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, R.string.loading)
    }

    override fun dismissLoadingScreen()
    {
        // This pops only the topmost entry, so nothing may be pushed between presentLoadingScreen
        // and this call.
        parentFragmentManager.popBackStackImmediate()
    }

    override fun logout()
    {
       (requireActivity() as MainActivity).logout()
    }

    private fun sendEmail(emailIntent: Intent)
    {
        // When no app can handle the e-mail intent, an error alert is shown instead.
        try
        {
            startActivity(emailIntent)
        }
        catch (exception: ActivityNotFoundException)
        {
            AlertUtil.present(requireContext(),  R.string.no_email_client, R.string.error)
        }
    }
}
