/*
 * Saves a provider's birth date by converting the Date with toIsoDate and passing it to
 * BirthdateService.update, along with the caller's success and error callbacks, unchanged.
 */
package org.garrania.android.presenters.profile.provider.account

import org.garrania.android.extensions.toIsoDate
import org.garrania.android.services.profile.provider.BirthdateService
import org.garrania.android.views.common.IBase
import org.garrania.android.views.profile.provider.personal.IBirthdate
import java.util.Date

class BirthdatePresenter(val view: IBase.View) : IBirthdate.Presenter {

    //region Abstracted Functions
    override fun save(birthdate: Date, onSuccess:() -> Unit, onError:(message:String) -> Unit) {
        BirthdateService.update(birthdate.toIsoDate(), onSuccess, onError)
    }
    //endregion
}
