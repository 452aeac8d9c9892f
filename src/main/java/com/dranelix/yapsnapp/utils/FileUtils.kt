/*
 * Keeps each profile's custom background image as a private file in the app's internal files
 * folder, named from the profile ID plus a fixed suffix. It also saves bitmaps to the public
 * pictures folder and unpacks zip archives. getBackgroundImageFilePath is the one place the path
 * is built, and the existence, date and delete helpers all go through it. copyToInternalLocation
 * writes the same name through openFileOutput, which targets that same folder.
 */
package com.dranelix.yapsnapp.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.dranelix.yapsnapp.YaPSNappApplication
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

object FileUtils {
    const val BACKGROUND_IMAGE_SUFFIX = "_background_image_data"

    fun getBackgroundImageFilePath(profileId: String): String {
        return "${YaPSNappApplication.instance.filesDir.absolutePath}/${profileId}$BACKGROUND_IMAGE_SUFFIX"
    }

    /**
     * File.lastModified gives 0 when the file is absent. BackgroundUtils uses this value as the
     * Glide signature, so a replaced image is reloaded.
     */
    fun getBackgroundImageModifiedDate(profileId: String): Long {
        return File(getBackgroundImageFilePath(profileId)).lastModified()
    }

    fun hasCustomBackgroundImage(profileId: String): Boolean {
        return File(getBackgroundImageFilePath(profileId)).exists()
    }

    /**
     * Returns false when no custom image exists or it can't be removed.
     */
    fun deleteCustomBackgroundImage(profileId: String): Boolean {
        return File(getBackgroundImageFilePath(profileId)).delete()
    }

    /**
     * MODE_PRIVATE replaces any earlier image for the profile. If the resolver returns no stream,
     * the output file is still opened and left empty.
     */
    fun copyToInternalLocation(uri: Uri, profileId: String) {
        YaPSNappApplication.instance.contentResolver.openInputStream(uri).use { input ->
            YaPSNappApplication.instance.openFileOutput("${profileId}$BACKGROUND_IMAGE_SUFFIX", Context.MODE_PRIVATE).use { output ->
                input?.copyTo(output)
            }
        }
    }

    fun saveToGallery(activity: Activity, bitmap: Bitmap, imageName: String): File {
        val file: File
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()

        val myDir = File("$root/YaPSNapp Images")
        myDir.mkdirs()
        file = File(myDir, imageName)
        // Any file with the same name is removed first, so the new JPEG replaces it.
        if (file.exists()) file.delete()
        file.outputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        }
        // Scanning registers the file with the media store so gallery apps can list it. The
        // callback only logs.
        MediaScannerConnection.scanFile(activity, arrayOf(file.toString()), null) { path, uri ->
            Timber.d("Scanned $path:")
            Timber.d("Scanned uri=$uri")
        }
        return file
    }

    /**
     * This function will decompress a zipfile into a particular folder.
     *
     * @param zipFile The file which it going to be decompressed.
     * @param targetPath the folder for the file to be decompressed into.
     * @param deleteAfter if it is true then the compressed file shall be deleted.
     */
    fun unzip(zipFile: String, targetPath: String, deleteAfter: Boolean) {
        Timber.d("Unzipping $zipFile to $targetPath (delete after: $deleteAfter)")
        val size = 1024
        File(targetPath).mkdirs()
        // The trailing separator stops a sibling folder such as target2 from passing the prefix
        // check below.
        val targetDir = File(targetPath).canonicalPath + File.separator
        ZipFile(zipFile).use { zip ->
        for (entry in zip.entries()) {
            val entryFile = File(targetPath, entry.name)
            // Skip entries that would be written outside the target folder
            if (!entryFile.canonicalPath.startsWith(targetDir)) {
                continue
            }
            // Parent folders are made for every entry. Nothing else is written for directory
            // entries, and their folders are created by this call when the entries inside them are
            // unpacked.
            entryFile.parentFile.mkdirs()
            if (!entry.isDirectory) {
                BufferedInputStream(zip.getInputStream(entry)).use { inputStream ->
                    BufferedOutputStream(FileOutputStream(entryFile), size).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
            }
        }
        }
        Timber.d("Unzip completed!")

        //This will delete the compressed file after the unzipping completes
        if (deleteAfter) {
            // This runs only after use has closed the archive. The result is logged, not returned.
            val deleteSuccess = File(zipFile).delete()
            Timber.d("Archived $zipFile deleted: $deleteSuccess")
        }
    }
}
