// Stand-in for the app's REST servers (tests and the start command only): the paths of the POST
// calls of the app's PostRequests interface, which the stand-in server answers.
package org.garrania.stubs.server

/** The Retrofit paths of the PostRequests methods the stand-in answers (by method name). */
object PostPaths {
    const val getEducationDelegateToken = "token/delegate"
    const val getCriminalHistoryPassed = "recertification/criminal-history-passed"
    const val getKenticoUser = "users/kentico-user"
    const val createCustomerProfile = "customers/profile"
    const val authNetToken = "customer/hosted-profile-page"
}
