/*
 * Builds the navigation menu shown on the dashboard as one flat list of entries, and hands click
 * behavior back to the view. itemSource joins sections in a fixed order: profile, roles, an
 * optional store, the registry links and a version footer, and each section starts with a header
 * entry. Labels, bold flags and the cart count are read from UserSession when the list is built,
 * so the list is a snapshot and must be built again to show later changes. Role entries first
 * update UserSession.navigation and then ask the view to add that role's dashboard fragment.
 */
package org.garrania.android.presenters.dashboard

import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.public_.PolicyType
import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.MenuItem
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.DeviceService
import org.garrania.android.uifragments.contactus.ContactUsFragment
import org.garrania.android.uifragments.credentials.VerifyCredentials
import org.garrania.android.uifragments.dashboard.CandidateDashboard
import org.garrania.android.uifragments.dashboard.ExamCoordinatorDashboard
import org.garrania.android.uifragments.dashboard.MedicalDirectorDashboard
import org.garrania.android.uifragments.dashboard.MyCertificationDashboard
import org.garrania.android.uifragments.dashboard.ProgramDirectorDashboardFragment
import org.garrania.android.uifragments.dashboard.StateOfficerDashboardFragment
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.dashboard.TrainingOfficerDashboard
import org.garrania.android.uifragments.ecommerce.order.OrderHistory
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.policy.PublicPolicy
import org.garrania.android.views.dashboard.INavigationMenu

/**
 * The click lambdas read `view` when they run, not when they are built, so assigning a new view
 * makes existing menu entries act on the new view.
 */
class NavigationMenuPresenter(var view: INavigationMenu.View) : INavigationMenu.Presenter {
    /**
     * The order of these calls is the order of sections on screen. The store section is added only
     * when StoreResource holds at least one department: with zero departments the Store header and
     * its Shop, Cart and Orders entries are all left out.
     */
    override fun itemSource(): List<MenuItem> {
        val list: MutableList<MenuItem> = mutableListOf()
        list.addAll(profile())
        list.addAll(roles())
        if (StoreResource.departments.size > 0) {
            list.addAll(store())
        }
        list.addAll(garraNia())
        list.addAll(version())
        return list
    }
    private fun profile(): List<MenuItem> {
        val list: MutableList<MenuItem> = mutableListOf()
        // The first header shows the signed-in user's name, and clicking it does nothing.
        list.add(MenuItem(UserSession.profile.name.name(), isHeader = true, isBold = false, onItemClick = {}))
        list.add(MenuItem("Log Out", isHeader = false, isBold = false, onItemClick = {
            view.logout()
        }))
        return list
    }
    private fun roles(): List<MenuItem> {
        val list: MutableList<MenuItem> = mutableListOf()
        // Headers get an empty click handler, so tapping a section title has no effect.
        list.add(MenuItem("My Roles", isHeader = true, isBold = false, onItemClick = {

        }))
        // Candidate needs both the right and the permission. Its entry is bold when the current
        // navigation is CANDIDATE. On click, the role, the current navigation and
        // navigationBeforeStore are all set before the fragment is created and added under its
        // tag.
        if (UserSession.navigation.hasRight(Rights.CANDIDATE) && UserSession.navigation.hasPermission(Permission.CBT_EMT_CANDIDATE)) {
            val item = MenuItem("Candidate", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.CANDIDATE), onItemClick = {
                UserSession.navigation.setCurrentRole(Rights.CANDIDATE)
                UserSession.navigation.currentNavigation = NavigationType.CANDIDATE
                UserSession.navigation.navigationBeforeStore = Rights.CANDIDATE
                this.view.addFragment(CandidateDashboard.getInstance(), "CANDIDATE_DASHBOARD")
            })
            list.add(item)
        }
        // This entry is gated by the same CBT_EMT_CANDIDATE permission as Candidate but a
        // different right, so a user can see one, both or neither.
        if (UserSession.navigation.hasRight(Rights.CERTIFICATION) && UserSession.navigation.hasPermission(Permission.CBT_EMT_CANDIDATE)) {
            val item = MenuItem("My Certification", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.MY_CERTIFICATION), onItemClick = {
                UserSession.navigation.setCurrentRole(Rights.CERTIFICATION)
                UserSession.navigation.currentNavigation = NavigationType.MY_CERTIFICATION
                UserSession.navigation.navigationBeforeStore = Rights.CERTIFICATION
                this.view.addFragment(MyCertificationDashboard.getInstance(), "MY_CERTIFICATION_DASHBOARD")
            })
            list.add(item)
        }
        // Only the right is checked here, with no permission check, and the fragment is built with
        // its constructor rather than getInstance.
        if (UserSession.navigation.hasRight(Rights.STATE_OFFICER)) {
            val item = MenuItem("State EMS Office", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.STATE_OFFICER), onItemClick = {
                UserSession.navigation.setCurrentRole(Rights.STATE_OFFICER)
                UserSession.navigation.currentNavigation = NavigationType.STATE_OFFICER
                UserSession.navigation.navigationBeforeStore = Rights.STATE_OFFICER
                this.view.addFragment(StateOfficerDashboardFragment(), "STATE_EMS_OFFICE_DASHBOARD")
            })
            list.add(item)
        }
        // Program Director is likewise gated only by its right.
        if (UserSession.navigation.hasRight(Rights.PROGRAM_DIRECTOR)) {
            val item = MenuItem("Program Director", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.PROGRAM_DIRECTOR), onItemClick = {
                UserSession.navigation.setCurrentRole(Rights.PROGRAM_DIRECTOR)
                UserSession.navigation.currentNavigation = NavigationType.PROGRAM_DIRECTOR
                UserSession.navigation.navigationBeforeStore = Rights.PROGRAM_DIRECTOR
                this.view.addFragment(ProgramDirectorDashboardFragment.getInstance(), "PROGRAM_DIRECTOR_DASHBOARD")
            })
            list.add(item)
        }
        // Medical Director needs both its right and the matching permission.
        if (UserSession.navigation.hasRight(Rights.MEDICAL_DIRECTOR) && UserSession.navigation.hasPermission(Permission.MEDICAL_DIRECTOR)) {
            val item = MenuItem("Medical Director", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.MEDICAL_DIRECTOR), onItemClick = {
                UserSession.navigation.setCurrentRole(Rights.MEDICAL_DIRECTOR)
                UserSession.navigation.currentNavigation = NavigationType.MEDICAL_DIRECTOR
                UserSession.navigation.navigationBeforeStore = Rights.MEDICAL_DIRECTOR
                this.view.addFragment(MedicalDirectorDashboard.getInstance(), "MEDICAL_DIRECTOR_DASHBOARD")
            })
            list.add(item)
        }
        // Training Officer needs both its right and the matching permission.
        if (UserSession.navigation.hasRight(Rights.TRAINING_OFFICER) && UserSession.navigation.hasPermission(Permission.TRAINING_OFFICER)) {
            val item = MenuItem("Training Officer", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.TRAINING_OFFICER), onItemClick = {
                UserSession.navigation.setCurrentRole(Rights.TRAINING_OFFICER)
                UserSession.navigation.currentNavigation = NavigationType.TRAINING_OFFICER
                UserSession.navigation.navigationBeforeStore = Rights.TRAINING_OFFICER
                this.view.addFragment(TrainingOfficerDashboard.getInstance(), "TRAINING_OFFICER_DASHBOARD")
            })
            list.add(item)
        }
        // The right is named EXAMINATION_COORDINATOR, but the navigation value it sets and
        // compares against is EXAM_COORDINATOR.
        if (UserSession.navigation.hasRight(Rights.EXAMINATION_COORDINATOR)) {
            val item = MenuItem("Exam Coordinator", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.EXAM_COORDINATOR), onItemClick = {
                UserSession.navigation.setCurrentRole(Rights.EXAMINATION_COORDINATOR)
                UserSession.navigation.currentNavigation = NavigationType.EXAM_COORDINATOR
                UserSession.navigation.navigationBeforeStore = Rights.EXAMINATION_COORDINATOR
                this.view.addFragment(ExamCoordinatorDashboard.getInstance(), "EXAM_COORDINATOR_DASHBOARD")
            })
            list.add(item)
        }
        return list
    }
    private fun store(): List<MenuItem> {
        val list: MutableList<MenuItem> = mutableListOf()
        list.add(MenuItem("Store", isHeader = true, isBold = false, onItemClick = {

        }))
        // Shop changes only currentNavigation. It leaves the role and navigationBeforeStore alone,
        // so navigationBeforeStore still names the last role chosen from the roles section.
        val item = MenuItem("Shop", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.SHOP), onItemClick = {
            UserSession.navigation.currentNavigation = NavigationType.SHOP
            this.view.addFragment(Store.getInstance(), "STORE_DASHBOARD")
        })
        list.add(item)
        // The count is read once while the menu is built, so with 3 items the label reads "Cart
        // (3)" until the list is built again. This click does not change currentNavigation.
        val cartItem = MenuItem("Cart (${UserSession.shoppingCart.totalItems()})", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.CART), onItemClick = {
            this.view.addFragment(Cart.getInstance(), "CART")
        })
        list.add(cartItem)
        // Orders, like Cart, adds its fragment without touching the navigation state. Its bold
        // flag is read from the current navigation.
        val ordersItem = MenuItem("Orders", isHeader = false, isBold = (UserSession.navigation.currentNavigation == NavigationType.ORDERS), onItemClick = {
            this.view.addFragment(OrderHistory.getInstance(), "ORDER_HISTORY")
        })
        list.add(ordersItem)
        return list
    }
    private fun garraNia(): List<MenuItem> {
        val list: MutableList<MenuItem> = mutableListOf()
        list.add(MenuItem("National Registry", isHeader = true, isBold = false, onItemClick = {

        }))
        // Each entry in this section depends on a feature toggle in the session configuration. The
        // fragments are added without a tag, unlike the dashboards above.
        if (UserSession.configuration.featureToggles.isContactUsAvailable) {
            list.add(MenuItem("Contact Us", isHeader = false, isBold = false, onItemClick = {
                this.view.addFragment(ContactUsFragment())
            }))
        }
        if (UserSession.configuration.featureToggles.isVerifyCredentialsAvailable) {
            list.add(MenuItem("Verify Credentials", isHeader = false, isBold = false, onItemClick = {
                this.view.addFragment(VerifyCredentials())
            }))
        }
        // One toggle controls both policy entries, so they are shown or hidden together.
        if (UserSession.configuration.featureToggles.isPolicyLookupAvailable) {
            list.add(MenuItem("Privacy Policy", isHeader = false, isBold = false, onItemClick = {
                this.view.addFragment(PublicPolicy.getInstance(PolicyType.Privacy))
            }))
            list.add(MenuItem("Terms of Use Policy", isHeader = false, isBold = false, onItemClick = {
                this.view.addFragment(PublicPolicy.getInstance(PolicyType.TermsOfUse))
            }))
        }
        // Bug reports and feature requests share view.report, and the flag chooses between them:
        // true for a bug, false for a feature.
        list.add(MenuItem("Report Bug", isHeader = false, isBold = false, onItemClick = {
            view.report(true)
        }))
        list.add(MenuItem("Request Feature", isHeader = false, isBold = false, onItemClick = {
            view.report(false)
        }))
        return list
    }
    private fun version(): List<MenuItem> {
        val list: MutableList<MenuItem> = mutableListOf()
        // A header with an empty title opens the footer, which holds no actions.
        list.add(MenuItem("", isHeader = true, isBold = false, onItemClick = {}))
        // The version name is read from DeviceService each time the menu is built, and clicking it
        // does nothing.
        list.add(MenuItem("Current Version: ${DeviceService.appVersionName()}", isHeader = false, isBold = false, onItemClick = {}))
        return list
    }
}
