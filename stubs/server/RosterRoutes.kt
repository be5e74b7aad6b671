// Stand-in for the app's REST servers (tests and the start command only): what a training officer
// or medical director does with a member of an agency roster (contact details, transcript, the
// training-officer card, removal). The rosters are the caller's "rosters" in users.json, by agency
// id (their list is served with the dashboard's lists, DashboardRoutes.kt).
package org.garrania.stubs.server

import com.google.gson.JsonObject
import java.io.File
import java.util.Base64

/** The Rights id of the training officer: only one removes members or prints their cards. */
private const val TRAINING_OFFICER_RIGHT = 9

fun Router.rosterRoutes(server: StubServer) {
    fun rosters(user: JsonObject?): JsonObject = user?.get("rosters")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    fun members(user: JsonObject?): List<JsonObject> =
        rosters(user).entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }
    fun memberId(member: JsonObject) = member.obj("userId").int("value")
    fun isTrainingOfficer(user: JsonObject?) = user?.obj("account")?.arr("rights")?.any { it.asInt == TRAINING_OFFICER_RIGHT } == true

    // A member's contact details, by the member's profile id, on one of the caller's rosters.
    get("mobile", "{role}/{userId}/agencies/{agencyId}/members/{memberProfileId}") { r ->
        val member = rosters(server.caller(r)).get(r.param("agencyId"))?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it.str("userProfileId") == r.param("memberProfileId") }
            ?: return@get problem(404, "No member ${r.param("memberProfileId")} on the roster of ${r.param("agencyId")}.", "Not Found")
        ok(member.obj("contact").deepCopy().apply {
            addProperty("userId", memberId(member))
            addProperty("userProfileId", member.str("userProfileId"))
            addProperty("userName", "${member.str("firstName")} ${member.str("lastName")}")
        })
    }

    // The courses of a member on one of the caller's rosters.
    get("education", "agency/affiliated-user-transcript/{userId}") { r ->
        val member = members(server.caller(r)).firstOrNull { memberId(it).toString() == r.param("userId") }
            ?: return@get problem(404, "No member ${r.param("userId")} on your rosters.", "Not Found")
        ok(member.arr("transcript"))
    }

    // The training-officer card of a member (either side), as the image files in data/printing.
    get("mobile", "printing/to-card-{side}") { r ->
        val caller = server.caller(r)
        val member = members(caller).firstOrNull { memberId(it).toString() == r.query["providerId"] }
        val file = File(server.dataDir, "printing/to-card-${r.param("side")}.png")
        when {
            !isTrainingOfficer(caller) -> problem(403, "Only a training officer can print a member's card.", "Forbidden")
            member == null -> problem(404, "No member ${r.query["providerId"]} on your rosters.", "Not Found")
            member.str("registryNumber").startsWith("S", true) || !file.exists() ->
                problem(404, "There is no card to print for ${member.str("firstName")} ${member.str("lastName")}.", "Not Found")
            else -> ok(mapOf("fileDownloadName" to file.name, "fileContents" to Base64.getEncoder().encodeToString(file.readBytes())))
        }
    }
}
