/*
 * Builds the training officer dashboard: the affiliation, course and store drawer sections and the
 * counted action tiles, all from data held in TrainingOfficerService, StoreResource and
 * EducationDirectory. Each item's tap pushes a fragment onto the view. actionItems loads the
 * roster, adds four actions and then refreshes the affiliation section. It also sets
 * affiliationUpdated, which load reads to decide whether to show that section as loading before it
 * fetches courses. Two ResultReceivers are handed to child fragments and rebuild the course or
 * affiliation section when a fragment sends result code 0. Each call to education(), affiliation()
 * or store() builds a new section from whatever the services hold at that moment.
 */
package org.garrania.android.presenters.dashboard

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver

import org.garrania.android.NREMT
import org.garrania.android.R
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.enumerations.dashboard.DashboardActionType
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.mdto.AgencySelectionType
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DashboardAction
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.models.education.course.Course
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.uifragments.affiliation.AddAffiliate
import org.garrania.android.uifragments.affiliation.AffiliationDetail
import org.garrania.android.uifragments.affiliation.AffiliationSelection
import org.garrania.android.uifragments.agency.SkillVerificationFragment
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.android.uifragments.education.course.CourseAgencyFragment
import org.garrania.android.uifragments.education.course.CourseRecertificationModelFragment
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.uifragments.education.course.CourseTypeFragment
import org.garrania.android.uifragments.mdto.AgencyRoster
import org.garrania.android.uifragments.mdto.AgencySelection
import org.garrania.android.uifragments.mdto.trainingofficer.TrainingOfficerTranscriptFragment
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.dashboard.ITrainingOfficerDashboard

class TrainingOfficerPresenter(var context: Context, var view: ITrainingOfficerDashboard.View) : ITrainingOfficerDashboard.Presenter {
    /**
     * Set only once the roster callback in actionItems has finished. load checks it so that a
     * filled affiliation section is not put back into its loading state.
     */
    private var affiliationUpdated = false
    val storeTitle = "Store"
    val educationTitle = "Courses"
    val affiliationTitle = "Affiliations"
    /**
     * Kept between calls. drawerSections() appends to this list and never clears it.
     */
    private var drawerSections: MutableList<DrawerSection> = mutableListOf()
    /**
     * Given to TrainingOfficerTranscriptFragment. On result code 0 it shows the course section as
     * loading, fetches the courses again and rebuilds the section in the fetch callback. Any other
     * result code is ignored. With a null handler, onReceiveResult runs on the thread that sends
     * the result.
     */
    private val educationReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            when(resultCode) {
                0 -> {
                    view.loadSection(educationTitle)
                    TrainingOfficerService.courses {
                        view.updateSection(educationTitle, education())
                    }
                }
            }
        }
    }
    /**
     * Given to AddAffiliate, AffiliationSelection and AffiliationDetail. On result code 0 it
     * rebuilds the affiliation section from the data the service already holds, with no new fetch,
     * so the update follows the loading call at once.
     */
    private val affiliationReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            when(resultCode) {
                0 -> {
                    view.loadSection(affiliationTitle)
                    view.updateSection(affiliationTitle, affiliation())
                }
            }
        }
    }


    /**
     * Replaced by an empty list at the start of each actionItems call and filled only inside the
     * roster callback, so it stays empty until the roster load completes.
     */
    var dashboardActions: MutableList<DashboardAction> = mutableListOf()

    /**
     * Puts the actions into their loading state, then waits for the roster load. The four actions
     * are added in a fixed order: skill verifications, inactive requests, affiliation requests and
     * medical director actions. Each badge count is read from the service when the roster callback
     * runs.
     */
    override fun actionItems() {
        this.view.actions(true)
        this.dashboardActions = mutableListOf()

        TrainingOfficerService.loadRoster({
            // The badge counts only skill items that have no training officer sign-off. For
            // example, three items with one signed off show 2. On tap, several agencies open a
            // selection screen, exactly one opens its verifications directly, and none does
            // nothing.
            this.dashboardActions.add(DashboardAction(DashboardActionType.SKILL_VERIFICATIONS, TrainingOfficerService.skillItemSource.filter { it.trainingOfficerSignOff == null }.size) {
                if (TrainingOfficerService.skillAgencies.size > 1){
                    view.addFragment(AgencySelection.getInstance(AgencySelectionType.Skills))
                }else if (TrainingOfficerService.skillAgencies.size == 1){
                    val agencyId = TrainingOfficerService.skillAgencies.first()
                    val agencyName = TrainingOfficerService.agency(agencyId).name
                    val members = TrainingOfficerService.agencySkillVerifications(agencyId)
                    view.addFragment(SkillVerificationFragment.getInstance(agencyId, agencyName, members))
                }
            })

            // This and the next two actions open an agency selection of the matching type only
            // when their source list is non-empty; otherwise the tap does nothing.
            this.dashboardActions.add(DashboardAction(DashboardActionType.INACTIVE_REQUESTS, TrainingOfficerService.inactiveItemSource.size) {
                if(TrainingOfficerService.inactiveItemSource.isNotEmpty()) {
                    view.addFragment(AgencySelection.getInstance(AgencySelectionType.Inactive))
                }
            })

            this.dashboardActions.add(DashboardAction(DashboardActionType.AFFILIATION_REQUESTS, TrainingOfficerService.requestItemSource.size) {
                if(TrainingOfficerService.requestItemSource.isNotEmpty()) {
                    view.addFragment(AgencySelection.getInstance(AgencySelectionType.Affiliations))
                }
            })

            this.dashboardActions.add(DashboardAction(DashboardActionType.MEDICAL_DIRECTOR_ACTIONS, TrainingOfficerService.denialItemSource.size){
                if(TrainingOfficerService.denialItemSource.isNotEmpty()){
                    view.addFragment(AgencySelection.getInstance(AgencySelectionType.Denials))
                }
            })

            // The view leaves its loading state only after all four actions exist. The affiliation
            // section is rebuilt because the roster data has just been loaded.
            this.view.actions(false)
            this.view.updateSection(affiliationTitle, affiliation())
            this.affiliationUpdated = true
        })
    }
    /**
     * Sections are added in the order affiliations, courses, then store. The store section is
     * added only when StoreResource has at least one department.
     */
    override fun drawerSections(): List<DrawerSection> {
        this.drawerSections.add(affiliation())
        this.drawerSections.add(education())

        if (StoreResource.departments.isNotEmpty()) {
            this.drawerSections.add(store())
        }

        return this.drawerSections
    }

    /**
     * The affiliation loading state is shown only if actionItems has not yet finished. The course
     * section is rebuilt in the callback once the courses arrive.
     */
    override fun load() {
        if (!this.affiliationUpdated) {
            this.view.loadSection(affiliationTitle)
        }

        this.view.loadSection(educationTitle)
        TrainingOfficerService.courses {
            this.view.updateSection(educationTitle, education())
        }
    }

    /**
     * Adds one item per product in allDepartment, marked from outOfStock(). The CART label holds
     * the item count at build time, for example "CART (3)", and changes only when the section is
     * rebuilt.
     */
    fun store(): DrawerSection {
        val drawerSection = DrawerSection(this.storeTitle, type = DrawerSectionType.STORE)
        val items: MutableList<DrawerItem> = mutableListOf()

        StoreResource.allDepartment.products.forEach {
            items.add(DrawerItem(null, it.name, null, it.image, null, DrawerItemType.STORE, {
                view.addFragment(Product.getInstance(it), "PRODUCT")
            }, null, it.outOfStock()))
        }
        drawerSection.headerButton = DrawerSectionButton("CART (${UserSession.shoppingCart.totalItems()})", {
            // The navigation state is set before the fragment is added, in both buttons.
            UserSession.navigation.currentNavigation = NavigationType.CART
            view.addFragment(Cart.getInstance(), "CART")
        })
        drawerSection.footerButton = DrawerSectionButton("SHOP", {
            UserSession.navigation.currentNavigation = NavigationType.SHOP
            view.addFragment(Store.getInstance(), "STORE_DASHBOARD")
        })

        drawerSection.items = items

        return drawerSection
    }

    /**
     * The add-course entry always comes first, followed by up to ten course events. Its tap
     * decides which step of course creation opens, based on how many affiliations and active
     * recertification models exist.
     */
    fun education(): DrawerSection {
        val drawerSection = DrawerSection(this.educationTitle)

        drawerSection.footerButton = DrawerSectionButton("VIEW ALL", {this.view.addFragment(TrainingOfficerTranscriptFragment.getInstance(this.educationReceiver), TrainingOfficerTranscriptFragment.tag)})

        if (TrainingOfficerService.events.isEmpty()) { /** Remove View All button if there are no courses */
            drawerSection.footerButton = null
        }

        val items: MutableList<DrawerItem> = mutableListOf()
        items.add(DrawerItem(null, NREMT.getApplicationContext().getString(R.string.add_course), null, null, null, DrawerItemType.ADD, {
            // With more than one affiliation the user must choose an agency. With exactly one, that
            // affiliation's agency is filled in and agency selection is skipped. With none, tapping does nothing.
            if (TrainingOfficerService.affiliations.size > 1) {
                view.addFragment(CourseAgencyFragment(CoursePresenter(Course(0, true), "TRAINING_OFFICER_DASHBOARD")))
            } else if (TrainingOfficerService.affiliations.size == 1) {
                val agency = TrainingOfficerService.affiliations.first().agency
                if (EducationDirectory.activeRecertificationModels.size > 1) { /** There are more than one recert model from which user will have to choose a recert model */
                    view.addFragment(CourseRecertificationModelFragment(CoursePresenter((Course(0, true, agency.agencyId, agency.name)), "TRAINING_OFFICER_DASHBOARD")))
                } else { /** Only one recert model so we save an extra screen showing one option */
                    val recertModelId = EducationDirectory.activeRecertificationModels.first().id
                    view.addFragment(CourseTypeFragment(CoursePresenter(Course(0, true, agency.agencyId, agency.name, modelId = recertModelId), "TRAINING_OFFICER_DASHBOARD")))
                }
            }
        }))

        // Only the first 10 courses are listed in the drawer
        TrainingOfficerService.events.take(10).forEach {
            // A null course name shows as an empty title. The completion date is the subtitle.
            items.add(DrawerItem(null, it.courseName ?: "", it.dateCompleted, null, null, DrawerItemType.INFO, {
                // Details are fetched on the first tap and stored on the event, so later taps open
                // the review without another request. On failure the warning goes to view.onError
                // and nothing is stored.
                if (it.details == null) {
                    AgencyEducationService.getAgencyCourse(it.id,
                        {course ->
                        it.details = course
                        view.addFragment(CourseReviewFragment(CoursePresenter(course.toCourse(), "TRAINING_OFFICER_DASHBOARD")))
                    },
                        {warn ->
                            view.onError(warn)
                        })
                } else {
                    // Reached only when details were already stored by an earlier fetch.
                    view.addFragment(CourseReviewFragment(CoursePresenter(it.details!!.toCourse(),"TRAINING_OFFICER_DASHBOARD")))
                }
            }))
        }

        drawerSection.items = items

        return drawerSection
    }

    /**
     * Active affiliations are listed first, then pending requests. ADD, MANAGE and the pending
     * items all pass affiliationReceiver so that their screens can trigger a rebuild.
     */
    fun affiliation(): DrawerSection {
        val drawerSection = DrawerSection(this.affiliationTitle)
        drawerSection.headerButton = DrawerSectionButton("ADD", {
            view.addFragment(AddAffiliate.getInstance("TRAINING_OFFICER_DASHBOARD", affiliationReceiver))
        })

        drawerSection.footerButton = DrawerSectionButton("MANAGE", {
            view.addFragment(AffiliationSelection.getInstance("TRAINING_OFFICER_DASHBOARD", affiliationReceiver),  "affiliation_selection")
        })

        val items: MutableList<DrawerItem> = mutableListOf()
        TrainingOfficerService.affiliations.forEach {
            // A null or empty roster gives "No Members", one member gives "1 Member", and four
            // give "4 Members".
            val members = if (it.roster.isNullOrEmpty()) {
                "No Members"
            } else if (it.roster.size == 1){
                "1 Member"
            } else {
                "${it.roster.size} Members"
            }

            items.add(DrawerItem(null, it.agency.name, members, null, null, DrawerItemType.INFO, {
                view.addFragment(AgencyRoster.getInstance(it.agency))
            }))
        }


        TrainingOfficerService.pendingAffiliations.forEach {
            // Pending items carry the "PENDING" label and status, and the request date is
            // converted by fromWindowsToString for the subtitle.
            items.add(DrawerItem("PENDING", it.agency.name, fromWindowsToString(it.requestedOn), null, null, DrawerItemType.INFO, {
                view.addFragment(AffiliationDetail.getInstance(it.agency.agencyId, affiliationReceiver))
            }, DashboardStatusEnum.PENDING))
        }

        // With no active or pending affiliations, the section becomes EMPTY, shows the
        // no-affiliations text and drops MANAGE, while the ADD header stays.
        if (items.isEmpty()) {
            drawerSection.type = DrawerSectionType.EMPTY
            drawerSection.info = NREMT.getApplicationContext().getString(R.string.no_affiliations)
            drawerSection.footerButton = null
        }

        drawerSection.items = items

        return drawerSection
    }
}
