package org.garrania.android.listeners

/**
 * Notification of leaving the email screen.
 */
interface EmailListener {

    /**
     * Indicates when there is an exit from
     * the email screen and whether or
     * not an email was sent.
     * @param sent The flag indicating whether or not the email was sent.
     */
    fun onExit(sent: Boolean)
}
