/*
 * Builds the candidate dashboard's navigation drawer and reacts to payment-incident notifications.
 * The drawer has three application sections: current, unsubmitted and results. A store section is
 * added only when store departments exist. All three application sections are built from the
 * shared `applications` field. `initialLoad` shows each section as loading, fetches the user's
 * applications, then pushes rebuilt sections to the view by title. Every tap handler and
 * notification button works by adding a fragment through the view.
 */
package org.garrania.android.presenters.dashboard

import android.content.Context

import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.datasync.ApplicationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.Action
import org.garrania.android.models.common.ActionButton
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.models.responsemodels.UserApplicationsResponse
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.NotificationService
import org.garrania.android.services.UserService
import org.garrania.android.services.ecommerce.OrderService
import org.garrania.android.services.ecommerce.ShoppingCartService
import org.garrania.android.uifragments.dashboard.Store as StoreUI
import org.garrania.android.uifragments.ecommerce.order.OrderDetail
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Product as ProductUI
import org.garrania.android.uifragments.recertification.application.candidate.InitialApplicationDetail
import org.garrania.android.views.dashboard.ICandidateDashboard

/**
 * Presenter for the candidate dashboard; `view` receives section updates, fragments, loading
 * screens and notification actions.
 */
class CandidatePresenter(var context: Context, var view: ICandidateDashboard.View): ICandidateDashboard.Presenter {

    val storeTitle = "Store"
    val unsubmittedTitle = "Unsubmitted Apps"
    val resultsTitle = "Results"
    val currentTitle = "Current Apps"

    /**
     * Starts with three empty lists, so sections built before the fetch completes have no items.
     */
    var applications: UserApplicationsResponse = UserApplicationsResponse(emptyList(), emptyList(), emptyList())
    /**
     * Replaced with a new list on each `itemSource` call; sections from earlier calls are not
     * reused.
     */
    var drawerSections: MutableList<DrawerSection>  = mutableListOf()
    
     /**
      * Order is fixed: current, unsubmitted, results, then store. With zero departments the list
      * has three sections; with one or more it has four.
      */
     override fun itemSource(): List<DrawerSection> {
        drawerSections  = arrayListOf()
        drawerSections.add(current())
        drawerSections.add(unsubmitted())
        drawerSections.add(results())
        if(StoreResource.departments.size > 0) drawerSections.add(store()) 
        return  drawerSections
    }

    /**
     * Only the three application sections are loaded and updated here; the store section is built
     * only through `itemSource`.
     */
    override fun initialLoad() {
        view.loadSection(currentTitle)
        view.loadSection(unsubmittedTitle)
        view.loadSection(resultsTitle)

        // On error `applications` is left unchanged, so the sections are rebuilt from the previous
        // data. On a first load that data is the empty initial response.
        UserService.getApplications(
            onComplete  = {
                applications = it
                view.updateSection(currentTitle, current())
                view.updateSection(unsubmittedTitle, unsubmitted())
                view.updateSection(resultsTitle, results())
            },
            onError     = {
                view.updateSection(currentTitle, current())
                view.updateSection(unsubmittedTitle, unsubmitted())
                view.updateSection(resultsTitle, results())
        })
    }

    /**
     * The cart count and stock flags are read when the section is built. They change only when the
     * section is built again.
     */
    fun store(): DrawerSection {
        val section = DrawerSection(
            title       = storeTitle,
            type        = DrawerSectionType.STORE
        )

        val items = mutableListOf<DrawerItem>()
        // Items follow the product order of allDepartment; tapping one opens that product.
        for(product in StoreResource.allDepartment.products)
            items.add(
                DrawerItem(
                    title           = product.name,
                    image           = product.image,
                    type            = DrawerItemType.STORE,
                    clickHandler    = {
                        view.addFragment(fragment =  ProductUI.getInstance(product), tag = "PRODUCT")
                    },
                    isOutOfStock    = product.outOfStock()
                )
            )

        // The count is concatenated into the title, so a cart with 3 items reads "CART (3)". The
        // navigation state is set before the fragment is added.
        section.headerButton = DrawerSectionButton(
            title           = "CART (" + UserSession.shoppingCart.totalItems() + ")",
            action    = {
                UserSession.navigation.currentNavigation = NavigationType.CART
                view.addFragment(fragment =  Cart.getInstance(), tag = "CART")
            }
        )
        // Sets the navigation state to SHOP, then opens the store dashboard fragment under the tag
        // "STORE_DASHBOARD".
        section.footerButton    =DrawerSectionButton(
            title           = "SHOP",
            action    = {
                UserSession.navigation.currentNavigation = NavigationType.SHOP
                view.addFragment(fragment =  StoreUI.getInstance(), tag = "STORE_DASHBOARD")
            }
        )

        section.items = items
        return section
    }

    /**
     * Each unsubmitted application becomes an INFO item with its status as subtitle. A null title
     * becomes an empty string. Tapping the item opens that application's detail fragment.
     */
    fun unsubmitted(): DrawerSection {
        val section = DrawerSection(
            title       = unsubmittedTitle,
            type        = DrawerSectionType.ACTION
        )

        val items = mutableListOf<DrawerItem>()
        for(app in applications.unsubmittedApplications)
            items.add(
                DrawerItem(
                    subTitle        = app.status,
                    title           = app.title ?: "",
                    clickHandler    = {
                        view.addFragment(InitialApplicationDetail.getInstance(app))
                    },
                    type            = DrawerItemType.INFO)
            )
        section.items = items
        return section
    }

    /**
     * Same item shape as `unsubmitted`, but built from `resultApplications`.
     */
    fun results(): DrawerSection{
        val section = DrawerSection(
            title       = resultsTitle,
            type        = DrawerSectionType.ACTION)

        val items = mutableListOf<DrawerItem>()
        for(app in applications.resultApplications)
            items.add(
                DrawerItem(
                    subTitle        = app.status,
                    title           = app.title ?: "",
                    clickHandler    = {view.addFragment(InitialApplicationDetail.getInstance(app))},
                    type            = DrawerItemType.INFO))
        section.items = items
        return section
    }

    /**
     * Same item shape as `unsubmitted`, but built from `currentApplications`.
     */
    fun current(): DrawerSection{
        val section = DrawerSection(
            title       = currentTitle,
            type        = DrawerSectionType.ACTION)

        val items = mutableListOf<DrawerItem>()

        for(app in applications.currentApplications)
            items.add(
                DrawerItem(
                    subTitle        = app.status,
                    title           = app.title ?: "",
                    clickHandler    = {view.addFragment(InitialApplicationDetail.getInstance(app))},
                    type            = DrawerItemType.INFO))

        section.items = items
        return section
    }

    /**
     * A null notification, or one whose application type is not INITIAL, is passed to the view as
     * null. Otherwise the view gets an action carrying two buttons.
     */
    override fun paymentIncidentNotification() {
        NotificationService.paymentIncidentNotification { it ->
            if(it == null || it.applicationType() != ApplicationType.INITIAL){
                view.paymentIncidentNotification(null)
                return@paymentIncidentNotification
            }

            val actions = mutableListOf<ActionButton>()
            // Adds one unit of the notification's product to the cart. The loading screen is
            // dismissed and the cart opened only inside the completion callback given to `add`.
            actions.add(
                ActionButton(
                    title           = "Complete Payment",
                    onClick    = {
                        view.presentLoadingScreen("Loading...")
                        ShoppingCartService.add(it.productGuid, 1, {
                            view.dismissLoadingScreen()
                            view.addFragment(fragment =  Cart.getInstance(), tag =  "CART")
                        })
                    }
                ))

            // Shown as a link. It fetches all orders and picks the first whose id equals the
            // notification's `orderId`.
            actions.add(
                ActionButton(
                    title           = "Order Details",
                    onClick    = {
                        view.presentLoadingScreen("Loading...")
                        OrderService.orders(
                            onComplete = { orders ->
                                val order = orders.firstOrNull { order -> order.id == it.orderId }
                                view.dismissLoadingScreen()
                                order?.let { view.addFragment(OrderDetail.getInstance(it)) }
                            }
                        )
                    },
                    isLink      = true
                )
            )
            // The button list is copied into an `ArrayList` for `actionsToTake`. The
            // notification's title and message supply the action's text.
            view.paymentIncidentNotification(
                action = Action(
                    title = it.title,
                    message = it.message(),
                    actionsToTake = ArrayList(actions)
                )
            )
        }
    }

}
