// Stand-in for the app's REST servers (tests and the start command only): the identity base
// (service tokens) and the security base (sign-in, account-creation directories).
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The access token of a seed user: its `id`, `kentico_user_id` and `role` (permission ids). */
fun userToken(user: JsonObject): String {
    val claims = JsonObject()
    claims.addProperty("sub", user.str("username"))
    claims.addProperty("id", user.int("userId"))
    claims.addProperty("kentico_user_id", user.int("kenticoUserId"))
    val permissions = user.arr("permissions")
    // One permission is written as a single value, several as an array; the app reads both.
    if (permissions.size() == 1) claims.add("role", permissions[0]) else claims.add("role", permissions.deepCopy())
    return Jwt.sign(claims)
}

/** A client-credentials token for a service (the Kentico/store API, the public key, ...). */
fun serviceToken(clientId: String, scope: String): String {
    val claims = JsonObject()
    claims.addProperty("client_id", clientId.ifEmpty { "stub.client" })
    claims.addProperty("scope", scope)
    return Jwt.sign(claims)
}

fun Router.identityRoutes(server: StubServer) {
    // The OAuth client-credentials token (DataService.getKenticoToken). Any POST on the identity
    // base answers it: query, form fields or a JSON body, whichever the call sends.
    val token = { r: Request ->
        val fields = r.query + if (r.body.trimStart().startsWith("{")) r.json().asJsonObject.entrySet().associate { it.key to it.value.asString } else r.form()
        val scope = fields["scope"] ?: ""
        ok(mapOf(
            "access_token" to serviceToken(fields["client_id"] ?: "", scope),
            "expires_in" to 3600,
            "token_type" to "Bearer",
            "scope" to scope
        ))
    }
    post("identity", "connect/token", token)
    post("identity", "{endpoint}", token)
    post("identity", "{section}/{endpoint}", token)

    // Sign-in: a seeded username with its password gets a token; anything else is refused with
    // the problem detail the app shows.
    post("security", "apps/mobile/login") { r ->
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val username = body.str("username").ifEmpty { body.str("UserName") }
        val password = body.str("password").ifEmpty { body.str("Password") }
        val user = server.state.userByName(username)
        if (user == null || user.str("password") != password) {
            problem(400, "The username or password you entered is incorrect.")
        } else {
            ok(mapOf(
                "isSuccess" to true,
                "errorMessage" to "",
                "accessToken" to userToken(user),
                "loginId" to user.int("loginId")
            ))
        }
    }

    get("security", "attestations/account-creation") { ok(server.state.reference.obj("accountCreationAttestation")) }
    get("security", "directories/creation/roles") { ok(server.state.reference.obj("creationRoles")) }
    get("security", "directories/requirements/data") { ok(server.state.reference.obj("securityRequirements")) }
}

/** A list from reference.json (an empty list when the file has none). */
fun StubServer.list(name: String): JsonArray = state.reference.getAsJsonArray(name) ?: JsonArray()
