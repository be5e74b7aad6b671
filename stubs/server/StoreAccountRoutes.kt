// Stand-in for the app's REST servers (tests and the start command only): the store customer's
// account (registry/, authnet/ and authorize-net/ bases): the store e-mail address, the shipping
// addresses, the saved payment methods and the billing stand-in's hosted page that adds and edits
// them. The page stores a method on the customer profile; it takes no payment.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private fun saved(message: String) = ok(mapOf("success" to true, "message" to message))

/** A line of HTML: the hosted page's answer to its form. */
private fun line(status: Int, text: String) = Reply(status, "<p>$text</p>", "text/html; charset=utf-8")

private const val expired = "This page has expired or the payment method is unknown."

private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

fun Router.storeAccountRoutes(server: StubServer) {
    val state = server.state
    var nextId = 100

    fun byKentico(r: Request) = state.userByKenticoId(r.param("kenticoUserId").toIntOrNull() ?: -1)
    fun byUser(r: Request) = state.userById(r.param("userId").toIntOrNull() ?: -1)
    fun body(r: Request) = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    /** The entry of [list] whose [key] is [id], or null. */
    fun find(list: JsonArray, key: String, id: String) = list.map { it.asJsonObject }.firstOrNull { it.str(key) == id }

    // The store e-mail address, used on orders.
    put("registry", "customers/{kenticoUserId}/email-address") { r ->
        val user = byKentico(r) ?: return@put problem(404, "No customer ${r.param("kenticoUserId")}.", "Not Found")
        val email = body(r).str("emailAddress").trim()
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) problem(400, "A valid e-mail address is required.")
        else { user.obj("customer").addProperty("emailAddress", email); saved("E-mail address updated.") }
    }

    // Shipping addresses: created on the registry, changed and removed through Authorize.Net.
    fun saveAddress(into: JsonObject, b: JsonObject): Reply? {
        val missing = listOf("firstName", "lastName", "streetAddress", "city", "zipCode", "country").filter { b.str(it).isBlank() }
        if (missing.isNotEmpty()) return problem(400, "Required: ${missing.joinToString(", ")}.")
        for (key in listOf("firstName", "lastName", "phoneNumber", "streetAddress", "streetAddress2", "city", "state", "zipCode", "country"))
            into.add(key, b.elem(key))
        into.addProperty("isValidated", b.get("isValidated")?.takeIf { !it.isJsonNull }?.asBoolean ?: false)
        return null
    }
    post("registry", "customers/{kenticoUserId}/addresses") { r ->
        val user = byKentico(r) ?: return@post problem(404, "No customer ${r.param("kenticoUserId")}.", "Not Found")
        val address = JsonObject().apply { addProperty("authNetAddressId", "A${user.int("kenticoUserId")}-${nextId++}") }
        saveAddress(address, body(r)) ?: run { user.obj("customer").arr("addresses").add(address); saved("Address added.") }
    }
    put("authnet", "customers/{userId}/addresses/{authNetId}") { r ->
        val address = byUser(r)?.obj("customer")?.arr("addresses")?.let { find(it, "authNetAddressId", r.param("authNetId")) }
            ?: return@put problem(404, "No address ${r.param("authNetId")}.", "Not Found")
        saveAddress(address, body(r)) ?: saved("Address updated.")
    }
    delete("authnet", "customers/{userId}/addresses/{authNetId}") { r ->
        val list = byUser(r)?.obj("customer")?.arr("addresses")
        val address = list?.let { find(it, "authNetAddressId", r.param("authNetId")) }
        if (address == null) problem(404, "No address ${r.param("authNetId")}.", "Not Found")
        else { list.remove(address); saved("Address deleted.") }
    }

    delete("registry", "customers/{kenticoUserId}/payment-methods/{paymentMethodId}") { r ->
        val list = byKentico(r)?.obj("customer")?.arr("formsOfPayment")
        val method = list?.let { find(it, "customerPaymentProfileId", r.param("paymentMethodId")) }
        if (method == null) problem(404, "No payment method ${r.param("paymentMethodId")}.", "Not Found")
        else { list.remove(method); saved("Payment method deleted.") }
    }

    // The hosted page: opened with the token of the caller (see BillingRoutes) and, to edit, the
    // method's paymentProfileId; it answers a form that posts the card and billing address to
    // customer/savePayment, which stores the method on that customer's profile and answers a line
    // of text for the page.
    fun hosted(r: Request): Pair<JsonObject, JsonObject?>? {
        val fields = r.form() + r.query
        val user = Jwt.claims(fields["token"])?.takeIf { it.str("scope") == "hosted-profile" }?.let { state.userById(it.int("id")) }
            ?: return null
        val id = fields["paymentProfileId"].orEmpty()
        return user to (if (id.isEmpty()) null else find(user.obj("customer").arr("formsOfPayment"), "customerPaymentProfileId", id) ?: return null)
    }
    val page = page@{ r: Request ->
        val (_, method) = hosted(r) ?: return@page line(401, expired)
        val fields = r.form() + r.query
        val bill = method?.obj("billTo")
        fun input(name: String, value: String = "") = "<p><label>$name <input name=\"$name\" value=\"${escape(value)}\"></label></p>"
        // The form posts through its script and shows the answer in the page, as the hosted page
        // stays open until the app's back button closes it.
        Reply(200, "<html><body><h1>Payment Method</h1><form method=\"post\" action=\"savePayment\" onsubmit=\"fetch(this.action, {method: 'POST', " +
            "body: new URLSearchParams(new FormData(this))}).then(r => r.text()).then(t => document.getElementById('answer').innerHTML = t); return false;\">" +
            "<input type=\"hidden\" name=\"token\" value=\"${escape(fields["token"].orEmpty())}\">" +
            "<input type=\"hidden\" name=\"paymentProfileId\" value=\"${escape(fields["paymentProfileId"].orEmpty())}\">" +
            input("cardNumber") + input("expirationDate", method?.str("expirationDate").orEmpty()) +
            listOf("firstName", "lastName", "streetAddress", "city", "state", "zipCode", "country").joinToString("") { input(it, bill?.str(it).orEmpty()) } +
            "<p><button type=\"submit\">Save</button></p></form><div id=\"answer\"></div></body></html>", "text/html; charset=utf-8")
    }
    post("authorize-net", "customer/addPayment", page)
    post("authorize-net", "customer/editPayment", page)
    post("authorize-net", "customer/savePayment") { r ->
        val (user, old) = hosted(r) ?: return@post line(401, expired)
        val f = r.form()
        val card = f["cardNumber"].orEmpty().filter { it.isDigit() }
        val expiry = f["expirationDate"].orEmpty().trim()
        val bill = JsonObject().apply { listOf("firstName", "lastName", "streetAddress", "city", "state", "zipCode", "country").forEach { addProperty(it, f[it].orEmpty().trim()) } }
        val errors = listOfNotNull(
            "Enter a card number of 13 to 19 digits.".takeIf { card.length !in 13..19 && !(old != null && card.isEmpty()) },
            "Enter the expiration date as MM/YY.".takeIf { !Regex("^(0[1-9]|1[0-2])/\\d{2}$").matches(expiry) },
            "Enter the billing name, street, city, ZIP and country.".takeIf { listOf("firstName", "lastName", "streetAddress", "city", "zipCode", "country").any { bill.str(it).isEmpty() } }
        )
        if (errors.isNotEmpty()) return@post line(400, errors.joinToString(" "))
        bill.addProperty("isValidated", true)
        val method = old ?: JsonObject().also {
            it.addProperty("customerPaymentProfileId", "P${user.int("kenticoUserId")}-${nextId++}")
            it.addProperty("paymentType", 1)
            it.addProperty("defaultPaymentProfile", false)
            user.obj("customer").arr("formsOfPayment").add(it)
        }
        if (card.isNotEmpty()) {
            method.addProperty("creditCardNumber", "XXXX" + card.takeLast(4))
            method.addProperty("creditCardType", if (card.startsWith("4")) "Visa" else "Card")
        }
        method.addProperty("expirationDate", expiry)
        method.addProperty("nameOnAccount", "${bill.str("firstName")} ${bill.str("lastName")}")
        method.add("billTo", bill)
        line(200, "Payment method ${method.str("creditCardNumber")} saved.")
    }
}
