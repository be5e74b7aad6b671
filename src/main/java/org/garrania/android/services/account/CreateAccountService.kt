package org.garrania.android.services.account

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.models.account.BirthdateRequestModel
import org.garrania.android.models.account.LoginRequest
import org.garrania.android.models.account.SsnModel
import org.garrania.android.models.account.creation.AddPermissionModel
import org.garrania.android.models.account.creation.AttestationVerbiageModel
import org.garrania.android.models.account.creation.CreationRoleModel
import org.garrania.android.models.profile.provider.account.NameModel
import org.garrania.android.models.profile.provider.contact.AddressModel
import org.garrania.android.models.profile.provider.contact.AddressRequestModel
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.models.profile.provider.contact.EmailRequestModel
import org.garrania.android.models.profile.provider.contact.PhoneNumberModel
import org.garrania.android.models.profile.provider.contact.PhoneNumberRequestModel
import org.garrania.android.models.profile.provider.contact.SendNewEmailCode
import org.garrania.android.models.profile.provider.contact.VerifyEmailRequestModel
import org.garrania.android.models.stateoffice.VerifyStateCodeModel
import org.garrania.android.services.api.ApiCallerService
import org.garrania.android.extensions.toIsoDate

/**
 * Account creation service: loads the roles and the attestation offered to a new account, and
 * saves each step of the account creation wizard. Every save reports through onSuccess or
 * onError.
 */
object CreateAccountService {

    // <-- PROPERTIES -->

    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Counts the loaders of initialize still outstanding; each finished loader takes one off.
     */
    internal var _loadTasks = 2

    /**
     * The roles a new account may choose from.
     */
    var creationRolesAvailable: List<CreationRoleModel> = listOf()

    /**
     * The attestation a new account agrees to when it picks its roles.
     */
    lateinit var creationAttestation: AttestationVerbiageModel

    // <-- LOADING -->

    /**
     * Loads the creation roles and the account creation attestation; onComplete runs once both
     * requests have finished, whether they succeeded or not.
     */
    fun initialize(onComplete: () -> Unit = {}) {
        // Reset to the two loaders launched below.
        _loadTasks = 2
        _loadScope.launch {
            loadInitialData(onComplete)
        }
    }

    /**
     * Called after every finished loader; only the last one runs onComplete.
     */
    internal fun loadComplete(onComplete: () -> Unit) {
        if (_loadTasks <= 0) {
            onComplete()
        }
    }

    fun getCreationRolesAvailable(onSuccess: () -> Unit) {
        RequestBuilders.SecurityApi.GET.creationRoles().enqueue(CreationRolesAvailableCallback(onSuccess))
    }

    fun getCreateAccountAttestation(onSuccess: () -> Unit) {
        RequestBuilders.SecurityApi.GET.createAttestation().enqueue(AttestationCallback(onSuccess))
    }

    // <-- CREDENTIALS -->

    /**
     * Gets a service token for the security API from the identity server, creates the login with
     * it and signs the new login in.
     */
    fun createLogin(
        username: String,
        password: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit = CreateLoginNoOp
    ) {
        val call = RequestBuilders.Post.identity.getServiceToken(
            "Security.Client",
            ConnectionStrings.kenticoSecret(),
            "client_credentials",
            "Security.API"
        )

        ApiCallerService.response(
            call,
            CreateLoginAfterToken(username, password, onSuccess, onError),
            CreateLoginError(onError)
        )
    }

    /**
     * Signs the just created login in and sets the session up from it.
     */
    fun loginAfterCreate(
        username: String,
        password: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit = LoginAfterCreateNoOp
    ) {
        val call = RequestBuilders.SecurityApi.POST.login(RequestBuilders.requestBody(LoginRequest(username, password)))

        ApiCallerService.response(
            call,
            LoginAfterCreateSuccessHandler(username, password, onSuccess),
            LoginAfterCreateErrorHandler(onError)
        )
    }

    // <-- EMAIL -->

    /**
     * Adds the e-mail address to the new account as its primary one, to be verified: the server
     * then sends it a verification code.
     */
    fun createEmail(email: EmailModel, onSuccess: () -> Unit, onError: (String) -> Unit = CreateEmailNoOp) {
        val request = EmailRequestModel(
            address = email.address,
            emailType = email.type.id,
            shouldBecomePrimary = true,
            shouldVerify = true
        )

        ApiCallerService.response(
            RequestBuilders.ProfileApi.POST.emailAddress(body = RequestBuilders.requestBody(request)),
            CreateEmailSuccess(onSuccess),
            CreateEmailError(onError)
        )
    }

    fun verifyEmail(emailId: Int, code: String, onSuccess: () -> Unit, onError: (String) -> Unit = VerifyEmailNoOp) {
        ApiCallerService.response(
            RequestBuilders.ProfileApi.PUT.verifyEmail(body = RequestBuilders.requestBody(VerifyEmailRequestModel(emailId, code))),
            VerifyEmailSuccessHandler(onSuccess),
            VerifyEmailOnError(onError)
        )
    }

    fun sendNewEmailCode(email: String, onSuccess: () -> Unit, onError: (String) -> Unit = SendNewEmailCodeNoOp) {
        ApiCallerService.response(
            RequestBuilders.ProfileApi.POST.resendVerificationCode(body = RequestBuilders.requestBody(SendNewEmailCode(email))),
            SendNewEmailCodeSuccessHandler(onSuccess),
            SendNewEmailCodeErrorHandler(onError)
        )
    }

    /**
     * Looks the address up among the account's e-mails and deletes it.
     */
    fun deleteEmail(email: String, onSuccess: () -> Unit, onError: (String) -> Unit = DeleteEmailNoOp) {
        ApiCallerService.response(
            RequestBuilders.ProfileApi.GET.emails(),
            DeleteEmailMatcher(email, onSuccess, onError),
            DeleteEmailErrorForwarder(onError)
        )
    }

    // <-- PERSONAL -->

    fun createName(name: NameModel, onSuccess: () -> Unit, onError: (String) -> Unit = CreateNameNoOp) {
        ApiCallerService.response(
            RequestBuilders.ProfileApi.POST.createName(body = RequestBuilders.requestBody(name.request())),
            CreateNameSuccess(onSuccess),
            CreateNameError(onError)
        )
    }

    /**
     * Adds the phone number as the account's preferred one; like PhoneService, only its digits
     * are sent.
     */
    fun createPhoneNumber(phone: PhoneNumberModel, onSuccess: () -> Unit, onError: (String) -> Unit = CreatePhoneNumberNoOp) {
        val request = PhoneNumberRequestModel(
            number = phone.number.replace("[^\\d]".toRegex(), ""),
            isPreferred = true,
            phoneNumberType = phone.type.id,
            isSmsSubscribed = phone.isSmsSubscribed
        )

        ApiCallerService.response(
            RequestBuilders.ProfileApi.POST.phoneNumber(body = RequestBuilders.requestBody(request)),
            CreatePhoneNumberSuccess(onSuccess),
            CreatePhoneNumberError(onError)
        )
    }

    fun createSsn(ssn: String, onSuccess: () -> Unit, onError: (String) -> Unit = CreateSsnNoOp) {
        ApiCallerService.response(
            RequestBuilders.ProfileApi.PUT.updateSsn(body = RequestBuilders.requestBody(SsnModel(ssn))),
            CreateSsnSuccess(onSuccess),
            CreateSsnError(onError)
        )
    }

    fun createBirthdate(birthdate: Date, onSuccess: () -> Unit, onError: (String) -> Unit = CreateBirthdateNoOp) {
        ApiCallerService.response(
            RequestBuilders.ProfileApi.PATCH.birthdate(request = RequestBuilders.requestBody(BirthdateRequestModel(birthdate.toIsoDate()))),
            CreateBirthdateSuccess(onSuccess),
            CreateBirthdateError(onError)
        )
    }

    fun createAddress(address: AddressModel, onSuccess: () -> Unit, onError: (String) -> Unit = {}) {
        val request = AddressRequestModel(
            type = address.type.id,
            streetAddress = address.streetAddress,
            streetAddress2 = address.streetAddress2,
            city = address.city,
            stateId = address.state?.id,
            postalCode = address.postalCode,
            countryId = address.country.id
        )

        ApiCallerService.response(
            RequestBuilders.ProfileApi.POST.mailingAddress(content = RequestBuilders.requestBody(request)),
            { _: Unit -> onSuccess() },
            onError
        )
    }

    // <-- ROLES -->

    /**
     * Records that the new account agreed to the account creation attestation loaded by
     * initialize.
     */
    fun createAttestation(onSuccess: () -> Unit, onError: (String) -> Unit) {
        ApiCallerService.response(
            RequestBuilders.SecurityApi.POST.createAttestation(attestationId = creationAttestation.id),
            CreateAttestationSuccess(onSuccess),
            CreateAttestationError(onError)
        )
    }

    fun createRoles(roles: List<Permission>, onSuccess: () -> Unit, onError: (String) -> Unit = CreateRolesNoOp) {
        ApiCallerService.response(
            RequestBuilders.SecurityApi.POST.addRoles(body = RequestBuilders.requestBody(AddPermissionModel(roles.map { it.id }))),
            CreateRolesSuccess(onSuccess),
            CreateRolesError(onError)
        )
    }

    /**
     * Checks the state office verification code; a refused code reaches onError as
     * "Verification code failed".
     */
    fun verifyState(stateInfo: VerifyStateCodeModel, onSuccess: () -> Unit, onError: (String) -> Unit = VerifyStateNoOp) {
        ApiCallerService.response(
            RequestBuilders.SecurityApi.POST.verifyState(body = RequestBuilders.requestBody(stateInfo.request())),
            VerifyStateResultHandler(onSuccess, onError),
            VerifyStateOnError(onError)
        )
    }
}
