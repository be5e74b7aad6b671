// Stand-in for the app's REST servers (tests and the start command only): the unsigned tokens
// that the stand-in identity and security calls hand out.
package org.garrania.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

/**
 * Unsigned JWTs (`alg: none`): base64url header and payload and an empty signature. They carry
 * the claims the app decodes (`id`, `kentico_user_id`, `role`); nothing checks them but this
 * server, which reads its own claims back to know the caller.
 */
object Jwt {
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    fun sign(claims: JsonObject): String {
        val now = System.currentTimeMillis() / 1000
        if (!claims.has("iat")) claims.addProperty("iat", now)
        if (!claims.has("exp")) claims.addProperty("exp", now + 24 * 3600)
        val header = """{"alg":"none","typ":"JWT"}"""
        return encode(header) + "." + encode(gson.toJson(claims)) + "."
    }

    /** The claims of a token, or null when it is not a JWT. */
    fun claims(token: String?): JsonObject? = try {
        val payload = token!!.split(".")[1]
        JsonParser.parseString(String(Base64.getUrlDecoder().decode(payload), Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        null
    }

    private fun encode(text: String) = encoder.encodeToString(text.toByteArray(Charsets.UTF_8))
}
