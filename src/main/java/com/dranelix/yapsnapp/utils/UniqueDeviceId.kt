/*
 * Keeps one identifier per app install: the first call writes an uppercase random UUID to a file
 * in the app's files directory. That file is read once per process, and the text is cached in
 * memory.
 */
package com.dranelix.yapsnapp.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Locale
import java.util.UUID

object UniqueDeviceId {
    private const val INSTALLATION = "INSTALLATION_DEVICE_ID"
    private var sID: String? = null

    /**
     * The lock stops two threads from both finding the file missing and writing different ids.
     */
    @Synchronized
    fun getId(context: Context): String {
        if (sID == null) {
            val installation = File(context.filesDir, INSTALLATION)
            try {
                if (!installation.exists()) writeInstallationFile(installation)
                sID = readInstallationFile(installation)
            } catch (e: Exception) {
                // On failure sID stays null, so the next call tries again.
                throw RuntimeException(e)
            }
        }
        return sID!!
    }

    @Throws(IOException::class)
    private fun readInstallationFile(installation: File): String {
        RandomAccessFile(installation, "r").use { f ->
            val bytes = ByteArray(f.length().toInt())
            f.readFully(bytes)
            return String(bytes)
        }
    }

    @Throws(IOException::class)
    private fun writeInstallationFile(installation: File) {
        val id = UUID.randomUUID().toString()
        FileOutputStream(installation).use { out ->
            out.write(id.uppercase(Locale.getDefault()).toByteArray())
        }
    }
}
