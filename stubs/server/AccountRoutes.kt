// Stand-in for the app's REST servers (tests and the start command only): the account calls of the
// security, mobile and profile bases (create a login and fill it step by step, add roles, change
// the username and the password).
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The right (Rights id) each role permission (Permission id) gives an account. */
private val rightOfPermission = mapOf(23 to 1, 24 to 9, 26 to 10)

/** The JSON object body of [r] (an empty one when it has none). */
private fun body(r: Request): JsonObject = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

/** A done change: 200 and no body (the app's Call<Unit> takes no body, and none at all from a 204). */
private val done = Reply(200, "")

/** The answer the app's ResultMessageModel reads. */
private fun result(message: String) = ok(mapOf("success" to true, "message" to message))

/** Adds the role permissions [ids] to [user], with the rights they give; false if one is unknown. */
private fun addRoles(user: JsonObject, ids: List<Int>): Boolean {
    if (ids.isEmpty() || ids.any { it !in rightOfPermission }) return false
    val permissions = user.arr("permissions")
    val rights = user.obj("account").arr("rights")
    for (id in ids) {
        if (permissions.none { it.asInt == id }) permissions.add(id)
        val right = rightOfPermission.getValue(id)
        if (rights.none { it.asInt == right }) rights.add(right)
    }
    return true
}

fun Router.accountRoutes(server: StubServer) {
    val state = server.state

    /** Runs [handle] for the caller of the request, or refuses an unknown one. */
    fun user(handle: (JsonObject, Request) -> Reply): (Request) -> Reply = { r ->
        val user = server.caller(r)
        if (user == null) problem(404, "No such user.", "Not Found") else handle(user, r)
    }

    // <-- SECURITY: LOGIN -->

    post("security", "logins") { r ->
        val username = body(r).str("username").trim()
        val password = body(r).str("password")
        when {
            username.isEmpty() || password.isEmpty() -> problem(400, "A username and a password are required.")
            state.userByName(username) != null -> problem(409, "The username $username is already taken.", "Conflict")
            else -> {
                val fields = JsonObject()
                fields.addProperty("username", username)
                fields.addProperty("password", password)
                for (id in listOf("userId", "kenticoUserId", "loginId")) fields.addProperty(id, state.users.maxOf { it.int(id) } + 1)
                val user = state.addUser(fields)
                ok(mapOf("userId" to user.int("userId"), "loginId" to user.int("loginId"), "message" to "", "success" to true))
            }
        }
    }

    val login = { r: Request, handle: (JsonObject, JsonObject) -> Reply ->
        val user = server.caller(r)
        if (user == null || user.int("loginId").toString() != r.param("loginId")) problem(404, "No such login.", "Not Found")
        else handle(user, body(r))
    }

    patch("security", "users/{userId}/logins/{loginId}/username") { r ->
        login(r) { user, body ->
            val username = body.str("updatedUsername").trim()
            val other = state.userByName(username)
            when {
                username.isEmpty() || username != body.str("confirmUsername").trim() -> problem(400, "New Username and Confirm Username do not match")
                other != null && other !== user -> problem(409, "The username $username is already taken.", "Conflict")
                else -> { user.addProperty("username", username); done }
            }
        }
    }

    patch("security", "users/{userId}/logins/{loginId}/password") { r ->
        login(r) { user, body ->
            val password = body.str("newPassword")
            when {
                body.str("currentPassword") != user.str("password") -> problem(400, "Current password did not match")
                password.isEmpty() || password != body.str("confirmPassword") -> problem(400, "New Password and Confirm Password do not match")
                else -> { user.addProperty("password", password); done }
            }
        }
    }

    // <-- ROLES -->

    post("security", "users/{userId}/attestations/{attestationId}", user { user, r ->
        val attestation = state.reference.obj("accountCreationAttestation").obj("attestation")
        if (attestation.int("id").toString() != r.param("attestationId")) problem(404, "No such attestation.", "Not Found")
        else { user.arr("attestations").add(attestation.int("id")); result("Attestation recorded") }
    })

    post("security", "users/{userId}/roles", user { user, r ->
        if (addRoles(user, body(r).arr("roleIds").map { it.asInt })) result("Roles added") else problem(400, "Unknown role.")
    })

    post("mobile", "users/{userId}/roles", user { user, r ->
        if (addRoles(user, body(r).arr("rolesToAdd").map { it.asInt })) done else problem(400, "Unknown role.")
    })

    // A state-office code is checked against the seeded ones; a request that names none has nothing to verify.
    post("security", "validations/roles/state-office") { r ->
        val asked = body(r)
        val fields = listOf("stateCode", "lemsaCode", "accessCode")
        val match = state.reference.arr("stateOfficeCodes").map { it.asJsonObject }
            .firstOrNull { code -> fields.all { code.str(it).equals(asked.str(it).trim(), ignoreCase = true) } }
        when {
            fields.all { asked.str(it).isBlank() } -> ok(mapOf("isSuccess" to true, "roleName" to ""))
            match == null -> ok(mapOf("isSuccess" to false, "roleName" to asked.str("roleName")))
            else -> ok(mapOf("isSuccess" to true, "roleName" to match.str("roleName")))
        }
    }

    // <-- PROFILE: PERSONAL -->

    post("profile", "users/{userId}/names", user { user, r ->
        val name = body(r)
        if (name.str("firstName").isBlank() || name.str("lastName").isBlank()) problem(400, "A first and a last name are required.")
        else {
            name.addProperty("id", 1)
            // The whole name, first name first, as the app shows it.
            val whole = listOf("firstName", "middleInitial", "lastName", "suffix").map { name.str(it).trim() }.filter { it.isNotEmpty() }
            name.addProperty("firstFullName", whole.joinToString(" "))
            name.addProperty("lastFullName", name.str("lastName"))
            user.obj("profile").add("name", name)
            result("Name saved")
        }
    })

    put("profile", "users/{userId}/ssns", user { user, r ->
        val digits = body(r).str("ssn").filter { it.isDigit() }
        if (digits.length != 9) problem(400, "A social security number has 9 digits.")
        else {
            user.addProperty("ssn", digits)
            user.obj("profile").addProperty("maskedSsn", "***-**-${digits.takeLast(4)}")
            result("SSN saved")
        }
    })

}
