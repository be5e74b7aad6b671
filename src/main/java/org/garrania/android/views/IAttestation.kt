package org.garrania.android.views

import org.garrania.android.models.provider.application.attestation.Attestation

/**
 * Interface to handle the Attestation Fragment of the application
 */
interface IAttestation {

    interface View {
        fun displayAttestation(attestation: Attestation)

        /**
         * index is zero-based; total is the number of attestations.
         */
        fun updateTitle(index: Int, total: Int)
        fun onApprovalFailure(error: String)
    }

    interface Presenter {
        fun approveAttestation()
        fun nextSelected()
        fun previousSelected()
    }
}
