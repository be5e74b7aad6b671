/*
 * The presenter supplies DisplayText items for an account info view, and that View declares no
 * callbacks.
 */
package org.garrania.android.views.dashboard

import org.garrania.android.models.common.DisplayText

interface IAccountInfo {
    interface View {

    }
    interface Presenter {
        fun itemSource(): List<DisplayText>
    }
}
