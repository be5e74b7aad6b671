package org.garrania.android.listeners

/**
 * Interface for updating progress
 * percentages based on user inputs.
 */
interface ProgressPercentageListener {

    /**
     * Notifies the listener to update the
     * progress percentage.
     */
    fun updateProgressPercentage()
}
