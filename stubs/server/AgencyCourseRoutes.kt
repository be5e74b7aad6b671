// Stand-in for the app's REST servers (tests and the start command only): the education base's
// agency courses of the training officer's agencies (list, one course, add, change, delete).
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Router.agencyCourseRoutes(server: StubServer) {
    /** The caller's agency courses, kept on the seed user as full course records. */
    fun courses(r: Request): JsonArray? = server.caller(r)?.arr("agencyCourses")
    fun course(r: Request): JsonObject? =
        courses(r)?.map { it.asJsonObject }?.firstOrNull { it.int("id").toString() == r.param("courseId") }

    // The list rows: the summary fields the transcript and the dashboard show.
    get("education", "agency-course") { r ->
        ok((courses(r) ?: JsonArray()).map { c ->
            val o = c.asJsonObject
            JsonObject().apply {
                for (k in listOf("id", "courseCatalogId", "courseName", "dateCompleted", "hours", "agencyId", "isAutoAssigned")) add(k, o.elem(k))
                addProperty("location", listOf(o.str("locality"), o.str("stateCode")).filter { it.isNotEmpty() }.joinToString(", "))
            }
        })
    }
    get("education", "agency-course/{courseId}") { r -> course(r)?.let { ok(it) } ?: problem(404, "Course not found", "Not Found") }

    post("education", "agency-course") { r ->
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject
        val list = courses(r)
        when {
            list == null || body == null -> problem(400, "A course is required")
            body.str("courseName").isBlank() || body.str("agencyId").isBlank() -> problem(400, "The course name and agency are required")
            else -> {
                body.addProperty("id", (list.maxOfOrNull { it.asJsonObject.int("id") } ?: 0) + 1)
                if (body.str("courseCatalogId").isBlank()) body.addProperty("courseCatalogId", "AC-${body.int("id")}")
                list.add(body)
                ok(body)
            }
        }
    }
    put("education", "agency-course/{courseId}") { r ->
        val old = course(r)
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject
        when {
            old == null -> problem(404, "Course not found", "Not Found")
            body == null || body.str("courseName").isBlank() -> problem(400, "The course name is required")
            else -> {
                StubState.merge(old, body).addProperty("id", r.param("courseId").toInt())
                ok(mapOf("success" to true))
            }
        }
    }
    delete("education", "agency-course/{courseId}") { r ->
        val old = course(r)
        if (old == null) problem(404, "Course not found", "Not Found") else { courses(r)!!.remove(old); ok(mapOf("success" to true)) }
    }

    // The course's attendees: providers of the agency's roster, added and removed one by one.
    get("education", "agency-course/get-attendees/{courseId}") { r ->
        course(r)?.let { ok(it.arr("attendees")) } ?: problem(404, "Course not found", "Not Found")
    }
    post("education", "agency-course/add-attendees/{courseId}") { r ->
        val c = course(r)
        val roster = server.caller(r)?.get("rosters")?.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonArray(c?.str("agencyId") ?: "")
        val added = r.json().takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }
        val members = added?.map { a -> roster?.map { it.asJsonObject }?.firstOrNull { it.obj("userId").int("value") == a.int("id") } }
        when {
            c == null -> problem(404, "Course not found", "Not Found")
            added.isNullOrEmpty() || members == null || members.any { it == null } -> problem(400, "Attendees must be providers of the agency's roster")
            else -> {
                added.zip(members).forEach { (a, m) ->
                    c.arr("attendees").add(JsonObject().apply {
                        addProperty("userId", a.int("id"))
                        for (k in listOf("firstName", "lastName", "registryNumber", "emsId", "expirationDate")) add(k, m!!.elem(k))
                        addProperty("level", listOf("EMR", "EMT", "AEMT", "NRP").getOrElse(a.int("levelId") - 1) { "NRP" })
                        addProperty("levelName", m!!.str("certificationLevelOrRoleName"))
                        addProperty("recertStartDate", a.str("rollingRecertDate"))
                    })
                }
                c.addProperty("hasAttendees", true)
                ok(mapOf("success" to true))
            }
        }
    }
    delete("education", "agency-course/delete-attendee/{courseId}") { r ->
        val c = course(r)
        val attendee = c?.arr("attendees")?.firstOrNull { it.asJsonObject.int("userId").toString() == r.query["attendeeUserId"] }
        if (c == null || attendee == null) problem(404, "Attendee not found", "Not Found")
        else {
            c.arr("attendees").remove(attendee)
            c.addProperty("hasAttendees", !c.arr("attendees").isEmpty)
            ok(mapOf("success" to true))
        }
    }

    // Hours of a course assigned to the topics of the recertification model, per level; kept on
    // the course as "assignments" (the topics screen's status reads them). Refused while the
    // course has attendees.
    fun assignment(r: Request): Pair<JsonObject, JsonObject>? = courses(r)?.map { it.asJsonObject }?.firstNotNullOfOrNull { c ->
        c.arr("assignments").map { it.asJsonObject }.firstOrNull { it.int("id").toString() == r.param("assignmentId") }?.let { c to it }
    }
    fun locked(c: JsonObject) = !c.arr("attendees").isEmpty
    val locked = problem(400, "Topics can't be changed once the course has attendees.")

    get("education", "agency-course-assignment/model") { r ->
        val c = courses(r)?.map { it.asJsonObject }?.firstOrNull { it.int("id").toString() == r.query["agencyCourseId"] }
        if (c == null) problem(404, "Course not found", "Not Found")
        else ok(server.state.reference.obj("agencyCourseModel").deepCopy().apply {
            for (sub in arr("level").flatMap { it.asJsonObject.arr("component") }.flatMap { it.asJsonObject.arr("topic") }
                .flatMap { it.asJsonObject.arr("subTopic") }.map { it.asJsonObject }) {
                c.arr("assignments").firstOrNull { it.asJsonObject.int("subTopicId") == sub.int("id") }?.let { sub.add("assignment", it) }
            }
        })
    }
    post("education", "agency-course-assignment") { r ->
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject
        val c = courses(r)?.map { it.asJsonObject }?.firstOrNull { it.int("id") == body?.int("agencyCourseId") }
        val (level, sub) = server.state.reference.obj("agencyCourseModel").arr("level").map { it.asJsonObject }.flatMap { l ->
            l.arr("component").flatMap { it.asJsonObject.arr("topic") }.flatMap { it.asJsonObject.arr("subTopic") }.map { l to it.asJsonObject }
        }.firstOrNull { it.second.int("id") == body?.int("subTopicId") } ?: (null to null)
        when {
            c == null || level == null || sub == null -> problem(404, "Course or topic not found", "Not Found")
            locked(c) -> locked
            body!!.get("assignedHours")?.asDouble?.let { it <= 0 } != false -> problem(400, "Assigned hours must be more than 0.")
            else -> {
                val all = courses(r)!!.flatMap { it.asJsonObject.arr("assignments") }
                c.arr("assignments").add(JsonObject().apply {
                    addProperty("id", (all.maxOfOrNull { it.asJsonObject.int("id") } ?: 0) + 1)
                    addProperty("agencyCourseId", c.int("id"))
                    addProperty("courseName", c.str("courseName"))
                    addProperty("subTopicId", body.int("subTopicId"))
                    addProperty("subTopicLabel", sub.str("label"))
                    addProperty("hadLiveInstructor", c.get("hadLiveInstructor")?.asBoolean ?: false)
                    addProperty("levelId", level.int("id"))
                    addProperty("assignedHours", body.get("assignedHours").asDouble)
                })
                ok(mapOf("success" to true))
            }
        }
    }
    patch("education", "agency-course-assignment/{assignmentId}") { r ->
        val found = assignment(r)
        val hours = r.json().takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()?.asJsonObject?.get("value")?.asDouble
        when {
            found == null -> problem(404, "Assignment not found", "Not Found")
            locked(found.first) -> locked
            hours == null || hours <= 0 -> problem(400, "Assigned hours must be more than 0.")
            else -> { found.second.addProperty("assignedHours", hours); ok(mapOf("success" to true)) }
        }
    }
    delete("education", "agency-course-assignment/{assignmentId}") { r ->
        val found = assignment(r)
        when {
            found == null -> problem(404, "Assignment not found", "Not Found")
            locked(found.first) -> locked
            else -> { found.first.arr("assignments").remove(found.second); ok(mapOf("success" to true)) }
        }
    }
}
