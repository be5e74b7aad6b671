package org.garrania.android.utility

import android.os.AsyncTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import org.garrania.android.NREMT

/**
 * Downloads a file from a given URL and calls onFileRetrieved with the file object
 * @property url URL to retrieve file from
 * @property onFileRetrieved Completion handler for when the file is retrieved
 */
class FileDownload(val url: String,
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
        val url = URL(url)
        val connection = url.openConnection()
        connection.connect()

        // Copy data to file locally and then pass local file to completion handler
        BufferedInputStream(url.openStream(), 8192).use { input ->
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

        onFileRetrieved(File(path))
        // The result is always empty; the file reaches callers only through the callback.
        return ""
    }
}
