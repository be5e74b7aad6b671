// Stand-in for the app's REST servers (tests and the start command only): the account calls of the
// security, mobile and profile bases (create a login and fill it step by step, add roles, change
// the username and the password).
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.random.Random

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

/** A new e-mail verification code for [email] of [user], kept on the user as the "sent" mail. */
private fun sendCode(user: JsonObject, email: JsonObject) {
    user.add("emailVerification", JsonObject().apply {
        addProperty("emailId", email.int("id"))
        addProperty("code", "%06d".format(Random.nextInt(1_000_000)))
    })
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

    // <-- PROFILE: E-MAIL -->

    post("profile", "users/{userId}/emails", user { user, r ->
        val address = body(r).str("address").trim()
        val emails = user.obj("profile").arr("emails")
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(address)) problem(400, "Enter a valid e-mail address.")
        else {
            val email = JsonObject().apply {
                addProperty("id", (emails.maxOfOrNull { it.asJsonObject.int("id") } ?: 0) + 1)
                addProperty("address", address)
                addProperty("emailType", body(r).int("emailType"))
                addProperty("isVerified", false)
            }
            emails.add(email)
            if (body(r).get("shouldBecomePrimary")?.asBoolean == true) user.obj("profile").add("primaryEmail", email)
            sendCode(user, email)
            done
        }
    })

    /** The e-mail of [user] with [id]; id 0 means the one whose code was last sent. */
    fun email(user: JsonObject, id: Int): JsonObject? {
        val wanted = if (id == 0) user.obj("emailVerification").int("emailId") else id
        return user.obj("profile").arr("emails").map { it.asJsonObject }.firstOrNull { it.int("id") == wanted }
    }

    put("profile", "users/{userId}/emails/verify", user { user, r ->
        val email = email(user, body(r).int("emailId"))
        val sent = user.obj("emailVerification")
        when {
            email == null -> problem(404, "No such e-mail address.", "Not Found")
            sent.int("emailId") != email.int("id") || sent.str("code") != body(r).str("verificationCode").trim() ->
                problem(400, "The verification code is incorrect.")
            else -> {
                email.addProperty("isVerified", true)
                user.remove("emailVerification")
                done
            }
        }
    })

    post("profile", "users/{userId}/emails/resend-verification", user { user, r ->
        val address = body(r).str("emailAddress")
        val email = user.obj("profile").arr("emails").map { it.asJsonObject }.firstOrNull { it.str("address").equals(address, true) }
        if (email == null) problem(404, "No such e-mail address.", "Not Found") else { sendCode(user, email); result("Code sent") }
    })

    // <-- PROFILE: PERSONAL -->

    post("profile", "users/{userId}/names", user { user, r ->
        val name = body(r)
        if (name.str("firstName").isBlank() || name.str("lastName").isBlank()) problem(400, "A first and a last name are required.")
        else {
            name.addProperty("id", 1)
            name.addProperty("firstFullName", name.str("firstName"))
            name.addProperty("lastFullName", name.str("lastName"))
            user.obj("profile").add("name", name)
            result("Name saved")
        }
    })

    post("profile", "users/{userId}/phones", user { user, r ->
        val digits = body(r).str("number").filter { it.isDigit() }
        val phones = user.obj("profile").arr("phoneNumbers")
        if (digits.length != 10) problem(400, "The phone number must have 10 digits.")
        else {
            val phone = JsonObject().apply {
                addProperty("id", (phones.maxOfOrNull { it.asJsonObject.int("id") } ?: 0) + 1)
                addProperty("number", "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}")
                addProperty("isSmsSubscribed", body(r).get("isSmsSubscribed")?.asBoolean ?: false)
                addProperty("phoneNumberType", body(r).int("phoneNumberType"))
            }
            phones.add(phone)
            if (body(r).get("isPreferred")?.asBoolean == true) user.obj("profile").add("primaryPhoneNumber", phone)
            done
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

    patch("profile", "users/{userId}/birthdate", user { user, r ->
        val date = Regex("^\\d{4}-\\d{2}-\\d{2}").find(body(r).str("birthdate"))?.value
        if (date == null) problem(400, "A date of birth is required.")
        else { user.obj("profile").addProperty("birthDate", "${date}T00:00:00"); done }
    })

    post("profile", "users/{userId}/addresses/create", user { user, r ->
        val asked = body(r)
        val country = server.list("addressCountries").map { it.asJsonObject }.firstOrNull { it.int("id") == asked.int("countryId") }
        val st = country?.arr("states")?.map { it.asJsonObject }?.firstOrNull { it.int("id") == asked.int("stateId") }
        when {
            country == null -> problem(400, "A country is required.")
            listOf("streetAddress", "city", "postalCode").any { asked.str(it).isBlank() } -> problem(400, "A street, city and postal code are required.")
            else -> {
                val address = JsonObject().apply {
                    addProperty("addressId", 1)
                    addProperty("type", asked.int("type"))
                    for (field in listOf("streetAddress", "streetAddress2", "city", "postalCode")) add(field, asked.elem(field))
                    add("state", st)
                    add("country", JsonObject().apply { for (f in listOf("id", "name", "code")) add(f, country.get(f)); add("states", JsonArray()) })
                    val line = "${asked.str("streetAddress")}, ${asked.str("city")}, ${st?.str("code") ?: ""} ${asked.str("postalCode")}"
                    addProperty("oneLineAddress", line)
                    addProperty("formattedAddress", "${asked.str("streetAddress")}\n${asked.str("city")}, ${st?.str("code") ?: ""} ${asked.str("postalCode")}\n${country.str("name")}")
                }
                user.obj("profile").add("address", address)
                done
            }
        }
    })
}
