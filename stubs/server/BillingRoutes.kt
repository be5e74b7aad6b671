// Stand-in for the app's REST servers (tests and the start command only): the card-payment
// bases (authnet: the hosted-page token; the hosted page itself: StoreAccountRoutes). A plain
// billing stand-in that declines every card payment unless a test has set StubServer.paymentsPaid.
package org.garrania.stubs.server

import com.google.gson.JsonObject

fun Router.billingRoutes(server: StubServer) {
    // The token the hosted payment-method page is opened with; it names the customer.
    post("authnet", "customers/{userId}/hosted-profile-page") { r ->
        val user = server.caller(r) ?: return@post problem(401, "Unauthorized", "Unauthorized")
        val claims = JsonObject().apply { addProperty("id", user.int("userId")); addProperty("scope", "hosted-profile") }
        ok(mapOf(
            "token" to Jwt.sign(claims),
            "messages" to listOf(mapOf("code" to "I00001", "message" to "Successful."))
        ))
    }
}
