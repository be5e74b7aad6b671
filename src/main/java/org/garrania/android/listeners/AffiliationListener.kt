package org.garrania.android.listeners

/**
 * Bidirectional interaction with a dialog
 * to remove/add affiliations/branches.
 */
interface AffiliationListener {

    /**
     * Indicates an affiliation was added to the profile.
     */
    fun onAffiliationAdded()

    /**
     * Indicates an affiliation was removed from the profile.
     */
    fun onAffiliationRemoved()
}
