// Stand-in for the app's REST servers (tests and the start command only): the messages sent from
// Contact Us (mobile base) and the policies (website base).
package org.garrania.stubs.server

import com.google.gson.JsonObject

fun Router.contactRoutes(server: StubServer) {
    val state = server.state

    // A Contact Us message: kept in the state's sent messages, as the real server would mail it on.
    post("mobile", "contact-us/emails") { r ->
        val email = r.json() as? JsonObject ?: return@post problem(400, "The message is missing.")
        val missing = listOf("fullName", "email", "subject", "message").firstOrNull { email.str(it).isBlank() }
        if (missing != null) return@post problem(400, "The $missing field is required.")
        state.store.arr("sentMessages").add(email)
        ok(mapOf("sent" to true))
    }

    // A policy by its slug (privacy, terms-of-use, payment, return), in the website's wrapper.
    get("website", "api/policies/{policyName}") { r ->
        val policy = state.reference.obj("policies").getAsJsonObject(r.param("policyName"))
            ?: return@get problem(404, "No policy named ${r.param("policyName")}.", "Not Found")
        ok(mapOf("Success" to true, "Status" to 200, "Description" to "OK", "Data" to policy))
    }
}
