/*
 * Declares an empty View contract and a Presenter that supplies AgencySelection items as a list.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.mdto.newgroup.AgencySelection

interface IAgencySelection {
    interface View

    interface Presenter {
        fun itemSource(): List<AgencySelection>
    }
}
