// Stand-in for the app's REST servers (tests and the start command only): the card-payment
// bases (authnet: the hosted-page token; authorize-net: the hosted payment form). A plain billing
// stand-in that declines every card payment unless a test has set StubServer.paymentsPaid.
package org.garrania.stubs.server

fun Router.billingRoutes(server: StubServer) {
    // The token the hosted payment form is opened with.
    post("authnet", "customers/{userId}/hosted-profile-page") {
        ok(mapOf(
            "token" to serviceToken("authnet.hosted", "payment"),
            "messages" to listOf(mapOf("code" to "I00001", "message" to "Successful."))
        ))
    }

    // The hosted form (customer/addPayment, customer/editPayment): a plain page that says
    // whether the card was taken.
    val page = { _: Request ->
        val answer = if (server.paymentsPaid) "Payment accepted." else "Payment declined: the card was not charged."
        Reply(200, "<html><body><h1>Payment</h1><p>$answer</p></body></html>", "text/html; charset=utf-8")
    }
    post("authorize-net", "customer/{action}", page)
    get("authorize-net", "customer/{action}", page)
}
