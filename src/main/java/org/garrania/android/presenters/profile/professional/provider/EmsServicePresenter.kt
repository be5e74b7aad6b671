/*
 * Turns the EMS service picker's choice into a save or delete through EmsServiceService, and
 * builds its options from the profile directory with the session profile's current type marked.
 * Text for the OTHER type is either the value captured at construction or the latest text the view
 * pushed through setCurrentOther, so the view must push typed text before calling save.
 */
package org.garrania.android.presenters.profile.professional.provider

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.professional.EmsServiceType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.professional.EmsServiceService
import org.garrania.android.views.profile.professional.IEmsService

class EmsServicePresenter : IEmsService.Presenter {

    private val _originalOtherInput: String?

    private var _currentOtherInput: String? = null

    /**
     * Captured once per instance, so later changes to UserSession.profile are not seen here; any
     * type other than OTHER leaves this null.
     */
    init {
        _originalOtherInput = if (UserSession.profile.emsService?.type == EmsServiceType.OTHER) {
            UserSession.profile.emsService?.value
        } else {
            null
        }
    }

    override fun itemSource(): List<SelectableModel> =
        ProfileDirectory.getEmsServices().map {
            // The last argument is true only for the entry whose id equals the profile's current
            // type id, and false for every entry when no EMS service is stored.
            SelectableModel(
                it.id,
                it.name,
                it.isMutuallyExclusive,
                UserSession.profile.emsService?.type?.id == it.id
            )
        }

    override fun save(
        emsServiceTypeId: Int?,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit
    ) {
        // A null id means nothing is selected, so the stored value is removed rather than saved.
        if (emsServiceTypeId == null) {
            EmsServiceService.delete(
                onSuccess,
                onError
            )
        }
        else {
            val type = EmsServiceType.from(emsServiceTypeId)
            // Only OTHER carries text; for example, a current text of "" with an original value of
            // "Ground" sends "Ground".
            val value = if (type == EmsServiceType.OTHER) { otherInput() } else { "" }

            EmsServiceService.save(
                type,
                value,
                onSuccess,
                onError
            )
        }
    }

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
