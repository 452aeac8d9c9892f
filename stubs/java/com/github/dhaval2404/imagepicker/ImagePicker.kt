// Small replacement for dhaval2404 ImagePicker: picks an image through ACTION_GET_CONTENT and hands back a scaled copy (not the real library).
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.io.File
import java.io.IOException

/**
 * Offers only the gallery through ACTION_GET_CONTENT and re-encodes every pick as a JPEG at
 * quality 90 in the cache directory. The library instead starts its own picker activity, with
 * camera, crop and compress options.
 */
class ImagePicker private constructor(private val activity: ComponentActivity) {
    private var maxWidth = 0
    private var maxHeight = 0

    fun maxResultSize(width: Int, height: Int): ImagePicker {
        maxWidth = width
        maxHeight = height
        return this
    }

    /** Opens the system picker; completion gets RESULT_OK with the file, RESULT_ERROR or the picker's code. */
    fun start(completion: (resultCode: Int, data: Intent?) -> Unit) {
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "image_picker_" + System.nanoTime(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            val uri = result.data?.data
            if (result.resultCode != Activity.RESULT_OK || uri == null) {
                completion(result.resultCode, result.data)
                return@register
            }
            try {
                val file = copyScaled(uri)
                completion(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)).putExtra(EXTRA_FILE_PATH, file.absolutePath))
            } catch (e: Exception) {
                completion(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, e.message ?: e.toString()))
            }
        }
        launcher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
    }

    private fun copyScaled(uri: Uri): File {
        var bitmap = activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Cannot read image $uri")
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            bitmap = Bitmap.createScaledBitmap(
                bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
            )
        }
        val dir = File(activity.cacheDir, "image_picker")
        dir.mkdirs()
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    companion object {
        const val RESULT_ERROR = 64
        private const val EXTRA_FILE_PATH = "extra.file_path"
        private const val EXTRA_ERROR = "extra.error"

        fun with(activity: ComponentActivity) = ImagePicker(activity)

        fun getFilePath(data: Intent?): String? = data?.getStringExtra(EXTRA_FILE_PATH)

        fun getFile(data: Intent?): File? = getFilePath(data)?.let { File(it) }

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown error"
    }
}
