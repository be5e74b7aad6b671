package org.garrania.android.models.responsemodels

import org.garrania.android.models.provider.application.CBTApplication

data class UserApplicationsResponse(
        // All Current or upcoming applications
        val currentApplications: List<CBTApplication>,

        // Applications that have been started but not yet submitted
        val unsubmittedApplications: List<CBTApplication>,

        // applications with available results
        val resultApplications: List<CBTApplication>
        ) {
    /**
     * True only when all three lists are empty; a single current, unsubmitted or result
     * application makes it false.
     */
    fun isEmpty(): Boolean = (currentApplications.isEmpty()
            && unsubmittedApplications.isEmpty()
            && resultApplications.isEmpty())

}
