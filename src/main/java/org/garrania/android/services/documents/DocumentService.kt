/*
 * Keeps per-role lists of document pages from the mobile API, cached in memory on this singleton.
 * Each public method first hands a non-empty cached list straight to onComplete. Otherwise it
 * enqueues an asynchronous Retrofit call. On success it stores the body in its field and then
 * calls onComplete; a network failure or non-2xx status calls onError with a fixed message. The
 * three caches are independent.
 */
package org.garrania.android.services.documents

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.documents.DocumentPage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DocumentService {
  /**
   * Emptiness doubles as "not yet loaded", so a reply of zero pages is stored, yet the next call
   * fetches again.
   */
  private var programDirectorDocs: ArrayList<DocumentPage> = arrayListOf()
  private var stateOfficerDocs: ArrayList<DocumentPage> = arrayListOf()
  private var examCoordinatorDocs: ArrayList<DocumentPage> = arrayListOf()

  fun programDirector(
    onComplete: (ArrayList<DocumentPage>) -> Unit = {},
    onError: (String) -> Unit = {}
  ) {
    // A cache hit calls onComplete on the caller's thread before any network work.
    if (programDirectorDocs.isNotEmpty()) {
      onComplete(programDirectorDocs)
      return
    }

    val mobile = RequestBuilders.Get.mobile
    val call = mobile.programDirectorDocuments()

    // Two calls made before the first reply arrives both miss the cache and each send a request;
    // the later reply overwrites the field.
    call.enqueue(object : Callback<ArrayList<DocumentPage>> {
      override fun onFailure(call: Call<ArrayList<DocumentPage>>, t: Throwable) {
        onError("Failed to load program director documents")
      }
      override fun onResponse(call: Call<ArrayList<DocumentPage>>, response: Response<ArrayList<DocumentPage>>) {
        if (response.isSuccessful) {
          // onComplete gets the same list object the cache holds, so a caller's changes reach
          // later callers.
          programDirectorDocs = response.body()!!
          onComplete(programDirectorDocs)
        } else {
          onError("Failed to load program director documents")
        }
      }
    })
  }

  fun stateOfficer(
    onComplete: (ArrayList<DocumentPage>) -> Unit = {},
    onError: (String) -> Unit = {}
  ) {
    if (stateOfficerDocs.isNotEmpty()) {
      onComplete(stateOfficerDocs)
      return
    }

    val mobile = RequestBuilders.Get.mobile
    val call = mobile.stateOfficerDocuments()

    call.enqueue(object : Callback<ArrayList<DocumentPage>> {
      override fun onFailure(call: Call<ArrayList<DocumentPage>>, t: Throwable) {
        onError("Failed to load state officer documents")
      }
      override fun onResponse(call: Call<ArrayList<DocumentPage>>, response: Response<ArrayList<DocumentPage>>) {
        if (response.isSuccessful) {
          stateOfficerDocs = response.body()!!
          onComplete(stateOfficerDocs)
        } else {
          onError("Failed to load state officer documents")
        }
      }
    })
  }

  fun examCoordinator(
    onComplete: (ArrayList<DocumentPage>) -> Unit = {},
    onError: (String) -> Unit = {}
  ) {
    // Same cache-or-fetch path as the other roles, keyed only by this field.
    if (examCoordinatorDocs.isNotEmpty()) {
      onComplete(examCoordinatorDocs)
      return
    }

    val mobile = RequestBuilders.Get.mobile
    val call = mobile.examCoordinatorDocuments()

    call.enqueue(object : Callback<ArrayList<DocumentPage>> {
      override fun onFailure(call: Call<ArrayList<DocumentPage>>, t: Throwable) {
        onError("Failed to load exam coordinator documents")
      }
      override fun onResponse(call: Call<ArrayList<DocumentPage>>, response: Response<ArrayList<DocumentPage>>) {
        if (response.isSuccessful) {
          examCoordinatorDocs = response.body()!!
          onComplete(examCoordinatorDocs)
        } else {
          onError("Failed to load exam coordinator documents")
        }
      }
    })
  }
}
