package org.garrania.android.presenters.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.PhoneNumberType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.contact.PhoneNumberModel
import org.garrania.android.services.RequirementsService
import org.garrania.android.services.profile.provider.PhoneService
import org.garrania.android.services.profile.provider.ProfileService
import org.garrania.android.utility.extensionfunctions.toDigits
import org.garrania.android.views.profile.provider.contact.IPhone

class PhonePresenter : IPhone.Presenter {

    // We do not know what order the saves will complete in.
    private var _primarySaveComplete = false
    private var _firstSecondarySaveComplete = false
    private var _secondSecondarySaveComplete = false
    // We assume that deletes will not be necessary.
    private var _primaryDeleteComplete = true
    private var _firstSecondaryDeleteComplete = true
    private var _secondSecondaryDeleteComplete = true
    /**
     * Collects the failure messages from every create, update and delete, and is joined with "\n"
     * before being passed to onError.
     */
    private var _saveErrorMessages: MutableList<String> = mutableListOf()

    private val _profilePrimaryPhone: PhoneNumberModel? get() = UserSession.profile.primaryPhoneNumber
    private val _profileFirstSecondaryPhone: PhoneNumberModel? get() = UserSession.profile.phoneNumbers.firstOrNull { it.type == PhoneNumberType.SECONDARY }
    /**
     * Excluding the first match by id means this stays null when the profile has fewer than two
     * secondary phones.
     */
    private val _profileSecondSecondaryPhone: PhoneNumberModel? get() = UserSession.profile.phoneNumbers.firstOrNull { it.type == PhoneNumberType.SECONDARY && it.id != _profileFirstSecondaryPhone?.id}

    var primaryPhoneNumber: String? = _profilePrimaryPhone?.number
    var firstSecondaryPhoneNumber: String? = _profileFirstSecondaryPhone?.number
    var secondSecondaryPhoneNumber: String? = _profileSecondSecondaryPhone?.number
    var isPrimarySmsSubscribed: Boolean = _profilePrimaryPhone?.isSmsSubscribed ?: false
    var isFirstSecondarySmsSubscribed: Boolean = _profileFirstSecondaryPhone?.isSmsSubscribed ?: false
    var isSecondSecondarySmsSubscribed: Boolean = _profileSecondSecondaryPhone?.isSmsSubscribed ?: false

    /**
     * These follow the profile phones above, which a failed save takes again from the reloaded
     * profile, so a retry does not create again a phone that the failed save did create.
     */
    private val _hasPrimaryPhone get() = _profilePrimaryPhone != null
    private val _hasFirstSecondaryPhone get() = _profileFirstSecondaryPhone != null
    private val _hasSecondSecondaryPhone get() = _profileSecondSecondaryPhone != null

    private fun isValid(): String {
        val errorMessages = mutableListOf<String>()

        // Blank numbers are skipped here, because a blank slot means "remove or leave empty", not
        // invalid input. Only the digits are checked.
        val phoneErrorMessages = if(primaryPhoneNumber.isNullOrEmpty()) null else RequirementsService.validateData("phone", primaryPhoneNumber!!.toDigits())
        val secondaryPhoneErrorMessages = if(firstSecondaryPhoneNumber.isNullOrEmpty()) null else RequirementsService.validateData("phone", firstSecondaryPhoneNumber!!.toDigits())
        val secondPhoneErrorMessages = if(secondSecondaryPhoneNumber.isNullOrEmpty()) null else RequirementsService.validateData("phone", secondSecondaryPhoneNumber!!.toDigits())

        if(!phoneErrorMessages.isNullOrEmpty()) errorMessages.add(phoneErrorMessages)
        if(!secondaryPhoneErrorMessages.isNullOrEmpty()) errorMessages.add(secondaryPhoneErrorMessages)
        if(!secondPhoneErrorMessages.isNullOrEmpty()) errorMessages.add(secondPhoneErrorMessages)

        // An empty string means all entered numbers passed. Otherwise the messages are joined one
        // per line.
        return errorMessages.joinToString("\n")
    }

    /**
     * Order of callbacks: onValidationSuccess runs before any service call. Then exactly one of
     * onSuccess or onError runs, unless validation fails, in which case only onError runs.
     */
    override fun save(onValidationSuccess: () -> Unit, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Reset save and delete flags and error messages.
        _primarySaveComplete = false
        _firstSecondarySaveComplete = false
        _secondSecondarySaveComplete = false
        _primaryDeleteComplete = true
        _firstSecondaryDeleteComplete = true
        _secondSecondaryDeleteComplete = true
        _saveErrorMessages = mutableListOf<String>()

        val validityErrors = isValid()
        if (validityErrors.isEmpty()) {
            // The three slots are started one after another without waiting for each other. Their
            // service calls may complete in any order.
            onValidationSuccess()

            // If the first secondary phone has a blank number and the user has one on their profile, delete it from the profile.
            if (firstSecondaryPhoneNumber.isNullOrEmpty()) {
                if (_hasFirstSecondaryPhone) {
                    _firstSecondaryDeleteComplete = false
                    // The save flag is set so the gate in saveComplete does not wait on this slot.
                    // The cleared delete flag queues the actual PhoneService.delete for after the
                    // saves.
                    _firstSecondarySaveComplete = true //Need this variable for save to work
                    saveComplete(onSuccess, onError)
                } else {
                    _firstSecondarySaveComplete = true
                    saveComplete(onSuccess, onError)
                }
            } // If the first secondary phone has a value and the user already has a secondary phone...
            else {
                if (_hasFirstSecondaryPhone) {
                    // If the user changed the first secondary phone's value or number subscribe, update the first secondary phone.
                    if (!firstSecondaryPhoneNumber.equals(_profileFirstSecondaryPhone!!.number, true) || _profileFirstSecondaryPhone?.isSmsSubscribed != isFirstSecondarySmsSubscribed) {
                        PhoneService.update(
                            _profileFirstSecondaryPhone!!.id,
                            firstSecondaryPhoneNumber!!.toDigits(),
                            PhoneNumberType.SECONDARY,
                            isFirstSecondarySmsSubscribed,
                            {
                                _firstSecondarySaveComplete = true
                                saveComplete(onSuccess, onError)
                            },
                            {
                                // A failed call still marks the slot complete. Otherwise
                                // saveComplete would never see all three flags set, and neither
                                // callback would run.
                                _firstSecondarySaveComplete = true
                                _saveErrorMessages.add(it)
                                saveComplete(onSuccess, onError)
                            }
                        )
                    } else {
                        _firstSecondarySaveComplete = true
                        saveComplete(onSuccess, onError)
                    }
                } // If the first secondary phone has a value and the user does not have a secondary phone, create a new secondary phone.
                else {
                    PhoneService.create(
                        firstSecondaryPhoneNumber!!.toDigits(),
                        PhoneNumberType.SECONDARY,
                        isFirstSecondarySmsSubscribed,
                        {
                            _firstSecondarySaveComplete = true
                            saveComplete(onSuccess, onError)
                        },
                        {
                            _firstSecondarySaveComplete = true
                            _saveErrorMessages.add(it)
                            saveComplete(onSuccess, onError)
                        }
                    )
                }
            }

            // If the second secondary phone has a blank number and the user has one on their profile, delete it from the profile.
            if (secondSecondaryPhoneNumber.isNullOrEmpty()) {
                if (_hasSecondSecondaryPhone) {
                    _secondSecondaryDeleteComplete = false
                    _secondSecondarySaveComplete = true //Need this variable for save to work
                    saveComplete(onSuccess, onError)
                } else {
                    _secondSecondarySaveComplete = true
                    saveComplete(onSuccess, onError)
                }
            } // If the second secondary phone has a value and the user already has a Phone...
            else {
                if (_hasSecondSecondaryPhone) {
                    // If the user changed the second secondary phone's value or number subscribe, update the second secondary phone.
                    if (!secondSecondaryPhoneNumber.equals(_profileSecondSecondaryPhone!!.number, true) || _profileSecondSecondaryPhone?.isSmsSubscribed != isSecondSecondarySmsSubscribed) {
                        PhoneService.update(
                            _profileSecondSecondaryPhone!!.id,
                            secondSecondaryPhoneNumber!!.toDigits(),
                            PhoneNumberType.SECONDARY,
                            isSecondSecondarySmsSubscribed,
                            {
                                _secondSecondarySaveComplete = true
                                saveComplete(onSuccess, onError)
                            },
                            {
                                _secondSecondarySaveComplete = true
                                _saveErrorMessages.add(it)
                                saveComplete(onSuccess, onError)
                            }
                        )
                    } else {
                        _secondSecondarySaveComplete = true
                        saveComplete(onSuccess, onError)
                    }
                } // If the second secondary phone has a value and the user does not have a phone, create a new phone.
                else {
                    PhoneService.create(
                        secondSecondaryPhoneNumber!!.toDigits(),
                        PhoneNumberType.SECONDARY,
                        isSecondSecondarySmsSubscribed,
                        {
                            _secondSecondarySaveComplete = true
                            saveComplete(onSuccess, onError)
                        },
                        {
                            _secondSecondarySaveComplete = true
                            _saveErrorMessages.add(it)
                            saveComplete(onSuccess, onError)
                        }
                    )
                }
            }

            // If the primary phone has a blank number and the user has one on their profile, delete it from the profile.
            if (primaryPhoneNumber.isNullOrEmpty()) {
                if (_hasPrimaryPhone) {
                    _primaryDeleteComplete = false
                    _primarySaveComplete = true //Need this variable for save to work
                    saveComplete(onSuccess, onError)
                } else {
                    _primarySaveComplete = true
                    saveComplete(onSuccess, onError)
                }
            } // If the primary phone has a value and the user already has a Phone...
            else {
                if (_hasPrimaryPhone) {
                    // If the user changed the primary phone's value or number subscribe, update the primary phone.
                    if (!primaryPhoneNumber!!.equals(_profilePrimaryPhone!!.number, true) || _profilePrimaryPhone?.isSmsSubscribed != isPrimarySmsSubscribed) {
                        PhoneService.update(
                            _profilePrimaryPhone!!.id,
                            primaryPhoneNumber!!.toDigits(),
                            PhoneNumberType.PRIMARY,
                            isPrimarySmsSubscribed,
                            {
                                _primarySaveComplete = true
                                saveComplete(onSuccess, onError)
                            },
                            {
                                _primarySaveComplete = true
                                _saveErrorMessages.add(it)
                                saveComplete(onSuccess, onError)
                            }
                        )
                    } else {
                        _primarySaveComplete = true
                        saveComplete(onSuccess, onError)
                    }
                } // If the primary phone has a value and the user does not have a phone, create a new phone.
                else {
                    PhoneService.create(
                        primaryPhoneNumber!!.toDigits(),
                        PhoneNumberType.PRIMARY,
                        isPrimarySmsSubscribed,
                        {
                            _primarySaveComplete = true
                            saveComplete(onSuccess, onError)
                        },
                        {
                            _primarySaveComplete = true
                            _saveErrorMessages.add(it)
                            saveComplete(onSuccess, onError)
                        }
                    )
                }
            }
        } else {
            // When validation fails, no service call is made and onValidationSuccess is not
            // called.
            onError(validityErrors)
        }
    }

    /**
     * All pending deletes are issued at once. Each delete reports to deleteComplete, which waits
     * for the rest.
     */
    private fun delete(onSuccess: () -> Unit, onError: (String) -> Unit) {

        // If the primary phone has a blank number and the user has one on their profile, delete it from the profile.
        if (!_primaryDeleteComplete) {
            PhoneService.delete(
                _profilePrimaryPhone!!.id,
                {
                    _primaryDeleteComplete = true
                    deleteComplete(onSuccess, onError)
                },
                {
                    _primaryDeleteComplete = true
                    _saveErrorMessages.add(it)
                    deleteComplete(onSuccess, onError)
                }
            )
        }

        // If the first secondary phone has a blank number and the user has one on their profile, delete it from the profile.
        if (!_firstSecondaryDeleteComplete) {
            PhoneService.delete(
                _profileFirstSecondaryPhone!!.id,
                {
                    _firstSecondaryDeleteComplete = true
                    deleteComplete(onSuccess, onError)
                },
                {
                    _firstSecondaryDeleteComplete = true
                    _saveErrorMessages.add(it)
                    deleteComplete(onSuccess, onError)
                }
            )
        }

        // If the second secondary phone has a blank number and the user has one on their profile, delete it from the profile.
        if (!_secondSecondaryDeleteComplete) {
            PhoneService.delete(
                _profileSecondSecondaryPhone!!.id,
                {
                    _secondSecondaryDeleteComplete = true
                    deleteComplete(onSuccess, onError)
                },
                {
                    _secondSecondaryDeleteComplete = true
                    _saveErrorMessages.add(it)
                    deleteComplete(onSuccess, onError)
                }
            )
        }
    }

    private fun saveComplete(onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Each slot calls this once per save, whether its work finished synchronously or in a
        // service callback. Only the call that finds all three save flags set goes on, so the next
        // step runs once no matter which slot finishes last.
        if (!_primarySaveComplete || !_firstSecondarySaveComplete || !_secondSecondarySaveComplete) return //All saves must complete in order for next steps to run

        //Gather error messages
        val errMsg = _saveErrorMessages.joinToString("\n")

        //If no errors...
        if (errMsg.isEmpty()) {
            // Deletes are held back until every create and update has succeeded. If any save
            // failed, nothing is deleted and onError gets the joined messages.
            if (!_primaryDeleteComplete || !_firstSecondaryDeleteComplete || !_secondSecondaryDeleteComplete) delete(onSuccess, onError)
            else {
                ProfileService.update(
                    onSuccess,
                    onError
                )
            }
        } else {
            // The profile is read again first, so a retry starts from the phones the server holds.
            ProfileService.update({ onError(errMsg) }, { onError(errMsg) })
        }
    }

    private fun deleteComplete(onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Same gate as saveComplete. Each delete callback sets its flag even on failure, so a
        // failed delete still lets the gate open.
        if (!_primaryDeleteComplete || !_firstSecondaryDeleteComplete || !_secondSecondaryDeleteComplete) return //All deletes must complete in order for next steps to run

        //Gather error messages
        val errMsg = _saveErrorMessages.joinToString("\n")

        //If no errors...
        if (errMsg.isEmpty()) ProfileService.update(onSuccess, onError)
        else ProfileService.update({ onError(errMsg) }, { onError(errMsg) })
    }
}
