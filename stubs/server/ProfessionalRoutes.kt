// Stand-in for the app's REST servers (tests and the start command only): the professional
// profile's workforce fields (profile base), the printed card and certificates and the public
// credential look-up (mobile base).
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.File
import java.util.Base64

fun Router.professionalRoutes(server: StubServer) {
    // Each workforce field: its path under users/{userId}, its profile field, its directory list.
    val fields = listOf(
        Triple("education/highest", "highestEducation", "highestEducation"),
        Triple("employers/primary", "primaryEmployer", "primaryEmployers"),
        Triple("statuses/service", "serviceStatus", "serviceStatuses"),
        Triple("responsibilities/primary", "primaryResponsibility", "primaryResponsibilities"),
        Triple("services/ems", "emsService", "emsServices"),
        Triple("statuses/volunteer", "volunteerStatus", "volunteerStatuses")
    )
    var nextId = 100
    for ((path, field, list) in fields) {
        // Creates (no {id}) or changes the field: {type, other?}; the type must be one the
        // directory offers, and an "Other" type needs its text.
        val save = { r: Request ->
            val profile = server.caller(r)?.obj("profile")
            val stored = profile?.get(field)?.takeIf { it.isJsonObject }?.asJsonObject
            val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val type = body.get("type")?.takeIf { !it.isJsonNull }?.asInt
            val choice = server.list(list).map { it.asJsonObject }.firstOrNull { it.int("id") == type }
            val other = body.str("other").trim()
            val id = r.params["id"]
            when {
                profile == null -> problem(401, "Unauthorized", "Unauthorized")
                id != null && stored?.int("databaseId")?.toString() != id -> problem(404, "No $field $id for this user.", "Not Found")
                id == null && stored != null -> problem(409, "The $field is already set; change it instead.", "Conflict")
                choice == null -> problem(400, "Please choose one of the offered answers.")
                choice.str("name").startsWith("Other") && other.isEmpty() -> problem(400, "Please describe your answer for Other.")
                else -> {
                    val value = if (choice.str("name").startsWith("Other")) other else choice.str("name")
                    profile.add(field, JsonObject().apply {
                        addProperty("databaseId", stored?.int("databaseId") ?: nextId++)
                        addProperty("typeId", type)
                        addProperty("value", value)
                    })
                    Reply(204, "")
                }
            }
        }
        post("profile", "users/{userId}/$path", save)
        patch("profile", "users/{userId}/$path/{id}", save)
        delete("profile", "users/{userId}/$path/{id}") { r ->
            val profile = server.caller(r)?.obj("profile")
            val stored = profile?.get(field)?.takeIf { it.isJsonObject }?.asJsonObject
            if (stored == null || stored.int("databaseId").toString() != r.param("id")) problem(404, "No $field ${r.param("id")} for this user.", "Not Found")
            else { profile.add(field, JsonNull.INSTANCE); Reply(204, "") }
        }
    }

    // The card's sides and the certificates, as the image files in data/printing: a card or
    // certificate needs a registration, the provisional one a current provisional certification.
    get("mobile", "printing/{print}") { r ->
        val details = server.caller(r)?.obj("account")?.obj("certificationDetails")
        val print = r.param("print")
        val file = File(server.dataDir, "printing/$print.png")
        val allowed = if (print == "provisional-certificate") details?.get("provisional")?.takeIf { it.isJsonObject }
            ?.asJsonObject?.get("isCurrentlyProvisionallyCertified")?.asBoolean == true
            else (details?.arr("registrations")?.size() ?: 0) > 0
        if (details == null) problem(401, "Unauthorized", "Unauthorized")
        else if (!file.exists() || !allowed) problem(404, "There is no $print to print for this user.", "Not Found")
        else ok(mapOf("fileDownloadName" to "$print.png", "fileContents" to Base64.getEncoder().encodeToString(file.readBytes())))
    }

    // The public look-up: the seed users whose registry number or name ("First", "Last",
    // "First Last", "Last, First") is the identifier; only active registrations unless lapsed or
    // inactive ones are asked for too.
    post("mobile", "certifications/lookup") { r ->
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val identifier = body.str("Identifier").trim()
        val lapsed = body.get("IncludeLapsedInactive")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
        if (identifier.isEmpty()) return@post problem(400, "Please enter a name or registry number.")
        val results = JsonArray()
        for (user in server.state.users) {
            val name = user.obj("profile").get("name")?.takeIf { it.isJsonObject }?.asJsonObject ?: continue
            val first = name.str("firstName")
            val last = name.str("lastName")
            val named = listOf(first, last, "$first $last", "$last, $first").any { it.equals(identifier, ignoreCase = true) }
            for (reg in user.obj("account").obj("certificationDetails").arr("registrations").map { it.asJsonObject }) {
                if (!named && !reg.str("licenseNumber").equals(identifier, ignoreCase = true)) continue
                if (!lapsed && reg.str("status") != "Active") continue
                results.add(JsonObject().apply {
                    add("registrantName", json(gson.toJson(mapOf(
                        "firstName" to mapOf("value" to first), "lastName" to mapOf("value" to last),
                        "fullName" to "$first $last", "lastNameFirst" to "$last, $first"))))
                    addProperty("regNumber", reg.str("licenseNumber"))
                    addProperty("emsId", user.obj("profile").str("emsId"))
                    add("level", json(gson.toJson(mapOf("id" to mapOf("value" to reg.int("levelId")), "name" to mapOf("value" to reg.str("levelDescription"))))))
                    addProperty("expirationDate", reg.str("rollingRecertEnd"))
                })
            }
        }
        ok(results)
    }
}
