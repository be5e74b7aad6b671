/*
 * Drives the order confirmation screen. Its title, message and signature come from the static
 * verbiage, and its order number comes from the confirmation. It also builds the drawer's
 * navigation entries. Each entry's click handler reads UserSession.navigation when it fires.
 * Building the list can also start loading the certification application when the order includes a
 * recertification application.
 */
package org.garrania.android.presenters.ecommerce.order

import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.DisplayText
import org.garrania.android.models.ecommerce.order.OrderConfirmation
import org.garrania.android.resources.VerbiageResource
import org.garrania.android.services.NotificationService
import org.garrania.android.uifragments.dashboard.CandidateDashboard
import org.garrania.android.uifragments.dashboard.ExamCoordinatorDashboard
import org.garrania.android.uifragments.dashboard.MedicalDirectorDashboard
import org.garrania.android.uifragments.dashboard.MyCertificationDashboard
import org.garrania.android.uifragments.dashboard.ProgramDirectorDashboardFragment
import org.garrania.android.uifragments.dashboard.StateOfficerDashboardFragment
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.dashboard.TrainingOfficerDashboard
import org.garrania.android.uifragments.ecommerce.order.OrderHistory
import org.garrania.android.views.ecommerce.order.IOrderConfirmation

class OrderConfirmationPresenter(var view: IOrderConfirmation.View, var orderConfirmation: OrderConfirmation) : IOrderConfirmation.Presenter {

    /**
     * When the verbiage text is null, an empty string is shown, and the same holds for message and
     * signature.
     */
    override fun title(): String = VerbiageResource.verbiageStaticMessages.orderConfirmationTitle ?: ""

    override fun message(): String = VerbiageResource.verbiageStaticMessages.orderConfirmationMessage ?: ""

    override fun signature(): String = VerbiageResource.verbiageStaticMessages.orderConfirmationSignature ?: ""

    /**
     * For example, a confirmation id of 1042 gives "Order Number: 1042".
     */
    override fun orderNumber(): String = "Order Number: ${orderConfirmation.id}"

    /**
     * Entries are added in a fixed order: View Orders, Store, the dashboard used before the store,
     * and then, in one case only, Recertification Application. Every entry uses 12f text with the
     * true flag.
     */
    override fun drawerItemSource(): List<DisplayText> {
        val displayText = ArrayList<DisplayText>()
        displayText.add(DisplayText("View Orders", 12f, true, onClick = { view.addFragment(OrderHistory.getInstance(), "ORDER_HISTORY") }))
        displayText.add(DisplayText("Store", 12f, true, onClick = {
            view.addFragment(Store.getInstance(), "STORE_DASHBOARD")
        }))
        // The label is the description of navigationBeforeStore when the list is built, but the
        // when below reads the value again at click time. Any role without its own branch, such as
        // CERTIFICATION, falls to the My Certification dashboard.
        displayText.add(DisplayText(UserSession.navigation.navigationBeforeStore.description, 12f, true, onClick = {
            when(UserSession.navigation.navigationBeforeStore) {
                Rights.CANDIDATE -> view.addFragment(CandidateDashboard.getInstance(), "CANDIDATE_DASHBOARD")
                Rights.TRAINING_OFFICER -> view.addFragment(TrainingOfficerDashboard.getInstance(), "TRAINING_OFFICER_DASHBOARD")
                Rights.MEDICAL_DIRECTOR -> view.addFragment(MedicalDirectorDashboard.getInstance(), "MEDICAL_DIRECTOR_DASHBOARD")
                // These three dashboards are built with their constructors, the ones above with
                // getInstance(); both give a new dashboard on each click.
                Rights.STATE_OFFICER -> view.addFragment(StateOfficerDashboardFragment(), "STATE_EMS_OFFICE_DASHBOARD")
                Rights.EXAMINATION_COORDINATOR -> view.addFragment(ExamCoordinatorDashboard(), "EXAM_COORDINATOR_DASHBOARD")
                Rights.PROGRAM_DIRECTOR -> view.addFragment(ProgramDirectorDashboardFragment(), "PROGRAM_DIRECTOR_DASHBOARD")
                else -> view.addFragment(MyCertificationDashboard.getInstance(), "MY_CERTIFICATION_DASHBOARD")
            }
        }))
        // The recertification entry is offered only if the order holds a recertification
        // application and no payment incident notification is pending.
        if (orderConfirmation.containsRecertificationApplication() && NotificationService.paymentIncidentNotification == null) {
            // Building the list starts the application fetch and shows a loading fragment until
            // its callback dismisses it, so every call to drawerItemSource repeats this load.
            view.presentLoadingFragment("Loading...")
            UserSession.certification.getApplication {
                view.dismissLoadingFragment()
            }
            // Role, navigation and navigationBeforeStore are all switched to certification before
            // navigating, so the dashboard entry above also points at My Certification afterwards;
            // goToApplication is set on the new instance before it is added.
            displayText.add(DisplayText("Recertification Application", 12f, true, onClick = {
                UserSession.navigation.currentRole = Rights.CERTIFICATION
                UserSession.navigation.currentNavigation = NavigationType.MY_CERTIFICATION
                UserSession.navigation.navigationBeforeStore = Rights.CERTIFICATION
                val myCertificationDashboard = MyCertificationDashboard.getInstance()
                myCertificationDashboard.goToApplication = true
                view.addFragment(myCertificationDashboard, "MY_CERTIFICATION_DASHBOARD")
            }))
        }
        return displayText
    }
}
