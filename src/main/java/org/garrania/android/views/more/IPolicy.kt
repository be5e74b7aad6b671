/*
 * Declares a policy contract: the Presenter retrieves a policy by PolicyType, and the View
 * presents a PolicyModel or an error message.
 */
package org.garrania.android.views.more

import org.garrania.android.enumerations.public_.PolicyType
import org.garrania.android.models.policies.PolicyModel

interface IPolicy {
    interface View {
        fun presentData(policy: PolicyModel)
        fun onError(message: String)
    }

    interface Presenter {
        fun retrievePolicy(policy: PolicyType)
    }
}
