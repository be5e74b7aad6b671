// Stand-in for the app's REST servers (tests and the start command only): a provider's own
// education on the education and education-v2 bases: the courses (events) with their attachments,
// the assignment of course hours to the topics of the recertification model, the progress that
// follows from them, and the education notice.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

fun Router.providerEducationRoutes(server: StubServer) {
    val state = server.state
    // The files of the attachments, base64 by attachment id: seeded in reference.json, added by uploads.
    val files = state.reference.obj("attachmentFiles")

    fun course(r: Request, id: String): JsonObject? =
        server.caller(r)?.arr("courses")?.map { it.asJsonObject }?.firstOrNull { it.int("id").toString() == id }

    /** A course as the app sends it is refused without the name, completion date and hours the server needs. */
    fun invalid(body: JsonObject?): Reply? = when {
        body == null -> problem(400, "A course is required.")
        body.str("eventName").isBlank() -> problem(400, "The course name is required.")
        body.str("dateCompleted").isBlank() -> problem(400, "The completion date is required.")
        (body.get("hours")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0) <= 0.0 -> problem(400, "The course hours are required.")
        else -> null
    }

    /** Copies the fields the app sends into the stored course, and what the list shows from them. */
    fun store(course: JsonObject, body: JsonObject) {
        for ((key, value) in body.entrySet()) if (key != "id" && key != "createdBy") course.add(key, value)
        course.addProperty("courseType", body.int("eventTypeId"))
        // Dates come in ISO form; the list shows them as the app's short form (MM/dd/yyyy).
        Regex("^(\\d{4})-(\\d{2})-(\\d{2})").find(body.str("dateCompleted"))?.groupValues?.let { (_, y, m, d) -> course.addProperty("dateCompleted", "$m/$d/$y") }
        course.addProperty("location", listOf(body.str("locality"), body.str("stateCode")).filter { it.isNotBlank() }.joinToString(", "))
    }

    fun attachment(r: Request, id: String): Pair<JsonObject, JsonObject>? {
        for (c in server.caller(r)?.arr("courses") ?: JsonArray()) {
            val a = c.asJsonObject.arr("attachments").map { it.asJsonObject }.firstOrNull { it.int("id").toString() == id }
            if (a != null) return c.asJsonObject to a
        }
        return null
    }

    get("education", "event/{eventID}") { r -> course(r, r.param("eventID"))?.let { ok(it) } ?: problem(404, "Course not found.", "Not Found") }
    get("education-v2", "event/{eventID}/{license}") { r -> course(r, r.param("eventID"))?.let { ok(it) } ?: problem(404, "Course not found.", "Not Found") }

    post("education", "event") { r ->
        val user = server.caller(r)
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject
        invalid(body) ?: if (user == null) problem(401, "Sign in again.", "Unauthorized") else {
            val courses = user.arr("courses")
            val course = JsonObject().apply {
                addProperty("id", (courses.maxOfOrNull { it.asJsonObject.int("id") } ?: 9000) + 1)
                addProperty("userId", user.int("userId").toString())
                addProperty("isLocked", false)
                addProperty("isCurrentCycle", true)
                addProperty("assignmentStatus", "Unassigned")
                add("assignments", JsonArray())
                add("attachments", JsonArray())
            }
            store(course, body!!)
            courses.add(course)
            ok(course)
        }
    }
    put("education", "event/{id}") { r ->
        val course = course(r, r.param("id"))
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject
        when {
            course == null -> problem(404, "Course not found.", "Not Found")
            course.get("isLocked")?.asBoolean == true -> problem(400, "A locked course can't be changed.")
            else -> invalid(body) ?: run { store(course, body!!); ok(course) }
        }
    }
    delete("education", "event/{courseId}") { r ->
        val course = course(r, r.param("courseId"))
        when {
            course == null -> problem(404, "Course not found.", "Not Found")
            course.get("isLocked")?.asBoolean == true -> problem(400, "A locked course can't be deleted.")
            else -> {
                server.caller(r)!!.arr("courses").remove(course)
                server.caller(r)!!.arr("assignments").removeAll { it.asJsonObject.int("eventId") == course.int("id") }
                ok(mapOf("success" to true))
            }
        }
    }

    // A multipart upload of one file (part "file") to a course.
    post("education", "event/add-attachment/{eventID}") { r ->
        val course = course(r, r.param("eventID"))
        val boundary = r.headers.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"').orEmpty()
        val part = String(r.raw, Charsets.ISO_8859_1).split("--$boundary").firstOrNull { "filename=\"" in it.substringBefore("\r\n\r\n") }
        if (course == null) problem(404, "Course not found.", "Not Found")
        else if (boundary.isEmpty() || part == null) problem(400, "A file is required.")
        else {
            val head = part.substringBefore("\r\n\r\n")
            val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val id = (files.keySet().maxOfOrNull { it.toInt() } ?: 7000) + 1
            files.addProperty(id.toString(), Base64.getEncoder().encodeToString(bytes))
            val attachment = JsonObject().apply {
                addProperty("id", id)
                addProperty("fileName", Regex("filename=\"([^\"]*)\"").find(head)!!.groupValues[1])
                addProperty("fileKey", Regex("Content-Type: *([^\r\n]+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "application/octet-stream")
                addProperty("fileSize", bytes.size.toString())
            }
            course.arr("attachments").add(attachment)
            ok(attachment)
        }
    }
    get("education", "event/get-attachment-uri/{attachmentId}") { r ->
        val (_, a) = attachment(r, r.param("attachmentId")) ?: return@get problem(404, "Attachment not found.", "Not Found")
        ok(mapOf("uri" to "${server.url()}education/event/attachment-file/${a.int("id")}/${a.str("fileName")}"))
    }
    // The file itself, where the uri above points (the download needs no token).
    get("education", "event/attachment-file/{attachmentId}/{name}") { r ->
        val data = files.get(r.param("attachmentId"))?.asString ?: return@get problem(404, "Attachment not found.", "Not Found")
        Reply(200, "", "application/octet-stream", Base64.getDecoder().decode(data))
    }
    delete("education", "event/remove-attachment/{attachmentId}") { r ->
        val (c, a) = attachment(r, r.param("attachmentId")) ?: return@delete problem(404, "Attachment not found.", "Not Found")
        c.arr("attachments").remove(a)
        files.remove(a.int("id").toString())
        ok(mapOf("success" to true))
    }

    // The assignment of course hours to the sub-topics of the recertification model (education-v2).
    val model = state.reference.obj("assignmentModel")
    fun subTopics(of: JsonObject = model) = of.arr("component").flatMap { c -> c.asJsonObject.arr("topic").flatMap { t -> t.asJsonObject.arr("subTopic").map { it.asJsonObject } } }
    fun assigned(user: JsonObject, match: (JsonObject) -> Boolean) =
        user.arr("assignments").map { it.asJsonObject }.filter(match).sumOf { it.get("assignedHours").asDouble }
    fun unassigned(user: JsonObject, course: JsonObject) = course.get("hours").asDouble - assigned(user) { it.int("eventId") == course.int("id") }
    /** A refusal in the shape the assignment screen reads (Errors). */
    fun refused(message: String, available: Double = 0.0) = Reply(400, gson.toJson(mapOf("messages" to listOf(
        mapOf("violationType" to 1, "message" to message, "availableHours" to available, "isValid" to false)))))
    /** The progress of each component, and of the whole, follows the hours assigned (each capped at what it requires). */
    fun progress(user: JsonObject): Double {
        var done = 0.0
        for (c in model.arr("component").map { it.asJsonObject }) {
            val ids = c.arr("topic").flatMap { t -> t.asJsonObject.arr("subTopic").map { it.asJsonObject.int("id") } }
            val hours = assigned(user) { it.int("subTopicId") in ids }
            user.arr("componentProgress").map { it.asJsonObject }.firstOrNull { it.int("componentId") == c.int("id") }?.addProperty("sumAssignedHours", hours)
            done += minOf(hours, c.get("hoursRequired").asDouble)
        }
        val percentage = done * 100 / model.arr("component").sumOf { it.asJsonObject.get("hoursRequired").asDouble }
        user.addProperty("progressPercentage", percentage)
        return percentage
    }

    get("education-v2", "assignment/{licenseNumber}/model") { r ->
        val user = server.caller(r) ?: return@get problem(401, "Sign in again.", "Unauthorized")
        val answer = model.deepCopy()
        for (s in subTopics(answer)) {
            s.add("assignments", JsonArray().apply { user.arr("assignments").filter { it.asJsonObject.int("subTopicId") == s.int("id") }.forEach { add(it) } })
        }
        ok(answer)
    }
    get("education-v2", "assignment/{licenseNumber}/courses") { r ->
        val user = server.caller(r) ?: return@get problem(401, "Sign in again.", "Unauthorized")
        ok(mapOf("courses" to user.arr("courses").map { it.asJsonObject }.filter { unassigned(user, it) > 0 }.map {
            mapOf("id" to it.int("id"), "eventName" to it.str("eventName"), "hours" to it.get("hours").asDouble, "unAssignedHours" to unassigned(user, it),
                "hadLiveInstructor" to it.get("hadLiveInstructor").asBoolean, "dateCompleted" to it.str("dateCompleted"), "isLocked" to it.get("isLocked").asBoolean)
        }))
    }
    post("education-v2", "assignment") { r ->
        val user = server.caller(r) ?: return@post problem(401, "Sign in again.", "Unauthorized")
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val course = user.arr("courses").map { it.asJsonObject }.firstOrNull { it.int("id") == body.int("eventId") }
        val subTopic = subTopics().firstOrNull { it.int("id") == body.int("subTopicId") }
        val hours = body.get("assignedHours")?.asDouble ?: 0.0
        when {
            course == null || subTopic == null -> refused("Choose a course and a topic.")
            hours <= 0.0 -> refused("Enter the hours to assign.")
            hours > unassigned(user, course) -> refused("${course.str("eventName")} has only ${unassigned(user, course)} hours left.", unassigned(user, course))
            else -> {
                val assignment = JsonObject().apply {
                    addProperty("id", (user.arr("assignments").maxOfOrNull { it.asJsonObject.int("id") } ?: 5000) + 1)
                    addProperty("eventId", course.int("id"))
                    addProperty("eventName", course.str("eventName"))
                    addProperty("subTopicId", subTopic.int("id"))
                    addProperty("subTopicLabel", subTopic.str("label"))
                    addProperty("assignedHours", hours)
                    add("hadLiveInstructor", course.get("hadLiveInstructor"))
                    addProperty("dateCompleted", course.str("dateCompleted"))
                }
                user.arr("assignments").add(assignment)
                ok(mapOf("progressPercentage" to progress(user), "createdEventAssignment" to assignment))
            }
        }
    }
    // A JSON patch of the assigned hours: [{"op": "replace", "path": "/assignedHours", "value": hours}].
    patch("education-v2", "assignment/{assignmentID}/{licenseNumber}") { r ->
        val user = server.caller(r) ?: return@patch problem(401, "Sign in again.", "Unauthorized")
        val assignment = user.arr("assignments").map { it.asJsonObject }.firstOrNull { it.int("id").toString() == r.param("assignmentID") }
        val hours = r.json().takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()?.asJsonObject?.get("value")?.asDouble
        val course = user.arr("courses").map { it.asJsonObject }.firstOrNull { it.int("id") == assignment?.int("eventId") }
        when {
            assignment == null || course == null -> problem(404, "Assignment not found.", "Not Found")
            hours == null || hours <= 0.0 -> refused("Enter the hours to assign.")
            hours > unassigned(user, course) + assignment.get("assignedHours").asDouble ->
                refused("${course.str("eventName")} has only ${unassigned(user, course) + assignment.get("assignedHours").asDouble} hours left.")
            else -> { assignment.addProperty("assignedHours", hours); progress(user); ok(assignment) }
        }
    }
    delete("education-v2", "assignment/{assignmentId}/{licenseNumber}") { r ->
        val user = server.caller(r) ?: return@delete problem(401, "Sign in again.", "Unauthorized")
        if (!user.arr("assignments").removeAll { it.asJsonObject.int("id").toString() == r.param("assignmentId") }) problem(404, "Assignment not found.", "Not Found")
        else { progress(user); ok(mapOf("success" to true)) }
    }

    get("mobile", "education/notice") { ok(state.reference.obj("educationNotice")) }
}
