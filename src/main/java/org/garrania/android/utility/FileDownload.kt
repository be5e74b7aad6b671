package org.garrania.android.utility

import android.os.AsyncTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import org.garrania.android.NREMT

/**
 * Downloads a file from a given URL and calls onFileRetrieved with the file object
 * @property url URL to retrieve file from
 * @property onError Called with the error's message when the download fails
 * @property onFileRetrieved Completion handler for when the file is retrieved
 */
class FileDownload(val url: String,
                   val onError: (String) -> Unit = {},
                   val onFileRetrieved: (File) -> Unit) : AsyncTask<String, String, String>() {

    /**
     * Runs on the AsyncTask worker thread, so onFileRetrieved is called there too, not on the main
     * thread.
     */
    override fun doInBackground(vararg params: String?): String {
        // Determine the file path and check if the file already exists; if it does, delete it
        val path: String = NREMT.applicationContext.filesDir.toString() + "/downloaded_file"
        val downloadedFile = File(path)

        // Every download uses the same fixed path and replaces the previous file.
        if (downloadedFile.exists()) {
            File(path).delete()
        }

        // Open connection and download file from path
        try {
        val url = URL(url)
        val connection = url.openConnection()
        connection.connect()

        // Copy data to file locally and then pass local file to completion handler
        BufferedInputStream(connection.getInputStream(), 8192).use { input ->
            FileOutputStream(path).use { output ->
                val data = ByteArray(1024)
                var count: Int
                do {
                    // read returns -1 at end of stream, and only the count bytes actually read are
                    // written.
                    count = input.read(data)
                    if (count == -1) break
                    output.write(data, 0, count)
                } while (true)

                output.flush()
            }
        }
        } catch (e: IOException) {
            // Reported on this worker thread too, like onFileRetrieved.
            onError(e.message ?: e.toString())
            return e.toString()
        }

        onFileRetrieved(File(path))
        // The result is empty on success; the file reaches callers only through the callback.
        return ""
    }
}
