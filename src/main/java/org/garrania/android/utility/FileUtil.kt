/*
 * Creates and checks files in the Download folder of external storage: JPEG files named from a
 * print's storage value or a given name, and a roster exported as CSV. Both file-creating
 * functions make the folder on demand and return File("") when that fails. storeBase64ToFile fills
 * a file the caller has already chosen.
 */
package org.garrania.android.utility

import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import org.garrania.android.enumerations.ui.Print
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.utility.extensionfunctions.to64BaseByteArray

object FileUtil {
    private val FILE = Environment.getExternalStorageDirectory().toString() + "/Download/"

    fun fileExists(print: Print): Boolean = File(FILE + print.storage + ".jpeg").exists()

    fun getFirstAvailableFile(fileName: String, overWrite: Boolean = false): File {
        if (!File(FILE).exists()) {
            val success = File(FILE).mkdirs()
            // Callers receive an empty path instead of an exception when the folder cannot be
            // created.
            if (!success) return File("")
        }

        var file = File(FILE + fileName + ".jpeg")

        // With overWrite, the existing file is deleted and the same name is returned.
        if (file.exists() && overWrite) {
            file.delete()
        } else if (file.exists()) {
            // If card.jpeg and card_1.jpeg exist, the loop tries card_1, then card_2, and returns
            // card_2.jpeg.
            var index = 1
            while (file.exists()) {
                file = File(FILE + fileName + "_$index.jpeg")
                index++
            }
        }

        return file
    }

    fun writeRosterToCSV(fileName: String, list: List<RosterMember>): File {
        if (!File(FILE).exists()) {
            val success = File(FILE).mkdirs()
            if (!success) return File("")
        }

        val file = File("$FILE$fileName.csv")

        if (file.exists()) {
            file.delete()
        }

        // Rows are written before returning, so the file is complete when the caller receives it.
        run {
            // use closes the writer even on failure. The header lists seven columns, matching the
            // seven values appended for each member.
            FileWriter(file).use { fileWriter ->
                fileWriter.append("Name,EMS ID,Registry #,Status,Level,Recert Cycle,Email\n")

                // One row per roster member
                list.forEach { rosterMember ->
                    fileWriter.append(rosterMember.fullName)
                            .append(',')
                            .append(rosterMember.emsId?.toString())
                            .append(',')
                            .append(rosterMember.registryNumber?.toString())
                            .append(',')
                            .append(rosterMember.memberStatusLabel)
                            .append(',')
                            .append(rosterMember.certificationLevelOrRoleName)
                            .append(',')
                            .append(rosterMember.standardizedDates())
                            .append(',')
                            .append(rosterMember.email)
                            .append('\n')
                }
            }
        }

        return file
    }

    fun storeBase64ToFile(base64: String, file: File) {
        try {
            // The stream truncates the file before decoding, so if decoding throws, the file is
            // left empty. Any exception is swallowed, and the caller gets no signal.
            FileOutputStream(file).use {
                it.write(base64.to64BaseByteArray())
            }
        } catch (e: Exception) {

        }

    }
}
