// Stand-in for the app's REST servers (tests and the start command only): what the candidate's
// payment incident calls beyond the dashboard lists: a store product, by its GUID, added to the
// caller's current cart.
package org.garrania.stubs.server

import com.google.gson.JsonObject

fun Router.candidateRoutes(server: StubServer) {
    // Adds the body's quantity of the product to the cart (to its line when it holds one already).
    post("registry", "users/{userId}/shopping-carts/current/products/{guidKey}") { r ->
        val user = server.caller(r)
        val guid = r.param("guidKey")
        val product = server.state.store.arr("departments").flatMap { it.asJsonObject.arr("products") }
            .map { it.asJsonObject }.firstOrNull { it.str("productPageGuid") == guid }
        val quantity = r.json().takeIf { it.isJsonObject }?.asJsonObject?.int("quantity") ?: 0
        when {
            user == null -> problem(401, "Unauthorized", "Unauthorized")
            product == null -> problem(404, "No product $guid", "Not Found")
            quantity < 1 -> problem(400, "The quantity must be at least 1.")
            else -> {
                val cart = user.obj("cart")
                val items = cart.arr("cartItems")
                val line = items.map { it.asJsonObject }.firstOrNull { it.str("skuGUID") == guid } ?: JsonObject().also {
                    it.addProperty("cartItemID", (items.maxOfOrNull { i -> i.asJsonObject.int("cartItemID") } ?: 0) + 1)
                    it.addProperty("cartItemUnits", 0)
                    it.addProperty("skuName", product.str("productName"))
                    it.addProperty("skuGUID", guid)
                    it.addProperty("unitPrice", product.get("productSKUPrice").asDouble)
                    it.add("product", product.deepCopy())
                    items.add(it)
                }
                line.addProperty("cartItemUnits", line.int("cartItemUnits") + quantity)
                val total = items.sumOf { it.asJsonObject.int("cartItemUnits") * it.asJsonObject.get("unitPrice").asDouble }
                cart.addProperty("isEmpty", false)
                cart.addProperty("totalItemsPrice", total)
                cart.addProperty("grandTotal", total + (cart.get("totalTax")?.asDouble ?: 0.0) + (cart.get("totalShipping")?.asDouble ?: 0.0))
                ok(mapOf("success" to true))
            }
        }
    }
}
