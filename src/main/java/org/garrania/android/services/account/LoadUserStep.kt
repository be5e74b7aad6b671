package org.garrania.android.services.account

import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.services.NotificationService
import org.garrania.android.services.UserService
import org.garrania.android.services.agency.AffiliateService
import org.garrania.android.services.education.EducationService
import org.garrania.android.services.stateoffice.StateOfficerService

/**
 * Loads all the user-specific data necessary for the user to access the full functionality of the app
 */
internal fun loadUserStep(onComplete: () -> Unit, onError: (errorMessage: String) -> Unit) {

    // Every loader gets the same onComplete and onError pair. Skipped steps below report through
    // LoginService.userComplete the same way.
    UserService.getKenticoUser(KenticoUserLoadedHandler(onComplete, onError))

    NotificationService.generalNotifications(
        GeneralNotificationsHandler(onComplete, onError),
        GeneralNotificationsErrorHandler(onComplete, onError)
    )

    NotificationService.userNotifications(
        UserNotificationsHandler(onComplete, onError),
        UserNotificationsErrorHandler(onComplete, onError)
    )

    AffiliateService.affiliations(
        AffiliationsLoadedAction(onComplete, onError),
        AffiliationsErrorHandler(onComplete, onError)
    )

    // Only users with the CBT_EMT_CANDIDATE permission load education data.
    if (UserSession.navigation.hasPermission(Permission.CBT_EMT_CANDIDATE)) {
        EducationService.checkEducationUser(EducationLoadedAction(onComplete, onError))
    } else /* Skip loading education data */ {
        // The flag is set before userComplete so that this call already counts education as
        // loaded.
        LoginService._educationLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

    /**
     * The state officer profile is only loaded for users with the state officer right; for everyone
     * else that step is marked as loaded right away.
     */
    val hasRight = UserSession.navigation.hasRight(Rights.STATE_OFFICER)
    if (hasRight) {
        StateOfficerService.profile(
            StateOfficerLoadedAction(onComplete, onError),
            StateOfficerErrorHandler(onComplete, onError)
        )
    } else if (!hasRight) {
        // The flag is set before userComplete so that the state officer step counts as loaded.
        LoginService._stateOfficerLoaded = true
        LoginService.userComplete(onComplete, onError)
    }
}
