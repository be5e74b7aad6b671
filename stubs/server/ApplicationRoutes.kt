// Stand-in for the app's REST servers (tests and the start command only): the steps of the
// recertification application (workforce survey, legal pathway, attestations, fees), its
// submission, withdrawal and going inactive, and the scoring base that scores it.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Step types and statuses as the app's ApplicationStepTypeEnum and ApplicationStepStatusEnum number them. */
private const val WORKFORCE = 3
private const val LEGAL = 5
private const val TERMS = 6
private const val SUBMISSION = 12
private const val TRAINING_OFFICER = 15
private const val MEDICAL_DIRECTOR = 16
private const val COMPLETE = 1
private const val PENDING = 2
private const val INCOMPLETE = 3
private const val INACTIVE = 4
private const val DISABLED = 5
private const val REVIEW = 6

/** Steps that the submission itself, or the scoring after it, settles. */
private val AFTER_SUBMISSION = setOf(SUBMISSION, 14, TRAINING_OFFICER, MEDICAL_DIRECTOR, 19)

private val STATUS_LABELS = mapOf(0 to "Not Submitted", 1 to "Approved", 3 to "Submitted", 11 to "Withdrawn")

fun Router.applicationRoutes(server: StubServer) {
    val data = server.state.recertification

    /** The caller's application when its id is [id], else null. */
    fun app(r: Request, id: String): JsonObject? =
        server.caller(r)?.get("recertApplication")?.takeIf { it.isJsonObject }?.asJsonObject?.takeIf { it.int("id").toString() == id }

    fun notFound() = problem(404, "No application with this id.", "Not Found")

    get("recertification", "application/{appId}/workforce-survey") { r ->
        val app = app(r, r.param("appId")) ?: return@get notFound()
        ok(data.obj("workforceSurvey").deepCopy().apply { add("responses", app.arr("workforceResponses")) })
    }

    // The answers replace the saved ones; each must be one of its question's answers. The step is
    // complete once every question is answered (or the first is answered "0") and the profile
    // holds an e-mail, an address and the highest education.
    put("recertification", "application/{appId}/save-workforce-survey") { r ->
        val user = server.caller(r)
        val app = app(r, r.param("appId")) ?: return@put notFound()
        val questions = data.obj("workforceSurvey").arr("questions").map { it.asJsonObject }
        val answers = r.json().takeIf { it.isJsonArray }?.asJsonArray ?: return@put problem(400, "The survey answers are missing.")
        val saved = JsonArray()
        for (a in answers.map { it.asJsonObject }) {
            val question = questions.firstOrNull { it.int("id") == a.int("questionId") }
            if (question == null || question.arr("answers").none { it.asJsonObject.int("id") == a.int("answerId") }) {
                return@put problem(400, "Answer ${a.int("answerId")} is not an answer to question ${a.int("questionId")}.")
            }
            saved.add(a.deepCopy().apply { addProperty("id", saved.size() + 1); addProperty("applicationId", app.int("id")) })
        }
        app.add("workforceResponses", saved)
        val answered = saved.map { it.asJsonObject.int("questionId") }.toSet()
        val surveyDone = answered.size == questions.size || saved.any { it.asJsonObject.int("questionId") == 1 && it.asJsonObject.int("answerId") == 1 }
        val profile = user!!.obj("profile")
        val done = surveyDone && listOf("primaryEmail", "address", "highestEducation").all { !profile.elem(it).isJsonNull }
        app.addProperty("hasCompletedWorkforceStep", done)
        setStep(app, WORKFORCE, if (done) COMPLETE else INCOMPLETE)
        ok(null)
    }

    post("mobile", "legal/criminal-history/survey") { ok(data.obj("criminalSurvey")) }

    // "None of the above" with its attestation: recorded on the application, which the app then
    // marks as having completed the legal status. Any ticked conviction is refused here.
    post("mobile", "legal/criminal-history/no-conviction") { r ->
        val app = server.caller(r)?.get("recertApplication")?.takeIf { it.isJsonObject }?.asJsonObject ?: return@post notFound()
        val ticked = r.json().takeIf { it.isJsonObject }?.asJsonObject?.arr("criminalHistoryQuestions")
            ?.map { it.asJsonObject }?.filter { it.get("answer")?.asBoolean == true }?.map { it.int("id") }
        if (ticked != listOf(5)) return@post problem(400, "Only \"none of the above\" may be attested here.")
        app.addProperty("noConvictionAttestedOn", java.time.LocalDateTime.now().withNano(0).toString())
        ok(mapOf("success" to true, "isValid" to true, "errmsg" to "", "data" to mapOf("requiresReview" to false)))
    }

    // JSON Patch of the application: the legal status, or the status (submit or withdraw).
    patch("recertification", "application/{appID}") { r ->
        val user = server.caller(r)!!
        val app = app(r, r.param("appID")) ?: return@patch notFound()
        for (op in r.json().takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()) {
            when (op.str("path")) {
                "/hasCompletedLegalStatus" -> {
                    val passed = op.get("value").asBoolean
                    app.addProperty("hasCompletedLegalStatus", passed)
                    // Convictions are for the registry to review.
                    setStep(app, LEGAL, if (passed) COMPLETE else REVIEW)
                }
                "/applicationStatusId" -> when (op.get("value").asInt) {
                    3 -> {
                        val open = steps(app).filter { it.int("typeId") !in AFTER_SUBMISSION && it.int("statusId") != COMPLETE && it.int("statusId") != 7 }
                        if (app.int("applicationStatusId") == 3) return@patch problem(400, "The application has already been submitted.")
                        if (open.isNotEmpty()) return@patch refusal("Complete every step before submitting: ${open.joinToString { it.str("title") }}.")
                        setStatus(user, app, 3)
                        setStep(app, SUBMISSION, COMPLETE)
                        app.addProperty("canWithdrawApplication", true)
                    }
                    11 -> {
                        if (!app.get("canWithdrawApplication").asBoolean) return@patch refusal("This application can no longer be withdrawn.")
                        setStatus(user, app, 11)
                        app.addProperty("canWithdrawApplication", false)
                        app.addProperty("educationLocked", true)
                        steps(app).filter { it.int("typeId") == TRAINING_OFFICER || it.int("typeId") == MEDICAL_DIRECTOR }
                            .forEach { app.arr("steps").remove(it) }
                        setStep(app, SUBMISSION, PENDING)
                    }
                    else -> return@patch problem(400, "Unsupported status ${op.get("value")}.")
                }
                else -> return@patch problem(400, "Unsupported patch path ${op.str("path")}.")
            }
        }
        ok(null)
    }

    // Frees the courses a withdrawn application held, for a new application.
    get("recertification", "application/unlock-app-education/{appId}") { r ->
        val app = app(r, r.param("appId")) ?: return@get notFound()
        if (app.int("applicationStatusId") != 11) return@get problem(400, "Only a withdrawn application's education can be unlocked.")
        app.addProperty("educationLocked", false)
        ok("Unlocked")
    }

    put("recertification", "application/{appId}/attestations/approve/{attestationId}") { r ->
        val app = app(r, r.param("appId")) ?: return@put notFound()
        val attestations = app.arr("applicationAttestation").map { it.asJsonObject }
        val attestation = attestations.firstOrNull { it.int("attestationId").toString() == r.param("attestationId") }
            ?: return@put problem(404, "No attestation with this id.", "Not Found")
        attestation.addProperty("isApproved", true)
        attestation.addProperty("approvedDate", java.time.LocalDateTime.now().withNano(0).toString())
        if (attestations.all { it.get("isApproved").asBoolean }) setStep(app, TERMS, COMPLETE)
        ok(attestation.int("id").toString())
    }

    // A fee (payment, or record-and-apply-late-fee) goes into the store cart as one line; paying
    // the cart is the store's checkout.
    put("recertification", "application/{appID}/{paymentType}") { r ->
        val user = server.caller(r)!!
        val app = app(r, r.param("appID")) ?: return@put notFound()
        val late = r.param("paymentType") == "record-and-apply-late-fee"
        if (!late && r.param("paymentType") != "payment") return@put problem(404, "Unknown fee ${r.param("paymentType")}.", "Not Found")
        if (if (late) app.get("hasPaidLateFee").asBoolean else app.get("hasCompletedPayment").asBoolean) {
            return@put problem(400, "This fee has already been paid.")
        }
        val payment = app.obj("payment")
        val name = "${payment.str("levelDescription")} Recertification ${if (late) "Late Fee" else "Fee"}"
        val price = payment.get(if (late) "lateFee" else "renewalFee").asDouble
        val cart = user.obj("cart")
        val items = cart.arr("cartItems")
        if (items.none { it.asJsonObject.str("skuName") == name }) {
            items.add(JsonObject().apply {
                addProperty("cartItemID", (items.maxOfOrNull { it.asJsonObject.int("cartItemID") } ?: 0) + 1)
                addProperty("cartItemUnits", 1)
                addProperty("skuName", name)
                addProperty("skuGUID", "fee-${app.int("id")}-${r.param("paymentType")}")
                addProperty("unitPrice", price)
                add("product", json("""{"productName":"$name","productSKUPrice":$price,"availableItems":1,"maxItemsInOrder":1,"minItemsInOrder":1}"""))
            })
        }
        val total = items.sumOf { it.asJsonObject.get("unitPrice").asDouble * it.asJsonObject.int("cartItemUnits") }
        cart.addProperty("isEmpty", false)
        cart.addProperty("totalItemsPrice", total)
        cart.addProperty("grandTotal", total + cart.get("totalTax").asDouble + cart.get("totalShipping").asDouble)
        ok(name)
    }

    // Going inactive: only while a training officer or medical director step is pending. The
    // scoring that follows settles it.
    put("recertification", "user/{userId}") { r ->
        val user = server.caller(r)!!
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val app = user.get("recertApplication")?.takeIf { it.isJsonObject && it.asJsonObject.int("id") == body.int("applicationId") }?.asJsonObject
            ?: return@put notFound()
        if (steps(app).none { it.int("typeId") in setOf(TRAINING_OFFICER, MEDICAL_DIRECTOR) && it.int("statusId") == PENDING }) {
            return@put problem(400, "Only an application awaiting skills verification can become inactive.")
        }
        app.addProperty("isRequestingInActive", true)
        ok("Requested")
    }

    get("mobile", "recertification/survey") { ok(mapOf("surveyLink" to data.str("surveyLink"))) }

    // Scores a submitted application: an inactive request is approved at once, its sign-off steps
    // set inactive; otherwise each sign-off still missing is a pending step, and with none
    // missing the application is approved.
    post("scoring", "users/{userId}/applications/{appId}/score") { r ->
        val user = server.caller(r)!!
        val app = app(r, r.param("appId")) ?: return@post notFound()
        if (app.int("applicationStatusId") != 3) return@post problem(400, "Only a submitted application can be scored.")
        val signOffs = mutableListOf(TRAINING_OFFICER to "hasTOSignOff")
        if (app.get("needsMdSignOff").asBoolean) signOffs.add(MEDICAL_DIRECTOR to "hasMDSignOff")
        val inactive = app.get("isRequestingInActive").asBoolean
        for ((type, flag) in signOffs) {
            val title = if (type == TRAINING_OFFICER) "Training Officer Verification" else "Medical Director Verification"
            if (steps(app).none { it.int("typeId") == type }) {
                app.arr("steps").add(json("""{"typeId":$type,"statusId":$DISABLED,"title":"$title","action":"VIEW","description":"Your skills are verified by your agency.","sortOrder":${steps(app).size + 1}}"""))
            }
            setStep(app, type, if (inactive) INACTIVE else if (app.get(flag).asBoolean) COMPLETE else PENDING)
        }
        if (inactive || steps(app).none { it.int("statusId") == PENDING }) {
            setStatus(user, app, 1)
            app.addProperty("approvedDate", java.time.LocalDateTime.now().withNano(0).toString())
            app.addProperty("canWithdrawApplication", false)
        }
        ok(null)
    }
}

private fun steps(app: JsonObject): List<JsonObject> = app.arr("steps").map { it.asJsonObject }

/** Sets the status of the step of [type]; the submission step follows whether any step is left open. */
private fun setStep(app: JsonObject, type: Int, status: Int) {
    steps(app).filter { it.int("typeId") == type }.forEach { it.addProperty("statusId", status) }
    if (type != SUBMISSION && app.int("applicationStatusId") != 3) {
        val open = steps(app).any { it.int("typeId") !in AFTER_SUBMISSION && it.int("statusId") != COMPLETE && it.int("statusId") != 7 }
        setStep(app, SUBMISSION, if (open) DISABLED else PENDING)
    }
}

private fun setStatus(user: JsonObject, app: JsonObject, status: Int) {
    app.addProperty("applicationStatusId", status)
    user.obj("latestAppStatus").apply {
        addProperty("applicationId", app.int("id"))
        addProperty("applicationStatus", status)
        addProperty("applicationStatusLabel", STATUS_LABELS[status] ?: "")
    }
}

/** A refusal in the shape the app's submit and withdraw read: a message and its results. */
private fun refusal(message: String): Reply = Reply(
    400,
    gson.toJson(mapOf("status" to "400", "title" to "Bad Request", "detail" to message, "message" to message, "results" to listOf(mapOf("id" to "", "message" to message))))
)
