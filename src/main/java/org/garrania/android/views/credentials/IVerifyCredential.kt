/*
 * Credential lookup contract: verify takes an identifier and a flag for lapsed or inactive
 * records, and the view gets either a Credentials list or a nullable failure reason.
 */
package org.garrania.android.views.credentials

import java.util.ArrayList

import org.garrania.android.models.publicmodels.credentials.Credentials

interface IVerifyCredential {
    interface Presenter {
        fun verify(identifier: String, includeLapsedInactive: Boolean)
    }
    interface View {
        fun onSuccess(result: ArrayList<Credentials>)
        fun onFailure(reason: String?)
        fun presentLoadingScreen()
        fun dismissLoadingScreen()

    }
}
