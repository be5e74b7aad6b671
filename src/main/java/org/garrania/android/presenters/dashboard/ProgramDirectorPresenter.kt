/*
 * Builds the drawer sections and the dashboard action counts shown to a program director, and
 * pushes them to the view. drawerSections returns placeholder sections built from empty lists.
 * load then marks the documents and programs sections as loading, starts three service calls, and
 * replaces sections or actions as each callback arrives. The approved and requested program
 * callbacks fill one shared map of actions, which goes to the view empty at first and again once
 * both entries exist. Tapping an item or button runs a lambda that opens a fragment through the
 * view.
 */
package org.garrania.android.presenters.dashboard

import android.content.Context

import java.util.ArrayList

import org.garrania.android.enumerations.dashboard.DashboardActionType
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DashboardAction
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.models.documents.DocumentPage
import org.garrania.android.models.program.Program
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.documents.DocumentService
import org.garrania.android.services.programdirector.ProgramService
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.documents.DocumentsFragment
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.android.uifragments.programs.ProgramDetailsFragment
import org.garrania.android.uifragments.programs.ProgramRequestsFragment
import org.garrania.android.uifragments.programs.ProgramsFragment
import org.garrania.android.views.dashboard.IProgramDirectorDashboard

class ProgramDirectorPresenter(val context: Context, val view: IProgramDirectorDashboard.View)
    : IProgramDirectorDashboard.Presenter {

    /**
     * drawerSections appends to this list on every call and never clears it.
     */
    private var drawerSections : MutableList<DrawerSection> = mutableListOf()
    /**
     * The titles also serve as the keys that loadSection and updateSection use to find a section.
     */
    private val documentTitle: String = "Documents"
    /**
     * The two action keys differ, so the map holding exactly two entries means both program
     * callbacks have finished.
     */
    val programActionKey: String = "PROGRAM_ACTION_KEY"
    val programRequestActionKey: String = "PROGRAM_REQUEST_ACTION_KEY"
    private val programTitle: String = "Programs"
    private val lookingTitle: String = "Looking for something?"
    val storeTitle: String = "Store"

    /**
     * Sections start from empty lists, so Programs shows the EMPTY notice and Documents has no
     * items until load replaces them. Store is added only when there are departments.
     */
    override fun drawerSections(): List<DrawerSection> {
        drawerSections.add(programs(ArrayList()))
        drawerSections.add(documents(ArrayList()))
        if (StoreResource.departments.isNotEmpty()) drawerSections.add(store())
        drawerSections.add(looking())

        return drawerSections
    }

    override fun load() {
        // The view receives this map before either callback adds to it.
        val actionables = mutableMapOf<String, DashboardAction>()
        view.actions(actionables)

        view.loadSection(this.documentTitle)
        view.loadSection(this.programTitle)

        ProgramService.approved({
            this.view.updateSection(this.programTitle, this.programs(it))

            // Count is the number of approved programs. Tapping with zero programs does nothing.
            actionables[programActionKey] = DashboardAction(
                    type = DashboardActionType.PROGRAM_DIRECTOR_PROGRAMS, count = it.count(),
                    action = {
                        if (it.isNotEmpty()) this.view.addFragment(ProgramsFragment.getInstance(it))
                    }
            )

            // The actions are handed to the view once both the approved and the requested counts are in
            if (actionables.size == 2)
                this.view.actions(actionables)
        })

        ProgramService.requests({
            actionables[programRequestActionKey] = DashboardAction(
                    type = DashboardActionType.PROGRAM_DRIECTOR_PENDING_PROGRAMS, count = it.count(),
                    action = {
                        if (it.isNotEmpty()) this.view.addFragment(ProgramRequestsFragment.getInstance(it))
                    }
            )

            // Whichever of the two program callbacks finishes second sends the completed map.
            if (actionables.size == 2)
                this.view.actions(actionables)
        })

        // Only the drawer section is replaced here, since documents have no dashboard action.
        DocumentService.programDirector({
            this.view.updateSection(this.documentTitle, this.documents(it))
        })
    }

    /**
     * For example, two programs give two INFO items, each opening its details, plus a VIEW ALL
     * footer. Zero programs give an EMPTY section with an explanatory notice and an empty item
     * list.
     */
    private fun programs(programs: ArrayList<Program>): DrawerSection {
        var drawerSection = DrawerSection(title = this.programTitle, type = DrawerSectionType.ACTION)
        val items = mutableListOf<DrawerItem>()

        if (programs.isNotEmpty()) {
            programs.forEach {
                items.add(DrawerItem(text = it.displayName, style = DrawerItemType.INFO, action = {this.view.addFragment(ProgramDetailsFragment.getInstance(it))}))
            }

            drawerSection.footerButton = DrawerSectionButton(title = "VIEW ALL") {
                this.view.addFragment(ProgramsFragment.getInstance(programs))
            }
        } else {
            drawerSection.type = DrawerSectionType.EMPTY
            drawerSection.info = "You may request program authorization or associate with an existing program on the Registry website in Account Settings. Once approved, your programs will be listed here."
        }

        drawerSection.items = items
        return drawerSection
    }

    /**
     * There is no empty branch, so an empty list yields an ACTION section with no items.
     */
    fun documents(documents: ArrayList<DocumentPage>): DrawerSection {
        var drawerSection = DrawerSection(title = this.documentTitle, type = DrawerSectionType.ACTION)
        val items = mutableListOf<DrawerItem>()

        documents.forEach {
            items.add(DrawerItem(text = it.title, style = DrawerItemType.INFO, action = {this.view.addFragment(DocumentsFragment.getInstance(it))}))
        }

        drawerSection.items = items
        return drawerSection
    }

    /**
     * Items come from the allDepartment products. Each product opens a Product fragment tagged
     * "PRODUCT" and carries its out-of-stock flag.
     */
    fun store(): DrawerSection {
        var items = mutableListOf<DrawerItem>()
        val store = StoreResource.allDepartment
        store.products.forEach {
            items.add(DrawerItem(text = it.name, style = DrawerItemType.STORE, image = it.image, outOfStock = it.outOfStock(),
                    action = {
                        it.let {this.view.addFragment(Product.getInstance(it),"PRODUCT")}
                    }))
        }

        val section = DrawerSection(title = this.storeTitle, type = DrawerSectionType.STORE)
        // The cart count is read once, when the section is built. For example, three items give
        // "CART (3)", which stays until the section is rebuilt.
        section.headerButton = DrawerSectionButton(title = "CART (${UserSession.shoppingCart.totalItems()})") {
            // Navigation state is set before the fragment is added, for both the CART and SHOP
            // buttons.
            UserSession.navigation.currentNavigation = NavigationType.CART
            this.view.addFragment(Cart.getInstance(), "CART")
        }
        section.footerButton = DrawerSectionButton(title = "SHOP") {
            UserSession.navigation.currentNavigation = NavigationType.SHOP
            this.view.addFragment(Store.getInstance(),"STORE_DASHBOARD")
        }
        section.items = items

        return section
    }

    /**
     * This is a fixed INFO section with text only and no items or buttons.
     */
    private fun looking(): DrawerSection {
        val section = DrawerSection(title = this.lookingTitle)
        section.type = DrawerSectionType.INFO
        section.info = "We're working on adding to the app.\n\nYou may continue to use the National Registry website to manage your programs and candidates including verifying eligibility, course completion, and skills."

        return section
    }
}
