// Stand-in for the app's REST servers (tests and the start command only): the store of the
// registry base. Products added to the current cart by SKU, lines changed and removed; coupon,
// gift-card and voucher codes (store.json `coupons`) validated, applied and removed; the order
// placed from the cart, whose card payment goes to the billing stand-in (declined unless a test
// has set StubServer.paymentsPaid). The website base serves the product images (data/store).
// Refusals are plain text, as the store's services show the error body as it comes.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

/** The catalogue's first product that [match] picks, or null. */
fun StubServer.product(match: (JsonObject) -> Boolean): JsonObject? =
    state.store.arr("departments").flatMap { it.asJsonObject.arr("products") }.map { it.asJsonObject }.firstOrNull(match)

/** The coupon, gift card or voucher of [code] (in any case), or null. */
fun StubServer.coupon(code: String): JsonObject? =
    state.store.arr("coupons").map { it.asJsonObject }.firstOrNull { it.str("voucherCouponCode").equals(code, true) }

private fun JsonObject.dbl(name: String): Double = get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0

/**
 * The receipt page of [order], as the seeded orders' receipts read: a paragraph for each line (with
 * its units when more than one), each code and what it took off, the tax and shipping when charged,
 * the total, and the shipping address when it ships.
 */
private fun receipt(order: JsonObject): String {
    fun money(value: Double) = String.format(Locale.US, "\$%.2f", value)
    fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    val lines = order.arr("orderItems").map { it.asJsonObject }.map { item ->
        val units = item.dbl("orderItemUnitCount").toInt()
        "${item.str("orderItemDescription")}${if (units > 1) " x $units" else ""} ${money(item.dbl("orderItemTotalPrice"))}"
    }
    val codes = order.arr("otherPaymentMethods").map { it.asJsonObject }.map { "${it.str("code")} -${money(it.dbl("valueInMainCurrency"))}" }
    val totals = listOf("Tax" to order.dbl("tax"), "Shipping" to order.dbl("shipping")).filter { it.second > 0.0 }
        .map { "${it.first} ${money(it.second)}" } + "Total ${money(order.dbl("total"))}"
    val shipTo = order.get("shippingAddress")?.takeIf { it.isJsonObject }?.asJsonObject?.let { a ->
        "Ship to " + listOf(a.str("personalName"), a.str("address"), a.str("city"), "${a.str("state")} ${a.str("zip")}".trim(), a.str("country"))
            .filter { it.isNotBlank() }.joinToString(", ")
    }
    val paragraphs = (lines + codes + totals + listOfNotNull(shipTo)).joinToString("") { "<p>${html(it)}</p>" }
    return "<html><body><h1>Receipt ${order.int("orderId")}</h1>$paragraphs</body></html>"
}

/**
 * Works [cart] out again: each catalogue line's name, price and product, the items' total, what
 * each applied code takes off (its remaining value, at most what is left to pay), the grand
 * total, and whether a line ships.
 */
fun StubServer.priceCart(cart: JsonObject): JsonObject {
    val items = cart.arr("cartItems").map { it.asJsonObject }
    items.forEach { line ->
        val product = product { it.str("productPageGuid") == line.str("skuGUID") } ?: return@forEach
        line.addProperty("skuName", product.str("productName"))
        line.addProperty("unitPrice", product.dbl("productSKUPrice"))
        line.add("product", product.deepCopy())
    }
    val itemsPrice = items.sumOf { it.int("cartItemUnits") * it.dbl("unitPrice") }
    var due = itemsPrice + cart.dbl("totalTax") + cart.dbl("totalShipping")
    cart.arr("appliedCouponCodes").map { it.asJsonObject }.forEach { code ->
        val value = minOf(coupon(code.str("code"))?.dbl("voucherRemainingValue") ?: 0.0, due)
        code.addProperty("valueInMainCurrency", value)
        due -= value
    }
    cart.addProperty("totalItemsPrice", itemsPrice)
    cart.addProperty("grandTotal", due)
    cart.addProperty("isEmpty", items.isEmpty())
    cart.addProperty("needsShippingAddress", items.any { it.obj("product").get("needsShippingAddress")?.asBoolean == true })
    return cart
}

fun Router.storeRoutes(server: StubServer) {
    val images = File(server.dataDir, "store")

    // A product image, by the path the catalogue gives it.
    get("website", "store/{name}") { r ->
        val file = File(images, r.param("name"))
        if (!file.isFile) problem(404, "No image ${r.param("name")}", "Not Found") else Reply(200, "", "image/png", file.readBytes())
    }

    /** Why [units] of [product] can't be in a cart (out of stock, over its limit), or null. */
    fun limitRefusal(product: JsonObject, units: Int): String? {
        val limits = listOfNotNull(product.int("maxItemsInOrder").takeIf { it > 0 },
            product.int("availableItems").takeIf { product.get("tracksInventory")?.asBoolean == true })
        val limit = limits.minOrNull() ?: Int.MAX_VALUE
        return when {
            units < 1 -> "The quantity must be at least 1."
            limit == 0 -> "${product.str("productName")} is out of stock."
            units > limit -> "You may order a maximum of $limit of ${product.str("productName")}."
            else -> null
        }
    }
    fun body(r: Request) = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    fun line(cart: JsonObject, r: Request) =
        cart.arr("cartItems").map { it.asJsonObject }.firstOrNull { it.int("cartItemID") == r.param("cartItemId").toIntOrNull() }
    fun done(message: String) = ok(mapOf("success" to true, "message" to message))

    // Adds the body's quantity of a product, by its SKU id, to the cart (to its line when it has one).
    post("registry", "users/{userId}/shopping-carts/current/items") { r ->
        val cart = server.caller(r)?.obj("cart") ?: return@post problem(401, "Unauthorized", "Unauthorized")
        val body = body(r)
        val product = server.product { it.int("productSKUID") == body.int("productSkuId") }
            ?: return@post text(404, "No product ${body.int("productSkuId")} in the store.")
        val items = cart.arr("cartItems")
        val line = items.map { it.asJsonObject }.firstOrNull { it.str("skuGUID") == product.str("productPageGuid") }
        val units = (line?.int("cartItemUnits") ?: 0) + body.int("quantity")
        limitRefusal(product, if (body.int("quantity") < 1) 0 else units)?.let { return@post text(400, it) }
        (line ?: JsonObject().also {
            it.addProperty("cartItemID", (items.maxOfOrNull { i -> i.asJsonObject.int("cartItemID") } ?: 0) + 1)
            it.addProperty("skuGUID", product.str("productPageGuid"))
            items.add(it)
        }).addProperty("cartItemUnits", units)
        server.priceCart(cart)
        done("Added to the cart.")
    }

    put("registry", "users/{userId}/shopping-carts/current/items/{cartItemId}") { r ->
        val cart = server.caller(r)?.obj("cart") ?: return@put problem(401, "Unauthorized", "Unauthorized")
        val line = line(cart, r) ?: return@put text(404, "No item ${r.param("cartItemId")} in the cart.")
        val units = body(r).int("quantity")
        limitRefusal(line.obj("product"), units)?.let { return@put text(400, it) }
        line.addProperty("cartItemUnits", units)
        server.priceCart(cart)
        done("The cart is updated.")
    }

    delete("registry", "users/{userId}/shopping-carts/current/items/{cartItemId}") { r ->
        val cart = server.caller(r)?.obj("cart") ?: return@delete problem(401, "Unauthorized", "Unauthorized")
        val line = line(cart, r) ?: return@delete text(404, "No item ${r.param("cartItemId")} in the cart.")
        cart.arr("cartItems").remove(line)
        server.priceCart(cart)
        done("Removed from the cart.")
    }

    /** Why [code] can't be used (unknown, or nothing left of it), or null. */
    fun codeRefusal(code: String): String? {
        val coupon = server.coupon(code)
        return when {
            coupon == null -> "The code $code is not a valid coupon, gift card or voucher."
            coupon.get("isValid")?.asBoolean != true || coupon.dbl("voucherRemainingValue") <= 0.0 -> "The code $code has no value left."
            else -> null
        }
    }
    fun applied(cart: JsonObject, code: String) =
        cart.arr("appliedCouponCodes").firstOrNull { it.asJsonObject.str("code").equals(code, true) }

    // The code's details; the app asks this before applying a code and for each applied one.
    get("registry", "users/{userId}/shopping-carts/current/validate-code/{couponCode}") { r ->
        val code = r.param("couponCode")
        val cart = server.caller(r)?.obj("cart") ?: return@get problem(401, "Unauthorized", "Unauthorized")
        codeRefusal(code)?.takeIf { applied(cart, code) == null }?.let { text(400, it) } ?: ok(server.coupon(code))
    }

    post("registry", "users/{userId}/shopping-carts/current/coupons") { r ->
        val cart = server.caller(r)?.obj("cart") ?: return@post problem(401, "Unauthorized", "Unauthorized")
        val code = body(r).str("code")
        codeRefusal(code)?.let { return@post text(400, it) }
        if (applied(cart, code) != null) return@post text(400, "The code $code is already applied.")
        cart.arr("appliedCouponCodes").add(JsonObject().apply {
            addProperty("code", server.coupon(code)!!.str("voucherCouponCode"))
            addProperty("applicationStatus", 3)
        })
        server.priceCart(cart)
        done("The code $code is applied.")
    }

    delete("registry", "users/{userId}/shopping-carts/current/coupons/{couponCode}") { r ->
        val cart = server.caller(r)?.obj("cart") ?: return@delete problem(401, "Unauthorized", "Unauthorized")
        val code = applied(cart, r.param("couponCode")) ?: return@delete text(404, "The code ${r.param("couponCode")} is not applied.")
        cart.arr("appliedCouponCodes").remove(code)
        server.priceCart(cart)
        done("The code ${r.param("couponCode")} is removed.")
    }

    // Places the order of the caller's cart: a grand total above 0 is charged to the body's card
    // by the billing stand-in. The order joins the user's orders, the codes spend their value and
    // the cart is emptied.
    post("registry", "users/{userId}/shopping-carts/current/orders") { r ->
        val user = server.caller(r) ?: return@post problem(401, "Unauthorized", "Unauthorized")
        val body = body(r)
        val cart = server.priceCart(user.obj("cart"))
        val total = cart.dbl("grandTotal")
        // Nothing is charged to a card when the codes pay the whole total.
        val card = body.get("paymentInformation")?.takeIf { it.isJsonObject && total > 0.0 }?.asJsonObject
        val shipTo = body.get("shippingAddress")?.takeIf { it.isJsonObject }?.asJsonObject
        when {
            cart.arr("cartItems").size() == 0 -> "Your cart is empty."
            cart.get("needsShippingAddress").asBoolean && shipTo == null -> "Must enter a shipping address."
            total > 0.0 && card == null -> "Must enter a payment method."
            total > 0.0 && !server.paymentsPaid -> "The payment was declined: the card was not charged."
            else -> null
        }?.let { return@post text(400, it) }

        val id = server.state.store.int("nextOrderId").takeIf { it > 0 } ?: 9201
        server.state.store.addProperty("nextOrderId", id + 1)
        val date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        val status = mapOf("id" to 2, "name" to "PaymentReceived", "color" to "#2E7D32", "displayName" to "Payment received")
        val lines = cart.arr("cartItems").deepCopy()
        val codes = cart.arr("appliedCouponCodes").map { it.asJsonObject }
        fun address(a: JsonObject) = mapOf("personalName" to "${a.str("firstName")} ${a.str("lastName")}", "address" to a.str("streetAddress"),
            "city" to a.str("city"), "state" to a.str("state"), "country" to a.str("country"), "zip" to a.str("zipCode"),
            "phone" to a.str("phoneNumber"), "orderId" to id)
        val order = gson.toJsonTree(mapOf(
            "orderId" to id, "invoiceNumber" to id, "total" to total, "tax" to cart.dbl("totalTax"), "shipping" to cart.dbl("totalShipping"),
            "date" to date, "trackingNumber" to "", "orderGUID" to UUID.randomUUID().toString(),
            "paymentMethod" to if (card != null) mapOf("paymentOptionID" to 1, "paymentOptionName" to "CreditCard",
                "paymentOptionDisplayName" to "Credit card", "paymentIdentifier" to card.str("creditCardNumber"))
            else mapOf("paymentOptionID" to 3, "paymentOptionName" to "Voucher", "paymentOptionDisplayName" to "Coupon, gift card or voucher",
                "paymentIdentifier" to codes.joinToString { it.str("code") }),
            "billingAddress" to address(card?.obj("billTo") ?: shipTo ?: body.obj("customerProfile")),
            "shippingAddress" to shipTo?.let { address(it) },
            "orderStatus" to status,
            "orderItems" to lines.mapIndexed { i, l -> l.asJsonObject.let { mapOf("orderItemId" to i + 1, "orderItemSkuName" to it.str("skuName"),
                "orderItemDescription" to it.obj("product").str("shortDescription"), "orderItemUnitCount" to it.int("cartItemUnits").toDouble(),
                "orderItemTotalPrice" to it.int("cartItemUnits") * it.dbl("unitPrice"), "orderItemImagePath" to it.obj("product").str("productImagePath"),
                "orderDate" to date, "orderId" to id) } },
            "otherPaymentMethods" to codes.map { mapOf("code" to it.str("code"), "applicationStatus" to 4, "valueInMainCurrency" to it.dbl("valueInMainCurrency")) }
        )).asJsonObject
        order.addProperty("receiptContent", receipt(order))
        user.arr("orders").add(order)
        codes.forEach { code ->
            server.coupon(code.str("code"))?.let { it.addProperty("voucherRemainingValue", it.dbl("voucherRemainingValue") - code.dbl("valueInMainCurrency")) }
        }
        cart.add("cartItems", JsonArray())
        cart.add("appliedCouponCodes", JsonArray())
        server.priceCart(cart)
        ok(mapOf("orderID" to id, "orderGUID" to order.str("orderGUID"), "orederTrackingNumber" to "", "orderGrandTotal" to total,
            "orderDate" to date, "orderStatusData" to status, "cartItems" to lines))
    }
}
