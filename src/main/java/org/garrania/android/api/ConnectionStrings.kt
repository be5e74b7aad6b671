package org.garrania.android.api

import org.garrania.android.models.UserSession

/**
 * Base URLs of the REST APIs, the app's keys and the Authorization header values.
 *
 * Every base URL is built from the one [server] setting and its own path prefix, so pointing
 * [server] at another host moves all of them. Retrofit needs each base to end in "/".
 */
object ConnectionStrings {

    // <-- PROPERTIES -->

    /**
     * The server that answers every API, read from the system property "garrania.server" when set.
     * Tests and the launcher assign it before the first request is built.
     */
    var server: String = System.getProperty("garrania.server") ?: "http://127.0.0.1:8080/"

    /**
     * The public key from the app configuration, sent before a user has signed in.
     */
    private var publicKey: String = ""

    /**
     * The service token from the identity API, sent to the Kentico content API.
     */
    private var kenticoKey: String = ""

    // <-- BASE URLS -->

    fun mobile() = server + "mobile/"
    fun website() = server + "website/"
    fun education() = server + "education/"
    fun educationV2() = server + "education-v2/"
    fun affiliation() = server + "affiliation/"
    fun recertification() = server + "recertification/"
    fun identity() = server + "identity/"
    fun messageCenter() = server + "message-center/"

    /**
     * The registry and store API.
     */
    fun nremtApi() = server + "registry/"
    fun authorizeNet() = server + "authorize-net/"
    fun authNet() = server + "authnet/"
    fun profile() = server + "profile/"
    fun security() = server + "security/"
    fun scoring() = server + "scoring/"

    // <-- SETTINGS -->

    /**
     * The key the app sends to fetch its configuration.
     */
    fun appKey() = "garrania-mobile-app"

    /**
     * The client secret sent to the identity API for the Kentico service token.
     */
    fun kenticoSecret() = "garrania-kentico-client"

    /**
     * The address that bug reports and feature requests are mailed to.
     */
    fun mobileEmail() = "mobile@garrania.org"

    // <-- TOKENS -->

    fun updatePublicKey(key: String) {
        publicKey = key
    }

    fun updateKenticoKey(key: String) {
        kenticoKey = key
    }

    /**
     * The signed-in user's access token; "Bearer " alone before sign-in.
     */
    fun authHeaderActiveToken() = "Bearer " + UserSession.security.accessToken

    fun authHeaderPublicKey() = "Bearer $publicKey"

    fun authHeaderKenticoToken() = "Bearer $kenticoKey"

    /**
     * The service token the security API gives while an account is being created.
     */
    fun securityApiServiceToken() = "Bearer " + UserSession.security.securityApiServiceToken
}
