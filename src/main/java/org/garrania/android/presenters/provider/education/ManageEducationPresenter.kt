/*
 * Presents a provider's recertification status and education assignments to an IManageEducation
 * view. The header getters read the current registration and progress from UserSession, but
 * recertificationModel reads the lateinit model, which is assigned when loadEducation succeeds, so
 * it must not be called before then. loadEducation asks EducationService for current assignments
 * and builds one drawer section per component with one item per topic. It hands those sections to
 * the view, then refreshes recertification progress on an IO coroutine before setting up the
 * profile and dismissing the loading screen. Finishing an assignment fragment opened from a topic
 * triggers a full reload.
 */
package org.garrania.android.presenters.provider.education

import android.os.Bundle
import android.os.ResultReceiver
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.models.education.recertification.RecertificationModel
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.Topic
import org.garrania.android.models.responsemodels.EducationResponseModel
import org.garrania.android.services.UserService
import org.garrania.android.services.education.EducationService
import org.garrania.android.uifragments.provider.education.course.AddAssignment
import org.garrania.android.uifragments.provider.education.course.ComponentDetails
import org.garrania.android.views.provider.education.IManageEducation

class ManageEducationPresenter(view: IManageEducation.View) : IManageEducation.Presenter {

    /**
     * Scope for the progress refresh launched at the end of a successful load; that work runs on
     * the IO dispatcher.
     */
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Assigned from EducationDirectory in the success callback of loadEducation; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var model: RecertificationModel

    var education: EducationResponseModel = EducationResponseModel()

    var view: IManageEducation.View = view

    /**
     * Both non-null assertions throw if there is no current registration or it has no level
     * description.
     */
    override fun providerLevel(): String { return UserSession.certification.currentRegistration!!.levelDescription!!.toUpperCase(Locale.ROOT) }

    override fun providerName(): String { return UserSession.profile.name.firstFullName }

    override fun recertificationCycleDates(): String { return UserSession.certification.currentRegistration!!.getRollingRecertDates() }

    override fun recertificationMaxProgress(): Int { return UserSession.certification.currentRegistration!!.daysInRecertCycle().toInt() }

    override fun recertificationCompletedProgress(): Int { return UserSession.certification.currentRegistration!!.daysCompletedInCycle().toInt() }

    override fun recertificationModel(): String { return model.label }

    /**
     * Zero days reads as due today and negative days as the late fee period. With an extension,
     * the date is prefixed with a middle dot separator; for example, 5 days gives "Extension Date:
     * <extension> · 5 days left".
     */
    override fun recertificationDaysLeft(): String {
        var days        = UserSession.certification.currentRegistration!!.daysRemainingInCycle().toInt()
        var daysLeft    = ""

        if (UserSession.certification.currentRegistration!!.hasExtension()) {
            val extension   = UserSession.certification.currentRegistration!!.rollingRecertExtension()

            if (days == 0) {
                daysLeft = "Extension Date: $extension \u00B7 Due Today"
            } else if (days > 1) {
                daysLeft = "Extension Date: $extension \u00B7 " + days + " days left"
            } else if (days == 1){
                daysLeft = "Extension Date: $extension \u00B7 1 day left"
            } else {
                daysLeft = "Extension Date: $extension \u00B7 Late Fee Period"
            }
        } else {
            if (days == 0) {
                daysLeft = "Due Today"
            } else if (days > 1) {
                daysLeft = "$days days left"
            } else if (days == 1){
                daysLeft = "1 day left"
            } else {
                daysLeft = "Late Fee Period"
            }
        }

        return daysLeft
    }

    /**
     * The bar uses the toInt conversion of currentProgress, while the label below formats
     * currentProgress as it is.
     */
    override fun educationProgressPercentage(): Int { return UserSession.certification.currentProgress.toInt() }

    override fun educationProgressPercentageLabel(): String { return "${UserSession.certification.currentProgress}%" }

    override fun loadEducation() {
        // The loading screen stays up until either the error callback runs or the progress refresh
        // after a successful load completes.
        view.presentLoadingScreen()

        val sections: ArrayList<DrawerSection> = ArrayList()

        // first throws NoSuchElementException if no directory model has the response id, so the
        // sections below are then never built.
        EducationService.getCurrentAssignments(
                { response -> run {
                    // Set the recertificationModel matching the loaded education
                    model = EducationDirectory.recertificationModels.first { it.id == response.id }

                    // Sort the EducationRequirements into their respective DrawerSections
                    response.component.forEach { component: Component -> run {
                        val navigationItems: ArrayList<DrawerItem> = ArrayList()
                        val section = DrawerSection(component.name)

                        component.topic.forEach { topic: Topic -> run {
                            // Sums assignedHours over every assignment in every subtopic; for
                            // example, assignments of 1.5 and 2.0 give 3.5, shown as "3.5/4.0
                            // Credits Assigned" when 4.0 hours are required.
                            var assignedHours = 0.0

                            topic.subTopic.forEach { subTopic -> run {
                                subTopic.assignments.forEach { assignment -> run { assignedHours += assignment.assignedHours } }
                            } }

                            // A topic is complete only on exact equality with hoursRequired, so
                            // 5.0 assigned against 4.0 required shows INCOMPLETE. The action
                            // copies the topic description onto its first subtopic and opens that
                            // subtopic, which fails if the topic has no subtopics.
                            val navigationItem = DrawerItem(
                                    itemLabel = topic.label,
                                    itemSubLabel = "$assignedHours/${topic.hoursRequired} Credits Assigned",
                                    drawerItemType = DrawerItemType.EDUCATION,
                                    dashboardStatus = when (assignedHours == topic.hoursRequired) {
                                        true -> DashboardStatusEnum.COMPLETE
                                        else -> DashboardStatusEnum.INCOMPLETE
                                    },
                                    action = {
                                        val bundle = AddAssignment.getInstance(topic.subTopic[0].apply { description = topic.description }, component, object : ResultReceiver(null) {
                                            // With a null handler, the receiver runs on whatever
                                            // thread sends the result; any result code causes a
                                            // fresh loadEducation and an application reload.
                                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                                super.onReceiveResult(resultCode, resultData)
                                                loadEducation()
                                                view.reloadApplication()
                                            }
                                        })
                                        view.addFragment(bundle, "SubtopicFragment")
                                    }
                            )

                            // Incomplete topics get a null status label rather than an empty
                            // string.
                            navigationItem.statusLabel = when (assignedHours == topic.hoursRequired) {
                                true -> "COMPLETED"
                                else -> null
                            }

                            navigationItems.add(navigationItem)
                        } }

                        // Every section gets a VIEW ALL footer that opens the component's details
                        // with no second argument.
                        val viewAllCourses = DrawerSectionButton(
                                title = "VIEW ALL",
                                action = { view.addFragment(ComponentDetails.getInstance(component, null), "COMPONENT_DETAILS") }
                        )

                        val infoModal = DrawerSectionButton(
                                title = "INFO",
                                action = { view.presentAlert("When applying education to the certification application for recertification, all education must be within the individual\u2019s scope of practice.") }
                        )

                        // The INFO header is added only when the section title contains "national"
                        // in any case; for example, "National Component" gets it and "State
                        // Component" does not.
                        when (section.title.toLowerCase(Locale.ROOT).contains("national")) {
                            true -> section.headerButton = infoModal
                            else -> {}
                        }

                        section.footerButton    = viewAllCourses
                        section.items           = navigationItems
                        sections.add(section)
                    } }

                    // The drawer is set before the progress refresh, so its items are in place
                    // when the loading screen goes away.
                    view.setupDrawer(sections)

                    // The success and failure callbacks do the same thing, so the profile is set
                    // up and the loading screen is dismissed whatever the progress call returns.
                    _loadScope.launch {
                        UserService.recertProgress(
                                {
                                    view.setupProfile()
                                    view.dismissLoadingScreen()
                                },
                                {
                                    view.setupProfile()
                                    view.dismissLoadingScreen()
                                }
                        )
                    }
                } },
                { error -> run {
                    // On failure, no drawer or model is set; the view only dismisses loading and
                    // reports the error.
                    view.dismissLoadingScreen()
                    view.onError(error)
                } })
    }

}
