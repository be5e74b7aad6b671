/*
 * Drives sign-in as a chain of asynchronous stages on one IO coroutine scope. login hands the
 * credential request on, and loadAccount fills UserSession and turns away unsupported roles. The
 * user, kentico and details loads each reset a group of shared flags before launching their
 * loaders. Each loader sets its flag and calls the stage's complete method, which acts once the
 * whole group is set. A user stage may chain into the details stage.
 */
package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.account.LoginRequest

object LoginService {

    /**
     * Returns at once; the built call, both credentials and both callbacks go to enqueueLogin
     * inside a new coroutine.
     */
    fun login(username: String, password: String, onComplete: () -> Unit, onError: (message: String) -> Unit = {}) {

        // Setup the login request to send to the endpoint
        val authentication: LoginRequest = LoginRequest(username, password)

        // Setup the login call to send to the endpoint
        val login = RequestBuilders.SecurityApi.POST.login(RequestBuilders.requestBody(authentication))

        // Launch async
        _loadScope.launch {
            enqueueLogin(login, onError, username, password, onComplete)
        }
    }

    internal fun loadAccount(onComplete: () -> Unit, onError: (message: String) -> Unit = {}) {
        _loadScope.launch {
            AccountService.account (UserSession.identifiers.userId,
                {
                    UserSession.setup(it)
                    // Logs out and reports through onError when the account holds none of these
                    // five rights; holding any one of them is enough to go on to loadProfile with
                    // the same callbacks.
                    if ((!UserSession.navigation.hasRight(Rights.PROGRAM_DIRECTOR)) && (!UserSession.navigation.hasRight(Rights.CERTIFICATION)) && (!UserSession.navigation.hasRight(Rights.TRAINING_OFFICER)) && (!UserSession.navigation.hasRight(Rights.MEDICAL_DIRECTOR)) && (!UserSession.navigation.hasRight(Rights.STATE_OFFICER))) {
                        UserSession.logout()
                        onError("The role you're attempting to log in with is not currently supported in the Sample mobile app. Please login to our website at www.sample-org.example.")
                    } else {
                        loadProfile (onComplete, onError)
                    }
                },
                { onError("Could not load user account") })
        }
    }

    internal fun loadProfile(onComplete: () -> Unit, onError: (message: String) -> Unit = {}) {
        _loadScope.launch {
            loadProfileTask(onError, onComplete)
        }
    }

    internal fun loadUser(onComplete: () -> Unit, onError: (message: String) -> Unit = {}) {
        // Flags are cleared before launching, so userComplete waits for this run's results instead
        // of counting ones left set by an earlier load. The error is cleared too: the details
        // stage that follows reports only this run's errors.
        _userLoad = onComplete
        _kenticoLoaded = false
        _generalNotificationsLoaded = false
        _userNotificationsLoaded = false
        _educationLoaded = false
        _stateOfficerLoaded = false
        _auditStatusLoaded = false
        _affiliationsLoaded = false
        _profileError = ""
        _loadScope.launch {
            loadUserStep(onComplete, onError)
        }
    }

    @Synchronized
    internal fun userComplete(onComplete: () -> Unit, onError: (message: String) -> Unit) {
        // Audit status is not part of this group: loadUser resets it, but only detailsComplete
        // waits for it.
        if(_kenticoLoaded && _educationLoaded && _generalNotificationsLoaded && _userNotificationsLoaded && _stateOfficerLoaded && _affiliationsLoaded && onComplete === _userLoad) {
            // As in detailsComplete: the loaders finish on several threads, and the stage completes once, for the current load.
            _userLoad = null
            // Example: a user with the CBT_EMT_CANDIDATE permission who is nationally certified
            // goes on to loadDetails with the same onComplete, so the caller hears back only after
            // the details stage; any other user completes here.
            val recertProgress : Boolean = UserSession.navigation.hasPermission(Permission.CBT_EMT_CANDIDATE) && (UserSession.certification.isNationallyCertified)

            if(recertProgress) loadDetails(onComplete, onError)
            else if(!recertProgress) onComplete()
        }
    }

    /**
     * The four flags are reset before the loaders start, so kenticoComplete counts only this run.
     */
    internal fun loadKentico(onComplete: () -> Unit) {
        _departmentsLoaded = false
        _countriesLoaded = false
        _cartLoaded = false
        _customerLoaded = false

        _loadScope.launch {
            loadKenticoTasks(onComplete)
        }
    }

    internal fun kenticoComplete(onComplete: () -> Unit = {}) {
        // There is no lock and no stored callback here, so every call made while all four flags
        // are set runs onComplete.
        if(_countriesLoaded && _cartLoaded && _customerLoaded && _departmentsLoaded) {
            onComplete()
        }
    }

    /**
     * Stores onComplete as the token that detailsComplete checks; a later loadDetails replaces it,
     * so loaders of the earlier run no longer complete the stage.
     */
    internal fun loadDetails(onComplete: () -> Unit, onError: (message: String) -> Unit) {
        _detailsLoad = onComplete
        _recertProgressLoaded = false
        _recertHoursLoaded = false
        _recertCoursesLoaded = false
        _recertApplicationLoaded = false
        _recertAppLoaded = false
        _credentialImagesLoaded = false
        _modsLockedLoaded = false

        _loadScope.launch {
            loadDetailsAsync(onComplete, onError)
        }
    }

    @Synchronized
    internal fun detailsComplete(onComplete: () -> Unit = {}, onError: (message: String) -> Unit = {}) {
        if(_credentialImagesLoaded && _modsLockedLoaded && _recertProgressLoaded && _recertAppLoaded && _recertApplicationLoaded && _recertCoursesLoaded && _recertHoursLoaded && _auditStatusLoaded && onComplete === _detailsLoad) {
            // The loaders of one load share its onComplete, finish on several threads and each asks
            // again: the stage completes once, for the current load (a late loader of an earlier load is ignored).
            _detailsLoad = null
            // A non-empty _profileError turns the end of the stage into onError with that text
            // instead of onComplete.
            if(_profileError.length > 0) onError(_profileError)
            else onComplete()
        }
    }

    /**
     * Holds the current user load's callback, compared by reference in userComplete and cleared
     * once that stage completes; null means no user stage is pending.
     */
    private var _userLoad: (() -> Unit)? = null
    private var _detailsLoad: (() -> Unit)? = null
    /**
     * These flags are internal so that loader callbacks elsewhere in the module can set them
     * before calling the matching complete method.
     */
    internal var _credentialImagesLoaded: Boolean = false
    internal var _modsLockedLoaded: Boolean = false
    internal var _customerLoaded: Boolean = false
    internal var _recertProgressLoaded: Boolean = false
    internal var _recertHoursLoaded: Boolean = false
    internal var _recertCoursesLoaded: Boolean = false
    internal var _recertApplicationLoaded: Boolean = false
    internal var _recertAppLoaded: Boolean = false
    internal var _kenticoLoaded: Boolean = false
    internal var _auditStatusLoaded: Boolean = false
    internal var _cartLoaded: Boolean = false
    internal var _educationLoaded: Boolean = false
    internal var _countriesLoaded: Boolean = false
    internal var _departmentsLoaded: Boolean = false
    internal var _stateOfficerLoaded: Boolean = false
    internal var _userNotificationsLoaded: Boolean = false
    internal var _generalNotificationsLoaded: Boolean = false
    internal var _affiliationsLoaded: Boolean = false
    internal var _profileError: String = ""
    /**
     * Every load method launches on this scope, so loaders finish on IO threads, which is why the
     * token-checking complete methods are synchronized.
     */
    private val _loadScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
}
