package org.garrania.android.views.recertification

import org.garrania.android.models.recertification.RecertificationStepModel

/**
 *  Interface to handle the workflow of the Workforce Fragment within the recertification process
 */
interface IProfileWorkforce {
    interface View

    interface Presenter {
        /**
         * Steps come back through onSuccess; onError receives a String message.
         */
        fun itemSource(onSuccess: (List<RecertificationStepModel>) -> Unit, onError: (String) -> Unit)
    }
}
