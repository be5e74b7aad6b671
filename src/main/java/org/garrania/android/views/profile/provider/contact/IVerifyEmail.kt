/*
 * Declares empty presenter and view contracts for email verification; the suppression covers the
 * empty bodies.
 */
package org.garrania.android.views.profile.provider.contact

@Suppress("EmptyClassBlock")
interface IVerifyEmail {
    interface Presenter {}

    interface View {}
}
