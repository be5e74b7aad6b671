/*
 * Runs a step-by-step account creation flow. It keeps the input for every step, checks that input
 * locally, and sends each step's data to CreateAccountService. It also builds the fragment that
 * shows the current step. A step's save or verify method sets that step's flag only from the
 * service's success callback, and canMoveToNextStep reads that flag. nextStep then moves the step
 * id forward by one and returns a new fragment bound to this same presenter. The input fields and
 * flags are the only shared state, and the fragments get at them through the presenter reference
 * each one is given.
 */
package org.garrania.android.presenters.account.creation

import java.util.Date
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.models.profile.provider.account.NameModel
import org.garrania.android.models.profile.provider.contact.AddressModel
import org.garrania.android.models.profile.provider.contact.CountryModel
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.models.profile.provider.contact.PhoneNumberModel
import org.garrania.android.models.stateoffice.VerifyStateCodeModel
import org.garrania.android.services.RequirementsService
import org.garrania.android.services.account.CreateAccountService
import org.garrania.android.uifragments.account.creation.AccountCreationAddressFragment
import org.garrania.android.uifragments.account.creation.AccountCreationBirthdateFragment
import org.garrania.android.uifragments.account.creation.AccountCreationCredentialsFragment
import org.garrania.android.uifragments.account.creation.AccountCreationEmailFragment
import org.garrania.android.uifragments.account.creation.AccountCreationFragment
import org.garrania.android.uifragments.account.creation.AccountCreationNameFragment
import org.garrania.android.uifragments.account.creation.AccountCreationPhoneFragment
import org.garrania.android.uifragments.account.creation.AccountCreationRoleFragment
import org.garrania.android.uifragments.account.creation.AccountCreationSsnFragment
import org.garrania.android.uifragments.account.creation.AccountCreationVerifyEmailFragment
import org.garrania.android.uifragments.account.creation.AccountCreationVerifyStateFragment
import org.garrania.android.views.account.creation.IAccountCreation

/**
 * Holds the input and progress of the step-by-step account creation flow. Each step has two
 * separate checks: isStepValid looks only at the local input, and canMoveToNextStep looks at a
 * flag that is set only after the service accepts that step's data. A step rebuilt after the
 * activity is recreated starts a presenter of its own at that step.
 */
class AccountCreationPresenter(step: AccountCreationStepEnum = AccountCreationStepEnum.CREDENTIALS) : IAccountCreation.Presenter {

    /**
     * These completion flags are public vars, so code holding the presenter can set them directly.
     * The save methods set each one only inside the service's success callback. Only
     * useDifferentEmail ever sets one back to false.
     */
    var isLoginSaved = false
    var isEmailSaved = false
    var isEmailVerified = false
    var isNameSaved = false
    var isPhoneSaved = false
    var isRoleSaved = false
    var finishAccount = false
    /**
     * These flags can be written only by this class's own verify and save methods, so
     * canMoveToNextStep for these four steps turns true only after a real service success.
     */
    private var isStateVerified = false
    private var isSsnSaved = false
    private var isDobSaved = false
    private var isAddressSaved = false

    /**
     * This is the step the presenter is on. nextStep moves it forward, and no method here moves it
     * back.
     */
    private var _currentStep = step

    var username = ""
    var password = ""

    var email = ""
    var emailCode = ""

    /**
     * The name starts with an id of 0. The NAME step counts as valid once both firstName and
     * lastName are non-blank.
     */
    var name = NameModel(0)
    var phone = ""
    var roles = mutableListOf<Permission>()

    var stateInfo = VerifyStateCodeModel("", "", -1, "", "")
    var ssn = ""
    /**
     * This is the time the presenter was created. DATE_OF_BIRTH uses it as the "not yet chosen"
     * marker.
     */
    private val defaultBirthdate = Date()
    /**
     * birthdate is a separate Date copy with the same millisecond value. If it were set with
     * setTime, defaultBirthdate would not change with it. Replacing birthdate with any Date whose
     * time differs from the creation instant makes the step valid.
     */
    var birthdate = Date(defaultBirthdate.time)
    var address = AddressModel(
        id = 0,
        streetAddress = "",
        streetAddress2 = null,
        city = "",
        state = null,
        country = CountryModel(0, "", "", emptyList()),
        postalCode = ""
    )

    override fun stepTitle(): String {
        return _currentStep.title
    }

    /**
     * Returns true only while the presenter is on CREDENTIALS. Every later step returns false.
     */
    override fun stepCanGoBack(): Boolean {
        return _currentStep == AccountCreationStepEnum.CREDENTIALS
    }

    /**
     * Checks only the input held in memory and makes no service call. The `when` covers every step
     * value, so each step returns a result.
     */
    override fun isStepValid(): Boolean {
        when(_currentStep) {
            AccountCreationStepEnum.CREDENTIALS -> {
                return username.isNotBlank() && password.isNotBlank()
            }
            AccountCreationStepEnum.EMAIL -> {
                // The email must be non-blank, and RequirementsService must return null or blank
                // for it under the "email" key. Any non-blank return is treated as a failed check.
                return email.isNotBlank() && RequirementsService.validateData("email", email).isNullOrBlank()
            }
            AccountCreationStepEnum.VERIFY_EMAIL -> {
                return emailCode.isNotBlank()
            }
            AccountCreationStepEnum.NAME -> {
                return name.firstName.isNotBlank() && name.lastName.isNotBlank()
            }
            AccountCreationStepEnum.PHONE -> {
                return phone.isNotBlank()
            }
            AccountCreationStepEnum.ROLE -> {
                return roles.isNotEmpty()
            }
            // This step has no local input check, so it is always valid. Only the service result
            // gates this step, through isStateVerified.
            AccountCreationStepEnum.VERIFY_STATE -> {
                return true
            }
            AccountCreationStepEnum.SSN -> {
                return ssn.isNotBlank()
            }
            // Date equality compares millisecond values. The step stays invalid until birthdate is
            // replaced with a different instant.
            AccountCreationStepEnum.DATE_OF_BIRTH -> {
                return birthdate != defaultBirthdate
            }
            // The country must have a non-zero id. The default CountryModel(0, ...) therefore
            // fails this check. streetAddress2 and state are not checked.
            AccountCreationStepEnum.MAILING_ADDRESS -> {
                return address.streetAddress.isNotBlank() &&
                        address.city.isNotBlank() &&
                        address.country.id != 0 &&
                        address.postalCode.isNotBlank()
            }
        }
    }

    /**
     * Reads only the flag for the current step. A step whose input is valid still cannot advance
     * until its save or verify call has succeeded.
     */
    override fun canMoveToNextStep(): Boolean {
        when(_currentStep) {
            AccountCreationStepEnum.CREDENTIALS -> {
                return isLoginSaved
            }
            AccountCreationStepEnum.EMAIL -> {
                return isEmailSaved
            }
            AccountCreationStepEnum.VERIFY_EMAIL -> {
                return isEmailVerified
            }
            AccountCreationStepEnum.NAME -> {
                return isNameSaved
            }
            AccountCreationStepEnum.PHONE -> {
                return isPhoneSaved
            }
            AccountCreationStepEnum.ROLE -> {
                return isRoleSaved
            }
            AccountCreationStepEnum.VERIFY_STATE -> {
                return isStateVerified
            }
            AccountCreationStepEnum.SSN -> {
                return isSsnSaved
            }
            AccountCreationStepEnum.DATE_OF_BIRTH -> {
                return isDobSaved
            }
            AccountCreationStepEnum.MAILING_ADDRESS -> {
                return isAddressSaved
            }
        }
    }

    /**
     * The service receives the username and password as they are when this is called. Later edits
     * are not sent unless saveLogin is called again.
     */
    override fun saveLogin(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createLogin(username, password, {
            isLoginSaved = true
            onSuccess()
        }, onError)
    }

    /**
     * Builds an EmailModel with id 0 from the current email string. isEmailSaved is set only if
     * the service reports success.
     */
    override fun saveEmail(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createEmail(
            EmailModel(id = 0, address = email),
            {
                isEmailSaved = true
                onSuccess()
            },
            onError
        )
    }

    /**
     * Sends the typed emailCode together with a fixed first argument of 0. On success,
     * VERIFY_EMAIL can move to the next step.
     */
    override fun verifyEmail(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.verifyEmail(
            0,
            emailCode,
            {
                isEmailVerified = true
                onSuccess()
            },
            onError
        )
    }

    /**
     * Asks for a new code for the current email. No flag changes here, so verification is still
     * required afterwards.
     */
    override fun sendNewCode(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.sendNewEmailCode(
            email,
            onSuccess,
            onError
        )
    }

    /**
     * After the service deletes the email, this clears email and isEmailVerified. Because email is
     * now blank, the EMAIL step is invalid until a new address is typed. isEmailSaved is not
     * changed here.
     */
    override fun useDifferentEmail(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.deleteEmail(
            email,
            {
                isEmailVerified = false
                email = ""
                onSuccess()
            },
            onError
        )
    }

    override fun saveName(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createName(
            name,
            {
                isNameSaved = true
                onSuccess()
            },
            onError
        )
    }

    override fun savePhone(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createPhoneNumber(
            PhoneNumberModel(0, phone),
            {
                isPhoneSaved = true
                onSuccess()
            },
            onError
        )
    }

    /**
     * Makes two service calls in a row. The attestation is created first, and createRoles runs
     * only from its success callback. isRoleSaved becomes true only when both calls succeed. A
     * failure in either call reaches the same onError.
     */
    override fun saveRole(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createAttestation(
            {
                CreateAccountService.createRoles(
                    roles,
                    {
                        isRoleSaved = true
                        onSuccess()
                    },
                    onError
                )
            },
            onError
        )
    }

    override fun verifyState(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.verifyState(
            stateInfo,
            {
                isStateVerified = true
                onSuccess()
            },
            onError
        )
    }

    override fun saveSsn(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createSsn(
            ssn,
            {
                isSsnSaved = true
                onSuccess()
            },
            onError
        )
    }

    override fun saveDob(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createBirthdate(
            birthdate,
            {
                isDobSaved = true
                onSuccess()
            },
            onError
        )
    }

    override fun saveAddress(onSuccess: () -> Unit, onError: (String) -> Unit) {
        CreateAccountService.createAddress(
            address,
            {
                isAddressSaved = true
                onSuccess()
            },
            onError
        )
    }

    /**
     * Moves to the step whose id is one higher. What happens past the last step depends on
     * AccountCreationStepEnum.from. currentStep then builds a fresh fragment for the new step.
     */
    override fun nextStep(): AccountCreationFragment {
        _currentStep = AccountCreationStepEnum.from(_currentStep.id + 1)
        return currentStep()
    }

    /**
     * Looks up the enum by id again and builds a new fragment on every call, so repeated calls
     * never return the same fragment instance.
     */
    override fun currentStep(): AccountCreationFragment {
        return getStep(AccountCreationStepEnum.from(_currentStep.id))
    }

    /**
     * Maps each step to its fragment class and passes this presenter in. Every fragment therefore
     * reads and writes the same input fields and flags.
     */
    private fun getStep(step: AccountCreationStepEnum): AccountCreationFragment {
        return when(step) {
            AccountCreationStepEnum.CREDENTIALS -> AccountCreationCredentialsFragment(this)
            AccountCreationStepEnum.EMAIL -> AccountCreationEmailFragment(this)
            AccountCreationStepEnum.VERIFY_EMAIL -> AccountCreationVerifyEmailFragment(this)
            AccountCreationStepEnum.NAME -> AccountCreationNameFragment(this)
            AccountCreationStepEnum.PHONE -> AccountCreationPhoneFragment(this)
            AccountCreationStepEnum.ROLE -> AccountCreationRoleFragment(this)
            AccountCreationStepEnum.VERIFY_STATE -> AccountCreationVerifyStateFragment(this)
            AccountCreationStepEnum.SSN -> AccountCreationSsnFragment(this)
            AccountCreationStepEnum.DATE_OF_BIRTH -> AccountCreationBirthdateFragment(this)
            AccountCreationStepEnum.MAILING_ADDRESS -> AccountCreationAddressFragment(this)
        }
    }

}
