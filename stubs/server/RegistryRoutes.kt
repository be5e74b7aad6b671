// Stand-in for the app's REST servers (tests and the start command only): the registry/store
// base (store user, departments, shipping countries, cart, customer profile, contact-us subjects).
package org.garrania.stubs.server

import com.google.gson.JsonObject

fun Router.registryRoutes(server: StubServer) {
    val state = server.state

    get("registry", "contact-us/email-subjects") { ok(server.list("contactUsEmailSubjects")) }

    // The store user of the caller (its id in the store, by the id in the body or the token).
    post("registry", "customers/kentico-user") { r ->
        val id = r.json().takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
        val user = id?.let { state.userById(it) } ?: server.caller(r)
        if (user == null) problem(404, "Not Found", "Not Found")
        else ok(mapOf(
            "webemtUserId" to user.int("userId").toDouble(),
            "kenticoUserId" to user.int("kenticoUserId"),
            "createdOn" to user.str("createdOn")
        ))
    }

    get("registry", "departments") { ok(state.store.arr("departments")) }
    get("registry", "address/countries") { ok(state.store.arr("shippingCountries")) }
    get("registry", "address/countries/{countryCode}/states") { r ->
        ok(state.store.obj("shippingStates").getAsJsonArray(r.param("countryCode")) ?: com.google.gson.JsonArray())
    }

    get("registry", "users/{userId}/shopping-carts/current") { r ->
        val user = state.userById(r.param("userId").toIntOrNull() ?: -1) ?: server.caller(r)
        if (user == null) problem(404, "Not Found", "Not Found") else ok(server.priceCart(user.obj("cart")))
    }

    get("registry", "customers/{kenticoUserId}/profile") { r ->
        val user = state.userByKenticoId(r.param("kenticoUserId").toIntOrNull() ?: -1)
        if (user == null) problem(404, "Not Found", "Not Found") else ok(user.obj("customer"))
    }

    // Creates the store customer: the e-mail in the body becomes the customer's.
    post("registry", "customers/{kenticoUserId}/profile") { r ->
        val user = state.userByKenticoId(r.param("kenticoUserId").toIntOrNull() ?: -1) ?: server.caller(r)
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        if (user == null) problem(401, "Unauthorized", "Unauthorized")
        else {
            val customer = user.obj("customer")
            val email = body.str("emailAddress").ifEmpty { body.str("email") }
            if (email.isNotEmpty()) customer.addProperty("emailAddress", email)
            ok(mapOf("success" to true, "message" to "Customer profile created."))
        }
    }
}
