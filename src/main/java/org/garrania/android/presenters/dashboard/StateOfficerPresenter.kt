/*
 * Builds the navigation drawer sections for the state EMS office dashboard and later refreshes the
 * documents section once document pages arrive. drawerSections() adds an empty documents
 * placeholder, a store section when any departments exist, and an info section, in that order.
 * load() asks DocumentService.stateOfficer for pages and hands a rebuilt documents section to the
 * view under the same title as the placeholder. The store buttons and items write to UserSession
 * and push fragments through the view.
 */
package org.garrania.android.presenters.dashboard

import android.content.Context

import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.models.documents.DocumentPage
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.documents.DocumentService
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.documents.DocumentsFragment
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.android.views.dashboard.IStateEmsOfficeDashboard

class StateOfficerPresenter (val context: Context, val view: IStateEmsOfficeDashboard.View) : IStateEmsOfficeDashboard.Presenter {

    /**
     * Each drawerSections() call appends to this list and returns the list itself, so sections
     * from earlier calls stay in it.
     */
    private var drawerSections = mutableListOf<DrawerSection>()
    val storeTitle = "Store"
    private val documentTitle = "Documents"
    private val lookingTitle = "Looking for something?"

    override fun drawerSections() : List<DrawerSection> {

        // The documents section starts with no items; load() supplies the real pages later.
        drawerSections.add(documents(arrayListOf()))

        // Store visibility depends on the department list, but the store items come from
        // allDepartment, so a non-empty department list can still give a section with no items.
        if (StoreResource.departments.isNotEmpty())
            drawerSections.add(store())

        drawerSections.add(looking())

        return drawerSections
    }

    override fun load() {
        // The callback rebuilds the whole documents section from the pages it receives and passes
        // documentTitle so the view can match it to the placeholder added in drawerSections().
        DocumentService.stateOfficer({
            view.updateSection(
                    documentTitle,
                    documents(it)
            )
        })
    }

    fun documents(pages:ArrayList<DocumentPage>) : DrawerSection {

        val drawerSection = DrawerSection(type = DrawerSectionType.ACTION, title = documentTitle)

        val items = mutableListOf<DrawerItem>()

        // Each page becomes one INFO item, and clicking it adds a DocumentsFragment for that page;
        // an empty page list gives a section with no items.
        pages.forEach {
            items.add(DrawerItem(
                    title = it.title,
                    itemType = DrawerItemType.INFO,
                    onClick = {view.addFragment(DocumentsFragment.getInstance(it))}))
        }

        drawerSection.items = items

        return drawerSection
    }

    fun store() : DrawerSection {

        val drawerSection = DrawerSection(type = DrawerSectionType.STORE, title = storeTitle)

        val items = mutableListOf<DrawerItem>()

        // Every product in allDepartment is listed and disabled when out of stock, so sold-out
        // products still appear.
        StoreResource.allDepartment.products.forEach { product ->
            items.add(element = DrawerItem(
                    title = product.name,
                    image = product.image,
                    itemType = DrawerItemType.STORE,
                    onClick = {view.addFragment(fragment = Product.getInstance(product), tag = "PRODUCT")},
                    disable = product.outOfStock()))
        }

        // The count is read once when the section is built, so a cart holding 3 items shows "CART
        // (3)" until store() runs again.
        val cart = DrawerSectionButton(
                "CART (${UserSession.shoppingCart.totalItems()})",
                { UserSession.navigation.currentNavigation = NavigationType.CART
                view.addFragment(Cart.getInstance(), "CART")}
        )
        drawerSection.headerButton = cart

        drawerSection.footerButton = DrawerSectionButton(
                "SHOP",
                {UserSession.navigation.currentNavigation = NavigationType.SHOP
                view.addFragment(Store.getInstance(), "STORE_DASHBOARD") }
        )

        drawerSection.items = items

        return drawerSection
    }

    private fun looking() : DrawerSection {

        val drawerSection = DrawerSection(title = lookingTitle, type = DrawerSectionType.INFO)

        // This section has only text and no items or buttons.
        drawerSection.info =
                "We're working on adding to the app.\n\n" +
                "You may continue to use the National Registry website to manage your State EMS Office including managing candidates, programs, and state users."



        return drawerSection
    }
}
