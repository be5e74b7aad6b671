/*
 * Builds the primary-employer options from the profile directory, marking the session profile's
 * current type. It saves or deletes the user's choice through PrimaryEmployerService. When OTHER
 * is chosen, the text sent is the latest text from setCurrentOther, or the value read from the
 * profile at construction if no text was set, so setCurrentOther has to run before save.
 */
package org.garrania.android.presenters.profile.professional.provider

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.professional.PrimaryEmployerType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.professional.PrimaryEmployerService
import org.garrania.android.views.profile.professional.IPrimaryEmployer

class PrimaryEmployerPresenter : IPrimaryEmployer.Presenter {

    private val _originalOtherInput: String?

    private var _currentOtherInput: String? = null

    /**
     * Read only here, so this keeps the profile's OTHER text as it was when the presenter was
     * created; for non-OTHER types it stays null.
     */
    init {
        _originalOtherInput = if (UserSession.profile.primaryEmployer?.type == PrimaryEmployerType.OTHER) {
            UserSession.profile.primaryEmployer?.value
        } else {
            null
        }
    }

    override fun itemSource(): List<SelectableModel> =
        ProfileDirectory.getPrimaryEmployers().map {
            SelectableModel(
                it.id,
                it.name,
                it.isMutuallyExclusive,
                UserSession.profile.primaryEmployer?.type?.id == it.id
            )
        }

    override fun save(
        primaryEmployerTypeId: Int?,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit
    ) {
        // A null id means no employer is selected, so the stored entry is deleted.
        if (primaryEmployerTypeId == null) {
            PrimaryEmployerService.delete(
                onSuccess,
                onError
            )
        }
        else {
            val type = PrimaryEmployerType.from(primaryEmployerTypeId)
            // Non-OTHER types always send an empty string, even if text was typed while OTHER was
            // selected.
            val value = if (type == PrimaryEmployerType.OTHER) { otherInput() } else { "" }

            PrimaryEmployerService.save(
                type,
                value,
                onSuccess,
                onError
            )
        }
    }

    /**
     * For example, an original value of "County" with a current value of null returns "County", a
     * current value of "City" returns "City", and when neither is set it returns null, which save
     * passes on unchanged.
     */
    override fun otherInput(): String? =
        // This is to calculate the most recent selection where the user picked "Other" and typed something in
        // the textbox.
        if (_currentOtherInput.isNullOrEmpty()) {
            // If empty uses the original User object value.
            _originalOtherInput
        } else {
            _currentOtherInput
        }

    override fun setCurrentOther(value: String?) {
        _currentOtherInput = value
    }
}
