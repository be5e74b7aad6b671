/*
 * Steps the user through a list of attestations one at a time, with index as the current position
 * and size as the count. Construction immediately shows the first item. Each move or approval
 * redraws the current attestation and its title.
 */
package org.garrania.android.presenters.provider.application

import org.garrania.android.models.provider.application.attestation.Attestation
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.views.IAttestation

class AttestationPresenter(var view: IAttestation.View, private val attestations: ArrayList<Attestation>) : IAttestation.Presenter {

    var index = 0
    var size = 0

    init {
        // Captured once, so the count shown in the title reflects the list as passed in.
        size = attestations.size
        displayAttestation()
    }

    override fun approveAttestation() {
       // Only when the service calls back is the current item flagged approved and shown again.
       return RecertificationService.approveAttestation(attestations[index], {
            attestations[index].isApproved = true
            displayAttestation()
        })
    }

    private fun displayAttestation() {
        view.displayAttestation(attestations[index])
        view.updateTitle(index, size)
    }

    override fun nextSelected() {
        index += 1
        displayAttestation()
    }

    override fun previousSelected() {
        index -= 1
        displayAttestation()
    }
}
