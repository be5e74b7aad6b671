/*
 * Builds the drawer sections of a certification dashboard from the shared UserSession and
 * StoreResource state, and turns taps on their items and buttons into fragments pushed through the
 * view. candidate() and certified() append the sections they need to the shared drawerSections
 * list and return it. ResultReceivers handed to affiliation and recertification fragments rebuild
 * the affected section when those fragments report back: they first mark it loading with
 * view.loadSection, then replace it with view.updateSection. Submitting the recertification
 * application goes through a confirmation dialog, then submitApplication, postRecertProcess and an
 * application reload before the section is redrawn.
 */
package org.garrania.android.presenters.dashboard

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver

import com.google.gson.Gson

import org.garrania.android.NREMT
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.recertification.AuditLevelType
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepStatusEnum
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepTypeEnum
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.models.education.course.Course
import org.garrania.android.models.recertification.ApplicationStepModel
import org.garrania.android.models.responsemodels.BadRequest
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.education.EducationService
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.uifragments.affiliation.AddAffiliate
import org.garrania.android.uifragments.affiliation.AffiliationDetail
import org.garrania.android.uifragments.affiliation.AffiliationSelection
import org.garrania.android.uifragments.common.HtmlViewer
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.uifragments.education.course.CourseTypeFragment
import org.garrania.android.uifragments.provider.education.ManageEducation
import org.garrania.android.uifragments.provider.education.ProviderTranscriptFragment
import org.garrania.android.uifragments.recertification.ApplicationStepsFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.dashboard.IMyCertificationDashboard

class MyCertificationPresenter(var context: Context, var view: IMyCertificationDashboard.View) :
    IMyCertificationDashboard.Presenter {

    /**
     * Sections accumulate across calls. candidate() and certified() append without clearing, so
     * calling either one twice on the same presenter returns the earlier sections plus fresh
     * copies.
     */
    var drawerSections = mutableListOf<DrawerSection>()

    /**
     * affiliationTitle and recertificationTitle also serve as the keys passed to view.loadSection
     * and view.updateSection, so a rebuilt section must carry the same title it was first built
     * with.
     */
    val educationTitle = "Education"
    val storeTitle = "Store"
    val affiliationTitle = "Affiliations"
    val recertificationTitle = "Recertification"
    val auditTitle = "Audit"

    /**
     * Candidate drawer order: the audit section (only when audit() returns one), then education
     * (always), then the store (only when StoreResource has departments). No affiliation or
     * recertification section is added here.
     */
    override fun candidate(): List<DrawerSection> {

        val audit = audit()

        if (audit != null) {
            drawerSections.add(audit)
        }

        drawerSections.add(education())

        if (!StoreResource.departments.isEmpty()) {
            drawerSections.add(store())
        }

        return drawerSections
    }

    /**
     * The audit section is considered only when recertification() returns null, so the two never
     * appear together here. Education and affiliation are always added, and the store only when
     * departments exist.
     */
    override fun certified(): List<DrawerSection> {

        val recertification = recertification()

        if (recertification != null) {

            drawerSections.add(recertification)

        } else {

            val audit = audit()

            if (audit != null) {

                drawerSections.add(audit)
            }
        }

        drawerSections.add(education())

        if (!StoreResource.departments.isEmpty()) {

            drawerSections.add(store())
        }

        drawerSections.add(affiliation())

        return drawerSections
    }

    override fun goToApplication()
    {
        view.addFragment(ApplicationStepsFragment.getInstance("MY_CERTIFICATION_DASHBOARD"), "APPLICATION_STEPS_FRAGMENT")
    }

    /**
     * Adds one item per product in StoreResource.allDepartment, even though callers gate this
     * section on the departments list. Tapping an item opens the Product fragment for that
     * product.
     */
    fun store(): DrawerSection {

        val section = DrawerSection(storeTitle, type = DrawerSectionType.STORE)

        val items = mutableListOf<DrawerItem>()

        for (product in StoreResource.allDepartment.products) {

            items.add(
                DrawerItem(null, product.name, null,
                    product.image, null,
                    DrawerItemType.STORE, {
                    view.addFragment(Product.getInstance(product), "PRODUCT")
                }, outOfStock = product.outOfStock()))
        }

        // The count is read once, when the section is built. For example, 3 items gives "CART
        // (3)", and later cart changes do not show until store() runs again.
        var title = "CART (" + UserSession.shoppingCart.totalItems() + ")"

        section.headerButton = DrawerSectionButton(title = title) {

            // The navigation state is set before the fragment is added, both here and for the SHOP
            // button below.
            UserSession.navigation.currentNavigation = NavigationType.CART

            view.addFragment(Cart.getInstance(), "CART")
        }

        title = "SHOP"

        section.footerButton = DrawerSectionButton(title = title) {

            UserSession.navigation.currentNavigation = NavigationType.SHOP

            view.addFragment(Store.getInstance(), "STORE_DASHBOARD")
        }

        section.items = items

        return section
    }

    /**
     * The header and footer buttons are set first and then cleared by later checks, so the order
     * of these blocks decides what remains. The "add course" item always comes first in the list,
     * ahead of the course entries.
     */
    fun education(): DrawerSection {

        val section = DrawerSection(educationTitle)

        // MANAGE appears only for a user without the MODS right, with no pending application and
        // with at least one registration.
        if (!UserSession.navigation.hasRight(Rights.MODS) && !UserSession.certification.hasPendingApplication &&
            !UserSession.certification.registrations.isEmpty()) {

            section.headerButton = DrawerSectionButton(title = "MANAGE") {
                view.addFragment(ManageEducation(), "ManageEducationFragment")
            }
        }

        // A level-three audit removes the header even when the MANAGE conditions above held.
        if (UserSession.certification.auditStatus.isUnderAudit &&
            UserSession.certification.auditStatus.level == AuditLevelType.LEVEL_THREE) {

            section.headerButton = null
        }


        section.footerButton = DrawerSectionButton(title = "TRANSCRIPT") {

            view.addFragment(ProviderTranscriptFragment(), "ProviderTranscriptFragment")
        }

        // TRANSCRIPT is dropped when the user has no courses, leaving the section with no footer.
        if (UserSession.certification.courses.isEmpty()) {
            section.footerButton = null
        }

        val items = mutableListOf<DrawerItem>()

        items.add(
            DrawerItem(
                title = NREMT.applicationContext.getString(R.string.add_course),
                itemType = DrawerItemType.ADD,
                callback = {
                    val course = Course()
                    val presenter = CoursePresenter(course,"MY_CERTIFICATION_DASHBOARD")
                    view.addFragment(CourseTypeFragment(presenter))
                }
            )
        )

        // Show at most ten courses
        val courses = when (UserSession.certification.courses.count() > 10) {
            // With more than ten courses, only the first ten in list order are shown. For example,
            // 14 courses give 10 items plus the "add course" item.
            true -> UserSession.certification.courses.subList(0, 10)
            false -> UserSession.certification.courses
        }

        for (course in courses) {

            items.add(
                DrawerItem(title = course.name ?: "",
                    subtitle = course.dateCompleted,
                    itemType = DrawerItemType.INFO,
                    callback = {

                        val details = course.details

                        if (details == null) {

                            // Details are fetched on the first tap and stored on the course
                            // object. Later taps on the same course take the else branch and skip
                            // the network call, and a failed fetch only shows an alert.
                            EducationService.getCourseDetails(
                                course.id.toString(),
                                {
                                    course.details = it

                                    val newPresenter = CoursePresenter(it.toCourse(), "MY_CERTIFICATION_DASHBOARD")
                                    view.addFragment(CourseReviewFragment(newPresenter))
                                },
                                {
                                    view.presentAlert(context.getString(R.string.error),
                                        context.getString(R.string.unavailable))
                                })

                        } else {

                            val newPresenter = CoursePresenter(details.toCourse(), "MY_CERTIFICATION_DASHBOARD")
                            view.addFragment(CourseReviewFragment(newPresenter))
                        }
                    })
            )
        }

        section.items = items

        return section
    }

    /**
     * Because the Handler is null, onReceiveResult runs on the thread that calls send. Only result
     * code 0 triggers a refresh, and any other code is ignored.
     */
    private val affiliationReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

            super.onReceiveResult(resultCode, resultData)

            if (resultCode == 0) {
                view.loadSection(affiliationTitle)
                // The section is rebuilt from the affiliation lists UserSession holds at this
                // moment. Nothing is fetched here.
                view.updateSection(affiliationTitle, affiliation())
            }
        }
    }

    /**
     * Lists pending affiliations first, labelled "PENDING" with their request date, then approved
     * affiliations with their approval date. Every item opens AffiliationDetail wired to the same
     * refreshing receiver.
     */
    fun affiliation(): DrawerSection {

        val section = DrawerSection(affiliationTitle)

        section.headerButton = DrawerSectionButton(title = "ADD") {

            // ADD and MANAGE pass affiliationReceiver so that the affiliation section is rebuilt
            // when those screens report a result code of 0.
            view.addFragment(AddAffiliate.getInstance("MY_CERTIFICATION_DASHBOARD", affiliationReceiver))
        }

        section.footerButton =  DrawerSectionButton(title = "MANAGE") {
            view.addFragment(AffiliationSelection.getInstance("MY_CERTIFICATION_DASHBOARD", affiliationReceiver), "affiliation_selection")
        }

        val items = mutableListOf<DrawerItem>()

        for (affiliation in UserSession.certification.pendingAffiliations) {

            items.add(
                DrawerItem(
                    "PENDING",
                    affiliation.agency.name,
                    affiliation.requestedOn.fromWindowsToString(),
                    itemType = DrawerItemType.INFO,
                    status =  DashboardStatusEnum.PENDING,
                    callback = {
                        view.addFragment(AffiliationDetail.getInstance(affiliation.agency.agencyId, affiliationReceiver))
                    }
                )
            )
        }

        for (affiliation in UserSession.certification.affiliations) {

            items.add(
                DrawerItem(
                    title = affiliation.agency.name,
                    subtitle = affiliation.approvedOn.fromWindowsToString(),
                    itemType = DrawerItemType.INFO,
                    callback = {
                        view.addFragment(AffiliationDetail.getInstance(affiliation.agency.agencyId, affiliationReceiver))
                    }
                )
            )
        }

        if (items.isEmpty()) {

            // With no affiliations at all, the section switches to the EMPTY type with an info
            // message and loses its MANAGE footer, but keeps the ADD header.
            section.type = DrawerSectionType.EMPTY
            section.info = NREMT.applicationContext.getString(R.string.no_affiliations)
            section.footerButton = null
        }

        section.items = items

        return section
    }

    /**
     * Returns a section only while the user is under audit at LEVEL_THREE. A missing level or any
     * other level yields null.
     */
    fun audit(): DrawerSection? {

        val audit = UserSession.certification.auditStatus

        if (!audit.isUnderAudit || audit.level == null) {

            return null
        }

        // The level was null-checked above, and the !! reads the property again for the when.
        when (audit.level!!) {

            AuditLevelType.LEVEL_THREE -> {

                // Falls back to string resources when the audit has no title or caption.
                val section =  DrawerSection(audit.title ?: context.getString(R.string.audit),
                    type = DrawerSectionType.AUDIT, info = audit.titleCaption
                        ?: context.getString(R.string.audit_placeholder))

                section.footerButton = DrawerSectionButton(title = "VIEW MORE") {

                    // A missing subtitle or verbiage is replaced by an empty string before the
                    // HtmlViewer is built.
                    val fragment = HtmlViewer.getInstance(null, audit.subtitle ?: "", audit.verbiage ?: "")
                    view.addFragment(fragment, "AUDIT_VIEW_TAG")
                }

                return section
            }
            else -> {

                return null
            }
        }
    }

    /**
     * Reacts to any result code, unlike affiliationReceiver. It marks the section loading, reloads
     * the application, then rebuilds the section. If recertification() returns null after the
     * reload, updateSection is not called.
     */
    private val recertificationReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

            super.onReceiveResult(resultCode, resultData)

            view.loadSection(recertificationTitle)

            UserSession.certification.getApplication {
                recertification()?.let { view.updateSection(recertificationTitle, it) }
            }
        }
    }

    /**
     * Used for agency-affiliation steps, because they change both sections. The affiliation
     * section is rebuilt right away from session state, while the recertification section waits
     * for the application reload.
     */
    private val affiliationRecertificationReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

            super.onReceiveResult(resultCode, resultData)

            view.loadSection(affiliationTitle)
            view.loadSection(recertificationTitle)

            view.updateSection(affiliationTitle, affiliation())

            UserSession.certification.getApplication {
                recertification()?.let { view.updateSection(recertificationTitle, it) }
            }
        }
    }

    /**
     * Returns null when the application is ineligible, not yet due, has no steps, or its own audit
     * is under audit at LEVEL_THREE. Otherwise it lists the step items, sets a SUBMIT header when
     * a submission is pending, and always adds an APPLICATION footer.
     */
    fun recertification(): DrawerSection? {

        val application = UserSession.certification.application

        if (application.ineligible ||
            application.applicationStatus() == ApplicationStatus.NotDue ||
            application.steps.isEmpty()) {

            return null
        }

        when {
            // The nested when checks a single case: an application audit that is under audit at
            // LEVEL_THREE hides the whole section.
            application.audit != null && application.audit!!.isUnderAudit -> {

                when {
                    application.audit!!.level == AuditLevelType.LEVEL_THREE -> {

                        return null
                    }
                }
            }
        }

        val section = DrawerSection(recertificationTitle)

        // Each raw step is converted into the model that stepAction and the DrawerItem fields
        // read.
        val recertificationSteps = application.steps.map { it.convert() }
        val items = mutableListOf<DrawerItem>()

        val audit = UserSession.certification.auditStatus

        // This check reads the session-wide auditStatus, not application.audit. An "Under Audit"
        // item then comes before the steps and opens the same HtmlViewer as the audit section.
        if (audit.isUnderAudit) {

            items.add(
                DrawerItem(
                    title = "Under Audit",
                    itemType = DrawerItemType.RECERT_AUDIT,
                    iconImage = R.drawable.manage_search,
                    callback = {

                        val fragment = HtmlViewer.getInstance(null, audit.subtitle!!, audit.verbiage!!)
                        view.addFragment(fragment, "AUDIT_VIEW_TAG")
                    }
                )
            )
        }

        for (item in recertificationSteps) {

            items.add(DrawerItem(
                title = item.title,
                subtitle = item.description,
                iconImage = item.type.icon,
                itemType = DrawerItemType.RECERT, callback = {stepAction(item)},
                status = item.status.dashboardStatus))

            // When several submission steps are pending, each one overwrites the header, so the
            // last one in step order wins.
            if (item.type == ApplicationStepTypeEnum.SUBMISSION && item.status == ApplicationStepStatusEnum.PENDING) {

                section.headerButton = DrawerSectionButton(title = "SUBMIT") {stepAction(item)}
            }
        }

        section.items = items

        section.footerButton = DrawerSectionButton(title = "APPLICATION") { goToApplication() }

        return section
    }

    /**
     * Submission steps go to the confirmation flow. Every other step asks RecertificationService
     * for a fragment and tag, passing a receiver that matches the sections the step can change.
     */
    private fun stepAction(step: ApplicationStepModel) {

        when (step.type) {

            ApplicationStepTypeEnum.SUBMISSION -> {

                prepareToSubmit()
            }
            else -> {

                val receiver = when (step.type) {

                    ApplicationStepTypeEnum.AGENCY_AFFILIATION ->  affiliationRecertificationReceiver
                    else ->  recertificationReceiver
                }

                val (fragment, tag) = RecertificationService.stepAction(step, receiver)

                // A fragment is added only when both halves of the pair are non-null. Otherwise
                // the step is printed to standard output and nothing opens.
                if (fragment != null && tag != null) {

                    view.addFragment(fragment, tag)

                } else {

                    println(step.toString())
                    println("ERROR: COULD NOT FIND NAVIGATION ACTION")
                }
            }
        }
    }

    /**
     * Both branches run the same submission chain and differ only in the prompt and in how a
     * submit failure is reported. The section is put into its loading state before any call
     * starts, and every outcome ends with updateSection.
     */
    private fun prepareToSubmit() {

        val application = UserSession.certification.application

        // Ask for confirmation before submitting while an affiliation is still pending.

        if (UserSession.certification.hasPendingAffiliation()) {

            // Shown when an affiliation is still pending. PROCEED runs the submission, while
            // CANCEL only dismisses the dialog.
            AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(context.getString(R.string.pending_affiliation))
                .setMessage(context.getString(R.string.we_noticed_pending))
                .setPositiveButton(R.string.proceed) { _: DialogInterface, _: Int ->

                    view.loadSection(recertificationTitle)

                    // The order is submitApplication, then postRecertProcess with the application
                    // id, then getApplication to refresh the session, then the redraw. A failure
                    // at either service call redraws from the current session state and passes the
                    // raw error text to view.onError.
                    RecertificationService.submitApplication(application, {

                        RecertificationService.postRecertProcess(application.id, {

                            UserSession.certification.getApplication {

                                view.updateSection(recertificationTitle, recertification()!!)
                            }

                        }, {

                            view.updateSection(recertificationTitle, recertification()!!)
                            view.onError(it)
                        })

                    }, {

                        view.updateSection(recertificationTitle, recertification()!!)
                        view.onError(it)
                    })
                }
                .setNeutralButton(R.string.cancel) { di: DialogInterface, _: Int ->
                    di.dismiss()
                }.show()

        } else {

            // Shown when no affiliation is pending. The confirm callback runs the same chain as
            // the PROCEED button above.
            AlertUtil.present(context, context.getString(R.string.submit_application),
                context.getString(R.string.confirm_submit),
                context.getString(R.string.confirm), {

                    view.loadSection(recertificationTitle)

                    RecertificationService.submitApplication(application, {

                        RecertificationService.postRecertProcess(application.id, {

                            UserSession.certification.getApplication {

                                view.updateSection(recertificationTitle, recertification()!!)
                            }

                        }, {

                            view.updateSection(recertificationTitle, recertification()!!)
                            view.onError(it)
                        })

                    }, {

                        view.updateSection(recertificationTitle, recertification()!!)

                        // Here a submit failure is parsed as a BadRequest JSON body. A non-empty
                        // results list shows the first result's message, and otherwise the
                        // top-level message is shown.
                        val response = Gson().fromJson(it, BadRequest::class.java)

                        if (response.results.isNotEmpty()) {

                            view.onError(response.results.first().message)

                        } else {

                            view.onError(response.message)
                        }
                    })
                }, negativeTitle = context.getString(R.string.cancel))
        }
    }
}
