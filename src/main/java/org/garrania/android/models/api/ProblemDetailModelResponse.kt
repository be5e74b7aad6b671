/*
 * Holds an error response whose detail and field errors may be absent; convert() builds a
 * ProblemDetailModel whose non-null detail is chosen by status code.
 */
package org.garrania.android.models.api

data class ProblemDetailModelResponse(
    var type: String,
    var title: String,
    var status: Int,
    var traceId: String,
    var detail: String? = null,
    var errors: Map<String, ArrayList<String>>? = emptyMap())
{
    public fun convert(): ProblemDetailModel {
        // A missing detail defaults to "Bad Request", and status codes not matched below keep this
        // value.
        var model =  ProblemDetailModel(type, title, status, traceId, detail ?: "Bad Request")

        when(this.status) {
            400,422 -> {
                // Null or empty errors keep the detail set above.
                if(errors != null && errors!!.any()) {
                    model.detail = "";
                    for(e in errors!!) {
                        for(message in e.value) {
                            // Messages are joined with no separator, so errors {"name": ["a",
                            // "b"]} give the detail "ab".
                            model.detail = model.detail + message;
                        }
                    }
                }
            }

            401 -> {
                model.detail = "Unauthorized";
            }
            404 -> {
                model.detail = "Not Found";
            }
            500 -> {
                model.detail = "Internal Server Error";
            }
            502 -> {
                model.detail = "Server is currently down";
            }
        }

        return model;
    }
}
