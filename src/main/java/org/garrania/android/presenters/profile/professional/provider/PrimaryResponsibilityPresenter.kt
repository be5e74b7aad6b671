/*
 * Connects the primary-responsibility picker to PrimaryResponsibilityService. itemSource maps the
 * directory's responsibilities to selectable entries and marks the one the session profile holds.
 * save deletes when the id is null and otherwise saves the type. For the OTHER type, save also
 * sends text chosen by otherInput, which prefers text pushed through setCurrentOther over the
 * value snapshotted from the profile in init.
 */
package org.garrania.android.presenters.profile.professional.provider

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.professional.PrimaryResponsibilityType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.professional.PrimaryResponsibilityService
import org.garrania.android.views.profile.professional.IPrimaryResponsibility

class PrimaryResponsibilityPresenter : IPrimaryResponsibility.Presenter {

    private val _originalOtherInput: String?

    private var _currentOtherInput: String? = null

    init {
        // The snapshot is taken once, so a profile updated after construction does not change what
        // otherInput falls back to.
        _originalOtherInput = if (UserSession.profile.primaryResponsibility?.type == PrimaryResponsibilityType.OTHER) {
            UserSession.profile.primaryResponsibility?.value
        } else {
            null
        }
    }

    override fun itemSource(): List<SelectableModel> =
        ProfileDirectory.getPrimaryResponsibilities().map {
            // The last argument marks an entry as selected only when its id matches the profile's
            // current type id.
            SelectableModel(
                it.id,
                it.name,
                it.isMutuallyExclusive,
                UserSession.profile.primaryResponsibility?.type?.id == it.id
            )
        }

    override fun save(
        primaryResponsibilityTypeId: Int?,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit
    ) {
        // A null id stands for a cleared selection, so the stored value is removed instead of
        // saved.
        if (primaryResponsibilityTypeId == null) {
            PrimaryResponsibilityService.delete(
                onSuccess,
                onError
            )
        }
        else {
            val type = PrimaryResponsibilityType.from(primaryResponsibilityTypeId)
            // For example, selecting OTHER after setCurrentOther("Dispatch") sends "Dispatch",
            // while any other type sends "".
            val value = if (type == PrimaryResponsibilityType.OTHER) { otherInput() } else { "" }

            PrimaryResponsibilityService.save(
                type,
                value,
                onSuccess,
                onError
            )
        }
    }

    /**
     * An empty string counts as unset, so clearing the textbox cannot replace the original value
     * with blank text.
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
