package org.garrania.android.services.recertification

import org.garrania.android.uifragments.common.AlertFragment

object StepActionAlert : (String) -> Unit {

    override fun invoke(message: String) {
        AlertFragment.getInstance("Error", message)  to "ALERT_FRAGMENT"
    }
}
