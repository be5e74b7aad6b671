// Stand-in for the app's REST servers (tests and the start command only): the role documents
// (program director, state officer, exam coordinator) with their links made absolute on this
// server, and the PDFs those links name, each a one-page PDF that shows the document's title.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Router.documentRoutes(server: StubServer) {
    /**
     * The caller's document pages, each document's relative url made absolute on this server. A blank
     * url stays blank: the app shows such a document as a heading, not as a link.
     */
    fun documents(r: Request): Reply {
        val pages = server.caller(r)?.get("documents")?.takeIf { it.isJsonArray }?.deepCopy()?.asJsonArray ?: JsonArray()
        documentsOf(pages).forEach { doc ->
            val url = doc.str("url")
            if (url.isNotBlank() && !url.startsWith("http")) doc.addProperty("url", server.url() + url)
        }
        return ok(pages)
    }
    get("mobile", "program-directors/{userId}/documents", ::documents)
    get("mobile", "state-officers/{userId}/documents", ::documents)
    get("mobile", "exam-coordinators/{userId}/documents", ::documents)

    // A PDF that some user's documents link to; any other name is not found.
    get("website", "documents/{name}") { r ->
        val path = "website/documents/${r.param("name")}"
        val doc = server.state.users.flatMap { u -> documentsOf(u.get("documents")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()) }
            .firstOrNull { it.str("url") == path }
        if (doc == null) problem(404, "No document $path", "Not Found") else Reply(200, pdf(doc.str("title")), "application/pdf")
    }
}

/** Every document of every section of [pages]. */
private fun documentsOf(pages: JsonArray): List<JsonObject> =
    pages.flatMap { page -> page.asJsonObject.arr("sections").flatMap { s -> s.asJsonObject.arr("documents").map { it.asJsonObject } } }

/** A one-page PDF that shows [title]. */
private fun pdf(title: String): String {
    val text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    val stream = "BT /F1 18 Tf 72 720 Td ($text) Tj ET"
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString()
}
