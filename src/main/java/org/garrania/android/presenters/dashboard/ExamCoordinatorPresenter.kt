package org.garrania.android.presenters.dashboard

import android.content.Context
import org.garrania.android.enumerations.dashboard.DashboardActionType
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DashboardAction
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.models.documents.DocumentPage
import org.garrania.android.models.exam.CombinedExam
import org.garrania.android.models.exam.Exam
import org.garrania.android.models.exam.ExamRequest
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.documents.DocumentService
import org.garrania.android.services.exams.ExamService
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.documents.DocumentsFragment
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.android.uifragments.exam.ExamDetailFragment
import org.garrania.android.uifragments.exam.ExamRequestDetailFragment
import org.garrania.android.uifragments.exam.ExamsFragment
import org.garrania.android.utility.extensionfunctions.fromMMDDYYYY
import org.garrania.android.views.dashboard.IExamCoordinatorDashboard

/**
 * A presenter for dashboards for exam coordinators
 * @property context the context
 * @property view the view
 */
class ExamCoordinatorPresenter(context: Context, view: IExamCoordinatorDashboard.View) : IExamCoordinatorDashboard.Presenter {
    var context = context
    var view = view

    var dashboardActions: MutableList<DashboardAction> = ArrayList()
    private var drawerSections: MutableList<DrawerSection> = ArrayList()

    // Dashboard action keys
    val requestedExamsActionKey = "REQUESTED_EXAMS_ACTION_KEY"
    /**
     * These three keys must stay distinct, because the "actions.size == 3" check counts keys.
     */
    val scheduledExamsActionKey = "SCHEDULED_EXAMS_ACTION_KEY"
    val declinedExamsActionKey = "DECLINED_EXAMS_ACTION_KEY"

    internal var combinedExams = ArrayList<CombinedExam>()
    private var approvedExams = ArrayList<Exam>()
    internal var requestedExams = ArrayList<ExamRequest>()
    internal var declinedExams = ArrayList<ExamRequest>()

    // Section titles
    private val storeTitle = "Store"
    internal val examTitle = "Exams"
    private val documentTitle = "Documents"
    private val lookingTitle = "Looking for something?"

    /**
     * Loads the drawer for an exam coordinator
     *
     * @return A list of drawer sections to put onto the nav drawer
     */
    override fun drawerSections(): List<DrawerSection> {
        drawerSections = ArrayList()

        // Load exams section
        drawerSections.add(exams(ArrayList()))

        // Load documents section
        drawerSections.add(documents(ArrayList()))

        // Load store section
        if (StoreResource.departments.isNotEmpty()) drawerSections.add(store())

        // Load looking section
        drawerSections.add(looking())

        // The list is a field and is replaced at the start of each call, so every call returns one
        // full set of sections.
        return drawerSections
    }

    /**
     * Loads the dashboard for an exam coordinator
     */
    override fun load() {
        // The three exam callbacks share this map, and each adds its own key. The exam section is
        // rebuilt only when the map holds all three keys, so it does not matter which query
        // answers last.
        val actions = mutableMapOf<String, DashboardAction>()

        // The view gets the map while it is still empty. The counts are sent again once all three
        // exam queries have answered.
        this.view.actions(actions)

        // The sections are shown before any data arrives. Later they are replaced through
        // updateSection, keyed by the same title.
        this.view.loadSection(this.examTitle)

        this.view.loadSection(this.documentTitle)

        // The list is reset on every load, because each exam callback only appends to it.
        this.combinedExams = arrayListOf()

        // Load requested exams
        ExamService.requested({ requestedExams ->
            actions[this.requestedExamsActionKey] = DashboardAction(DashboardActionType.EXAMS_REQUESTED, requestedExams.size, {})

            // The requests are kept so that a tapped drawer item can find its detail screen.
            this.requestedExams = requestedExams

            requestedExams.forEach {
                // When a date does not parse as MM/DD/YYYY, it falls back to 01/01/1900, so that
                // exam sorts last in the newest-first list.
                this.combinedExams.add(CombinedExam(
                        it.id.toInt(),
                        it.title(),
                        it.location,
                        it.level,
                        it.date.fromMMDDYYYY() ?: "01/01/1900".fromMMDDYYYY()!!,
                        it.date,
                        it.time,
                        DashboardStatusEnum.PENDING
                ))
            }

            // When we've completed all 3 queries, we can load the exams
            if (actions.size == 3) {
                // This runs only in whichever callback fills the third key. If any of the three
                // queries never calls back, the exam section keeps its placeholder.
                this.view.updateSection(this.examTitle, this.exams(this.combinedExams))

                this.view.actions(actions)
            }
        })

        // Load scheduled exams
        ExamService.scheduled({ scheduledExams ->
            actions[this.scheduledExamsActionKey] = DashboardAction(DashboardActionType.EXAMS_SCHEDULED, scheduledExams.size, {})

            // Scheduled exams are not stored. Tapping one finds its detail through approvedExams,
            // matched by id.
            scheduledExams.forEach {
                this.combinedExams.add(CombinedExam(
                        it.id.toInt(),
                        it.title(),
                        it.location,
                        it.level,
                        it.date.fromMMDDYYYY() ?: "01/01/1900".fromMMDDYYYY()!!,
                        it.date,
                        it.time,
                        DashboardStatusEnum.SCHEDULED
                ))
            }

            // When we've completed all 3 queries, we can load the exams
            if (actions.size == 3) {
                this.view.updateSection(this.examTitle, this.exams(this.combinedExams))

                this.view.actions(actions)
            }
        })

        // Load declined exams
        ExamService.declined({ declinedExams ->
            actions[this.declinedExamsActionKey] = DashboardAction(DashboardActionType.EXAMS_DECLINED, declinedExams.size, {})

            this.declinedExams = declinedExams

            declinedExams.forEach {
                this.combinedExams.add(CombinedExam(
                        it.id.toInt(),
                        it.title(),
                        it.location,
                        it.level,
                        it.date.fromMMDDYYYY() ?: "01/01/1900".fromMMDDYYYY()!!,
                        it.date,
                        it.time,
                        DashboardStatusEnum.DECLINED
                ))
            }

            // When we've completed all 3 queries, we can load the exams
            if (actions.size == 3) {
                this.view.updateSection(this.examTitle, this.exams(this.combinedExams))

                this.view.actions(actions)
            }
        })

        // Load approved exams
        ExamService.approved({ exams -> this.approvedExams = exams })

        // Load documents
        DocumentService.examCoordinator({
            // Documents update on their own and are not held back by the exam queries.
            this.view.updateSection(this.documentTitle, documents(it))
        })
    }

    /**
     * Builds a drawer section for store items
     *
     * @return A drawer section for store items
     */
    fun store(): DrawerSection {
        val section = DrawerSection(storeTitle, type = DrawerSectionType.STORE)

        val items = mutableListOf<DrawerItem>()

        // Iterate through the departments' products and create an item for each one
        StoreResource.allDepartment.products.forEach {
            items.add(DrawerItem(
                    title = it.name,
                    image = it.image,
                    type = DrawerItemType.STORE,
                    action = { this.view.addFragment(Product.getInstance(it), "PRODUCT") },
                    outOfStock = it.outOfStock()
            ))
        }

        // The cart count is read once, when the section is built. The label does not change as the
        // cart changes.
        section.headerButton = DrawerSectionButton("CART (${UserSession.shoppingCart.totalItems()})", {
            UserSession.navigation.currentNavigation = NavigationType.CART
            this.view.addFragment(Cart.getInstance(), "CART")
        })

        section.footerButton = DrawerSectionButton("SHOP", {
            UserSession.navigation.currentNavigation = NavigationType.SHOP
            this.view.addFragment(Store.getInstance(), "STORE_DASHBOARD")
        })

        section.items = items

        return section
    }

    /**
     * Builds a drawer section for documents
     *
     * @param pages the dashboard documents from the exam coordinator
     * @return A drawer section for documents
     */
    fun documents(pages: ArrayList<DocumentPage>): DrawerSection {
        val section = DrawerSection(documentTitle, type = DrawerSectionType.ACTION)
        val items = mutableListOf<DrawerItem>()

        // When pages is empty, the section has no items.
        pages.forEach { page ->
            items.add(DrawerItem(
                    title = page.title,
                    type = DrawerItemType.INFO,
                    action = { this.view.addFragment(DocumentsFragment.getInstance(page)) }
            ))
        }

        section.items = items

        return section
    }

    /**
     * Builds a drawer section for exams
     *
     * @param exams the exams to be viewed by the exam coordinator
     * @return A drawer section for exams
     */
    fun exams(exams: ArrayList<CombinedExam>): DrawerSection {
        val section = DrawerSection(examTitle, type = DrawerSectionType.ACTION)
        val items = mutableListOf<DrawerItem>()

        when {
            exams.isEmpty() -> {
                // The empty state replaces the item list with the info text, and it gets no footer
                // button.
                section.type = DrawerSectionType.EMPTY
                section.info = "You do not have any approved exams."
            }
            else -> {
                // sortedWith returns a new list, so the caller's order is untouched. Items are
                // shown newest date first.
                exams.sortedWith(compareByDescending({ it.date })).forEach { exam ->
                    items.add(DrawerItem(
                            title = exam.title,
                            body = exam.level,
                            type = DrawerItemType.INFO,
                            toolTip = exam.status,
                            action = {
                                val approvedExam = this.approvedExams.find { it.id == exam.id }
                                val requestedExam = this.requestedExams.find { it.id == exam.id.toString() }
                                val declinedExam = this.declinedExams.find { it.id == exam.id.toString() }

                                when {
                                    // The lookup order is approved, then requested, then declined.
                                    // An approved exam wins over a request with the same id.
                                    // Request ids are strings, so they are compared against the
                                    // exam id as text. If the id is in none of the lists, a tap
                                    // does nothing.
                                    approvedExam != null -> this.view.addFragment(ExamDetailFragment.getInstance(approvedExam))
                                    requestedExam != null -> this.view.addFragment(ExamRequestDetailFragment.getInstance(requestedExam))
                                    declinedExam != null -> this.view.addFragment(ExamRequestDetailFragment.getInstance(declinedExam))
                                }
                            }
                    ))
                }

                section.items = items

                // "VIEW ALL" appears only with two or more items. It gets the full unsorted list
                // along with the approved and requested exams.
                if (items.size > 1) {
                    section.footerButton = DrawerSectionButton("VIEW ALL", {
                        this.view.addFragment(ExamsFragment.getInstance(exams, this.approvedExams, this.requestedExams))
                    })
                }
            }
        }

        return section
    }

    /**
     * Builds a drawer section for information about what more the user can find
     *
     * @return A drawer section for looking information
     */
    private fun looking(): DrawerSection {
        val section = DrawerSection(lookingTitle, type = DrawerSectionType.INFO)

        section.info = "We're working on adding to the app.\n\nYou may continue to use the " +
                "National Registry website to manage your exams including reservation lists and remedial training."

        return section
    }
}
