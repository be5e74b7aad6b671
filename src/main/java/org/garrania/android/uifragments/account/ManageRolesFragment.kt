/*
 * Fragment where the user picks a default role and adds new roles. onViewCreated creates the
 * RolePresenter, loads the stored default, wires the navigation bar and builds two lists. Picking
 * in the current-roles list only changes defaultRole in memory; Save writes it to
 * SharedPrefsHelper and pops back, while Back pops without saving. Adding a role asks for
 * confirmation, records it in roleAdded, shows a loading screen and calls presenter.addRole. The
 * presenter answers through onAddRoleSuccess or onAddRoleError, and both switch to the UI thread.
 */
package org.garrania.android.uifragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.account.RolePresenter
import org.garrania.android.recyclerview.account.AddRoleAdapter
import org.garrania.android.recyclerview.account.RoleAdapter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.dashboard.MedicalDirectorDashboard
import org.garrania.android.uifragments.dashboard.TrainingOfficerDashboard
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.SharedPrefsHelper
import org.garrania.android.views.account.IManageRoles

class ManageRolesFragment(): BaseFragment(), IManageRoles.View {

    companion object {
        const val Tag = "MANAGE_ROLES"
        fun getInstance(): ManageRolesFragment {
            return ManageRolesFragment()
        }
    }

    private lateinit var presenter: RolePresenter
    /**
     * This holds the user's pending choice and is persisted only when Save is tapped.
     */
    private lateinit var defaultRole: Rights
    /**
     * This is set only in the confirm action, just before presenter.addRole, so onAddRoleSuccess
     * can tell which role was added. Reading it before any add throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var roleAdded: Rights

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_roles, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = RolePresenter(this)
        defaultRole = SharedPrefsHelper.getDefaultRole()

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.manage_roles)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.save)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            SharedPrefsHelper.storeDefaultRole(defaultRole)
            parentFragmentManager.popBackStackImmediate()
        }

        setupCurrentRoles()
        setupAddRole()
    }

    override fun onAddRoleSuccess() {
        // The presenter's result is handled on the UI thread, because this block changes views and
        // fragments.
        requireActivity().runOnUiThread {
            // Adding training officer or medical director switches the session's current role,
            // navigation and navigationBeforeStore to that role, then opens its dashboard. Any
            // other role stays on this screen.
            when(roleAdded) {
                Rights.TRAINING_OFFICER -> {
                    UserSession.navigation.setCurrentRole(Rights.TRAINING_OFFICER)
                    UserSession.navigation.currentNavigation = NavigationType.TRAINING_OFFICER
                    UserSession.navigation.navigationBeforeStore = Rights.TRAINING_OFFICER
                    dismissLoadingScreen()
                    addFragment(TrainingOfficerDashboard.getInstance(), "TRAINING_OFFICER_DASHBOARD")
                }
                Rights.MEDICAL_DIRECTOR -> {
                    UserSession.navigation.setCurrentRole(Rights.MEDICAL_DIRECTOR)
                    UserSession.navigation.currentNavigation = NavigationType.MEDICAL_DIRECTOR
                    UserSession.navigation.navigationBeforeStore = Rights.MEDICAL_DIRECTOR
                    dismissLoadingScreen()
                    addFragment(MedicalDirectorDashboard.getInstance(), "MEDICAL_DIRECTOR_DASHBOARD")
                }
                else -> {
                    // Both lists are rebuilt so the new role shows among the current roles and the
                    // add list is recomputed, possibly hiding the add section.
                    setupCurrentRoles()
                    setupAddRole()
                    dismissLoadingScreen()
                }
            }
        }
    }

    override fun onAddRoleError(error: String) {
        // On error the loading screen is dismissed and the message is shown; roleAdded and the
        // session are left unchanged.
        requireActivity().runOnUiThread {
            dismissLoadingScreen()
            AlertUtil.present(requireContext(), "Error", error)
        }
    }

    private fun setupCurrentRoles() {
        val userRoles = requireView().findViewById<RecyclerView>(R.id.role_list)
        // The adapter's selection starts from the stored default, while its callback updates
        // defaultRole as the pending choice.
        userRoles.adapter = RoleAdapter(SharedPrefsHelper.getDefaultRole()) {
            defaultRole = it
        }
        userRoles.layoutManager = LinearLayoutManager(userRoles.context)
        userRoles.isNestedScrollingEnabled = false
    }

    private fun setupAddRole() {
        val addRoles = UserSession.navigation.availableAppNavRightsToAdd()

        // If there are no roles left to add, the whole add section is hidden.
        if (addRoles.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.add_roles_layout).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.add_roles_layout).visibility = View.VISIBLE

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.add_role_list)
            // Each tap asks for confirmation first. Only Confirm shows the loading screen, stores
            // the role and calls the presenter; Cancel changes nothing.
            recyclerView.adapter = AddRoleAdapter {
                AlertUtil.present(
                    context = requireContext(),
                    title = "Add Role",
                    message = "Are you sure you want to add the ${it.description} to your account",
                    positiveTitle = "Confirm",
                    positiveAction = {
                        presentLoadingScreen("Saving...")
                        roleAdded = it
                        presenter.addRole(it)
                    },
                    negativeTitle = "Cancel"
                )
            }
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.isNestedScrollingEnabled = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
