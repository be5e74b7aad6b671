// Stand-in for the app's REST servers (tests and the start command only): the personal profile
// calls of the profile base (birthdate, phones, e-mails and their verification codes, mailing
// address, gender, races, ethnicity) and the registry's address validation.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Random

/** 200 with no body: the app's `Call<Unit>` requests read the status alone. */
private val done = Reply(200, "")

private val random = Random()

/** The caller's profile, or null when the request names no known user. */
private fun StubServer.profile(r: Request): JsonObject? = caller(r)?.obj("profile")

private fun body(r: Request): JsonObject = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

private fun JsonArray.byId(field: String, id: String): JsonObject? =
    map { it.asJsonObject }.firstOrNull { it.str(field) == id }

private fun JsonArray.nextId(field: String): Int = (map { it.asJsonObject.int(field) }.maxOrNull() ?: 0) + 1

private fun JsonArray.removeWhere(test: (JsonObject) -> Boolean) {
    iterator().let { while (it.hasNext()) if (test(it.next().asJsonObject)) it.remove() }
}

/** The entry of the reference list [list] with this id, or null. */
private fun StubServer.entry(list: String, id: Int): JsonObject? = list(list).map { it.asJsonObject }.firstOrNull { it.int("id") == id }

/** A phone number as the profile shows it: ten digits as (614) 555-0001, anything else as sent. */
private fun formatPhone(digits: String): String =
    if (digits.length == 10) "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}" else digits

/** The verification code the server e-mails (here: keeps) for an address; tests read it. */
fun StubServer.emailCode(userId: Int, address: String): String? {
    val user = state.userById(userId) ?: return null
    val email = user.obj("profile").arr("emails").byId("address", address) ?: return null
    return user.obj("emailVerifications").getAsJsonObject(email.str("id"))?.str("code")
}

private fun issueCode(user: JsonObject, email: JsonObject, isBecomingPrimary: Boolean) {
    user.obj("emailVerifications").add(email.str("id"), JsonObject().apply {
        addProperty("code", String.format("%06d", random.nextInt(1_000_000)))
        addProperty("isBecomingPrimary", isBecomingPrimary)
    })
}

/** Makes [email] the primary address; the former primary becomes a secondary one. */
private fun makePrimary(profile: JsonObject, email: JsonObject) {
    for (e in profile.arr("emails")) e.asJsonObject.addProperty("emailType", if (e === email) 1 else 2)
    profile.add("primaryEmail", email.deepCopy())
}

/** Keeps the profile's primary phone in step with its list. */
private fun syncPrimaryPhone(profile: JsonObject) {
    profile.add("primaryPhoneNumber", profile.arr("phoneNumbers").map { it.asJsonObject }
        .firstOrNull { it.int("phoneNumberType") == 1 }?.deepCopy() ?: JsonNull.INSTANCE)
}

/** The USPS-style spelling of the street words the matcher knows. */
private val streetWords = mapOf("STREET" to "ST", "AVENUE" to "AVE", "ROAD" to "RD", "DRIVE" to "DR",
    "BOULEVARD" to "BLVD", "LANE" to "LN", "COURT" to "CT", "NORTH" to "N", "SOUTH" to "S", "EAST" to "E", "WEST" to "W")

private fun standard(text: String): String =
    text.trim().replace(".", "").split(Regex("\\s+")).joinToString(" ") { streetWords[it.uppercase()] ?: it.uppercase() }

/**
 * The address-validation answer: the submitted address, and its standard form as the one match
 * when the street starts with a house number and a postal code is given. A submitted address
 * already in that form is validated as it is.
 */
private fun validatedMatches(q: Map<String, String>): Map<String, Any> {
    fun address(street: String, city: String, zip: String, validated: Boolean) = mapOf(
        "streetAddress" to street, "streetAddress2" to null, "city" to city, "state" to q["State"].orEmpty(),
        "zipCode" to zip, "country" to q["Country"].orEmpty(), "isValidated" to validated,
        "firstName" to "", "lastName" to "", "latitude" to 0.0, "longitude" to 0.0
    )
    val street = q["StreetAddress"].orEmpty()
    val city = q["City"].orEmpty()
    val zip = q["ZipCode"].orEmpty()
    val findable = Regex("^\\d+\\s+\\S.*").matches(street.trim()) && zip.isNotBlank()
    val match = address(standard(street), standard(city), zip.trim().uppercase(), true)
    val exact = findable && match["streetAddress"] == street && match["city"] == city && match["zipCode"] == zip
    return mapOf(
        "submitted" to address(street, city, zip, exact),
        "matches" to if (findable && !exact) listOf(match) else emptyList()
    )
}

fun Router.personalProfileRoutes(server: StubServer) {
    val state = server.state

    fun withProfile(handler: (Request, JsonObject) -> Reply): (Request) -> Reply = { r ->
        server.profile(r)?.let { handler(r, it) } ?: problem(401, "Unauthorized", "Unauthorized")
    }

    patch("profile", "users/{userId}/birthdate", withProfile { r, profile ->
        val date = try { LocalDate.parse(body(r).str("birthdate").take(10)) } catch (e: Exception) { null }
        when {
            date == null -> problem(400, "A valid date of birth is required.")
            date.isAfter(LocalDate.now().minusYears(16)) -> problem(400, "A provider must be at least 16 years old.")
            else -> { profile.addProperty("birthDate", "${date}T00:00:00"); done }
        }
    })

    // Phones: the number arrives as digits; type 1 is the primary number.
    fun phoneFields(r: Request, phone: JsonObject): Reply? {
        val b = body(r)
        val digits = b.str("number").filter { it.isDigit() }
        if (digits.length !in 10..14) return problem(400, "The phone number must have 10 digits.")
        phone.addProperty("number", formatPhone(digits))
        phone.addProperty("isSmsSubscribed", b.get("isSmsSubscribed")?.asBoolean ?: false)
        phone.addProperty("phoneNumberType", if (b.int("phoneNumberType") == 1 || b.get("isPreferred")?.asBoolean == true) 1 else 2)
        return null
    }
    post("profile", "users/{userId}/phones", withProfile { r, profile ->
        val phones = profile.arr("phoneNumbers")
        val phone = JsonObject().apply { addProperty("id", phones.nextId("id")) }
        phoneFields(r, phone) ?: run { phones.add(phone); syncPrimaryPhone(profile); done }
    })
    patch("profile", "users/{userId}/phones/{phoneId}", withProfile { r, profile ->
        val phone = profile.arr("phoneNumbers").byId("id", r.param("phoneId"))
        if (phone == null) problem(404, "No phone number ${r.param("phoneId")}.", "Not Found")
        else phoneFields(r, phone) ?: run { syncPrimaryPhone(profile); done }
    })
    delete("profile", "users/{userId}/phones/{phoneId}", withProfile { r, profile ->
        val phones = profile.arr("phoneNumbers")
        if (phones.byId("id", r.param("phoneId")) == null) problem(404, "No phone number ${r.param("phoneId")}.", "Not Found")
        else { phones.removeWhere { it.str("id") == r.param("phoneId") }; syncPrimaryPhone(profile); done }
    })

    // E-mails: a new address is unverified until the code the server issued for it comes back.
    post("profile", "users/{userId}/emails", withProfile { r, profile ->
        val address = body(r).str("address").trim()
        val emails = profile.arr("emails")
        when {
            !Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(address) -> problem(400, "Enter a valid e-mail address.")
            emails.any { it.asJsonObject.str("address").equals(address, true) } -> problem(400, "$address is already on your profile.")
            else -> {
                val email = JsonObject().apply {
                    addProperty("id", emails.nextId("id")); addProperty("address", address)
                    addProperty("emailType", 2); addProperty("isVerified", false)
                }
                emails.add(email)
                // A new account's address asks to be verified (and made primary) as it is added.
                if (body(r).get("shouldVerify")?.asBoolean == true)
                    issueCode(server.caller(r)!!, email, body(r).get("shouldBecomePrimary")?.asBoolean ?: false)
                done
            }
        }
    })
    post("profile", "users/{userId}/emails/{emailId}/request-verification", withProfile { r, profile ->
        val email = profile.arr("emails").byId("id", r.param("emailId"))
        if (email == null) problem(404, "No e-mail address ${r.param("emailId")}.", "Not Found")
        else { issueCode(server.caller(r)!!, email, body(r).get("isBecomingPrimary")?.asBoolean ?: false); done }
    })
    post("profile", "users/{userId}/emails/resend-verification", withProfile { r, profile ->
        val user = server.caller(r)!!
        val email = profile.arr("emails").byId("address", body(r).str("emailAddress"))
        val pending = email?.let { user.obj("emailVerifications").getAsJsonObject(it.str("id")) }
        if (email == null || pending == null) problem(400, "No verification is pending for this e-mail address.")
        else { issueCode(user, email, pending.get("isBecomingPrimary").asBoolean); ok(mapOf("success" to true, "message" to "Code sent")) }
    })
    put("profile", "users/{userId}/emails/verify", withProfile { r, profile ->
        val user = server.caller(r)!!
        val b = body(r)
        // The account wizard names no address (id 0): it verifies the one awaiting its code.
        val email = profile.arr("emails").byId("id", b.str("emailId"))
            ?: profile.arr("emails").map { it.asJsonObject }.takeIf { b.int("emailId") == 0 }
                ?.firstOrNull { user.obj("emailVerifications").has(it.str("id")) }
        val pending = email?.let { user.obj("emailVerifications").getAsJsonObject(it.str("id")) }
        if (email == null || pending == null || pending.str("code") != b.str("verificationCode").trim())
            problem(400, "The verification code is not valid. Check it, or send a new code.")
        else {
            email.addProperty("isVerified", true)
            user.obj("emailVerifications").remove(email.str("id"))
            if (pending.get("isBecomingPrimary").asBoolean) makePrimary(profile, email)
            done
        }
    })
    patch("profile", "users/{userId}/emails/{emailId}", withProfile { r, profile ->
        val email = profile.arr("emails").byId("id", r.param("emailId"))
        when {
            email == null -> problem(404, "No e-mail address ${r.param("emailId")}.", "Not Found")
            body(r).get("shouldBecomePrimary")?.asBoolean != true -> done
            !email.get("isVerified").asBoolean -> problem(400, "Only a verified e-mail address can become primary.")
            else -> { makePrimary(profile, email); done }
        }
    })
    delete("profile", "users/{userId}/emails/{emailId}", withProfile { r, profile ->
        val email = profile.arr("emails").byId("id", r.param("emailId"))
        when {
            email == null -> problem(404, "No e-mail address ${r.param("emailId")}.", "Not Found")
            email.int("emailType") == 1 -> problem(400, "The primary e-mail address can't be removed.")
            else -> { profile.arr("emails").removeWhere { it.str("id") == r.param("emailId") }; done }
        }
    })

    get("registry", "address/validated-matches") { r -> ok(validatedMatches(r.query)) }

    // The mailing address: country and state by their ids in the profile's country list.
    fun saveAddress(r: Request, profile: JsonObject, id: Int): Reply {
        val b = body(r)
        val country = server.entry("addressCountries", b.int("countryId"))
            ?: return problem(400, "Country selection is invalid")
        val states = country.arr("states").map { it.asJsonObject }
        val st = states.firstOrNull { it.int("id") == b.int("stateId") }
        if (states.isNotEmpty() && st == null) return problem(400, "State selection is invalid")
        val street = b.str("streetAddress").trim()
        val city = b.str("city").trim()
        val zip = b.str("postalCode").trim()
        if (street.isEmpty() || city.isEmpty() || zip.isEmpty()) return problem(400, "Street, city and postal code are required.")
        val street2 = b.str("streetAddress2").trim()
        val streets = listOf(street, street2).filter { it.isNotEmpty() }
        val cityLine = "$city, ${listOfNotNull(st?.str("code"), zip).joinToString(" ")}"
        profile.add("address", JsonObject().apply {
            addProperty("addressId", id); addProperty("type", b.int("type").takeIf { it > 0 } ?: 1)
            addProperty("streetAddress", street); addProperty("streetAddress2", street2.ifEmpty { null })
            addProperty("city", city); add("state", st ?: JsonNull.INSTANCE); addProperty("postalCode", zip)
            add("country", country.deepCopy().apply { add("states", JsonArray()) })
            addProperty("oneLineAddress", (streets + cityLine).joinToString(", "))
            addProperty("formattedAddress", (streets + cityLine + country.str("name")).joinToString("\n"))
        })
        return done
    }
    patch("profile", "users/{userId}/addresses/{addressId}", withProfile { r, profile ->
        val address = profile.get("address")?.takeIf { it.isJsonObject }?.asJsonObject
        if (address?.str("addressId") != r.param("addressId")) problem(404, "No address ${r.param("addressId")}.", "Not Found")
        else saveAddress(r, profile, address.int("addressId"))
    })
    post("profile", "users/{userId}/addresses/create", withProfile { r, profile ->
        val old = profile.get("address")?.takeIf { it.isJsonObject }?.asJsonObject
        saveAddress(r, profile, (old?.int("addressId") ?: 0) + 1)
    })

    // Demographics: each stored choice has its own id (databaseId) and the directory's type id.
    fun choice(databaseId: Int, type: JsonObject) = JsonObject().apply {
        addProperty("databaseId", databaseId); addProperty("typeId", type.int("id")); addProperty("value", type.str("description"))
    }
    fun nextDatabaseId(profile: JsonObject): Int = listOf("gender", "ethnicity").mapNotNull {
        profile.get(it)?.takeIf { e -> e.isJsonObject }?.asJsonObject?.int("databaseId")
    }.plus(profile.arr("races").map { it.asJsonObject.int("databaseId") }).maxOrNull()?.plus(1) ?: 1
    fun single(field: String, list: String, typeId: (JsonObject) -> Int) {
        post("profile", "users/{userId}/${list}", withProfile { r, profile ->
            val type = server.entry(list, typeId(body(r)))
            if (type == null) problem(400, "The $field choice is not valid.")
            else { profile.add(field, choice(nextDatabaseId(profile), type)); done }
        })
        fun stored(r: Request, profile: JsonObject): JsonObject? = profile.get(field)
            ?.takeIf { it.isJsonObject && it.asJsonObject.str("databaseId") == r.param("id") }?.asJsonObject
        if (field == "gender") patch("profile", "users/{userId}/${list}/{id}", withProfile { r, profile ->
            val old = stored(r, profile)
            val type = server.entry(list, typeId(body(r)))
            when {
                old == null -> problem(404, "No $field ${r.param("id")}.", "Not Found")
                type == null -> problem(400, "The $field choice is not valid.")
                else -> { profile.add(field, choice(old.int("databaseId"), type)); done }
            }
        })
        delete("profile", "users/{userId}/${list}/{id}", withProfile { r, profile ->
            if (stored(r, profile) == null) problem(404, "No $field ${r.param("id")}.", "Not Found")
            else { profile.add(field, JsonNull.INSTANCE); done }
        })
    }
    single("gender", "genders") { it.int("type") }
    single("ethnicity", "ethnicities") { b -> b.arr("ethnicities").firstOrNull()?.asInt ?: 0 }

    post("profile", "users/{userId}/races", withProfile { r, profile ->
        val types = body(r).arr("races").map { server.entry("races", it.asJsonObject.int("type")) }
        if (types.isEmpty() || types.any { it == null }) problem(400, "The race choice is not valid.")
        else {
            val races = profile.arr("races")
            for (type in types.filterNotNull()) if (races.none { it.asJsonObject.int("typeId") == type.int("id") })
                races.add(choice(nextDatabaseId(profile), type))
            done
        }
    })
    delete("profile", "users/{userId}/races/{raceId}", withProfile { r, profile ->
        val races = profile.arr("races")
        if (races.byId("databaseId", r.param("raceId")) == null) problem(404, "No race ${r.param("raceId")}.", "Not Found")
        else { races.removeWhere { it.str("databaseId") == r.param("raceId") }; done }
    })
}
