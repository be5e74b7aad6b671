/*
 * Contact-us contract: the presenter loads the screen, and the view, which also inherits
 * IBase.View, receives either a Page or an error string.
 */
package org.garrania.android.views.contactus

import org.garrania.android.models.forms.Page
import org.garrania.android.views.common.IBase

interface IContactUs {
    interface View: IBase.View {
        fun onContactUsScreenError(error: String)
        fun onContactUsScreenSuccess(page: Page)
    }
    interface Presenter {
        fun loadContactUsScreen()
    }
}
