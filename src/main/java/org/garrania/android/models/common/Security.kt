/*
 * Holds session credentials; setup copies the access token and login id from a login response and
 * stores the given username and password, leaving the other fields unchanged.
 */
package org.garrania.android.models.common

import org.garrania.android.models.account.LoginResponse

class Security {
    var accessToken: String = ""
    var username: String = ""
    var password: String = ""
    var changePassword: Boolean = false
    var loginId: Int = 0
    var securityApiServiceToken: String = ""

    fun setup(login: LoginResponse, uname: String, pword: String) {
        accessToken = login.accessToken
        username = uname
        password = pword
        loginId = login.loginId
    }
}
