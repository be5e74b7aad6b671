// Stand-in for the app's REST servers (tests and the start command only): the mobile base
// (app configuration, reference data, account, notifications, credential images, MODS hold).
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun Router.mobileRoutes(server: StubServer) {
    val state = server.state

    // The app configuration: maintenance flag and message, feature toggles, the public token.
    post("mobile", "app/configuration") {
        val config = state.config.deepCopy()
        if (config.str("token").isEmpty()) config.addProperty("token", serviceToken("mobile.public", "public"))
        ok(config)
    }

    get("mobile", "reference-data/countries") { ok(server.list("countries")) }
    get("mobile", "reference-data/states") { ok(server.list("states")) }
    get("mobile", "reference-data/provinces") { ok(server.list("provinces")) }
    get("mobile", "verbiage/static") { ok(state.reference.obj("staticVerbiage")) }

    get("mobile", "users/{userId}/account") { r ->
        val user = state.userById(r.param("userId").toIntOrNull() ?: -1)
        if (user == null) problem(404, "Not Found", "Not Found") else ok(user.obj("account"))
    }

    get("mobile", "notifications") { ok(state.store.arr("generalNotifications")) }
    get("mobile", "users/{userId}/notifications") { r -> ok(server.caller(r)?.arr("notifications") ?: JsonArray()) }

    get("mobile", "state-officers/{userId}/profile") { r ->
        val profile = server.caller(r)?.get("stateOfficerProfile")
        if (profile == null || profile.isJsonNull) problem(404, "Not Found", "Not Found") else ok(profile)
    }

    get("mobile", "printing/credential-images") { r -> ok(server.caller(r)?.arr("credentialImages") ?: JsonArray()) }

    get("mobile", "recertification/is-mods-user-on-hold") { r ->
        ok(mapOf("isOnHold" to (server.caller(r)?.get("modsOnHold")?.asBoolean ?: false)))
    }

    get("mobile", "recertification/get-skill-verifications") { r -> ok(server.caller(r)?.arr("skillVerifications") ?: JsonArray()) }

    // The delegate token the education repository calls take (EducationService).
    post("mobile", "education/delegate-token") { r ->
        val user = server.caller(r)
        ok(mapOf("value" to if (user != null) userToken(user) else serviceToken("education.delegate", "education")))
    }

    // Whether the legal pathway step is done: the request's model with the user's answer.
    post("mobile", "legal/criminal-history/passed") { r ->
        val model = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val passed = server.caller(r)?.obj("recertApplication")?.get("hasCompletedLegalStatus")?.asBoolean
        if (passed != null) {
            model.addProperty("completedLegal", passed)
            model.addProperty("updatedStatus", passed)
        }
        ok(JsonObject().apply { add("value", model) })
    }
}

/** A JSON value from its text (for small fixed answers). */
fun json(text: String) = JsonParser.parseString(text)
