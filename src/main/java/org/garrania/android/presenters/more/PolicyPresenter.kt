/*
 * Fetches the policy of the requested type through DataService, passing the result to the view's
 * presentData or a fixed message to its onError.
 */
package org.garrania.android.presenters.more

import org.garrania.android.enumerations.public_.PolicyType
import org.garrania.android.services.DataService
import org.garrania.android.views.more.IPolicy

class PolicyPresenter(var view: IPolicy.View): IPolicy.Presenter {

    override fun retrievePolicy(policy: PolicyType) {
        DataService.getPolicy(policy, { this@PolicyPresenter.view.presentData(it) },
                {this@PolicyPresenter.view.onError("Error Retrieving PublicPolicy")}
        )
    }
}
