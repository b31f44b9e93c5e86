package de.ixlenor.backend.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Storage Management for JPEG Files
 *
 */
class FileStorage(private val c: Context) {
    /**
     * Throws when getExternalFilesDir returns null, because of the non-null assertion.
     */
    private fun getExternalDirectory(): File {
        // Get the app-specific external DCIM directory
        val local_file =
            c.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!
        local_file.mkdirs()
        return local_file
    }

    fun getImage(filename: String): Bitmap? {
        // Lookup order is the external app directory first, then internal filesDir.
        if (external()) {
            // get the picture from the external directory
            val storage = getExternalDirectory()
            val file = File(storage, filename)

            if (file.exists()) {
                //for Debug reason
                Log.d("FileStorage", "found external ${file.absolutePath}")

                // File can be loaded
                return try {
                    // A decode error here returns null without trying the internal copy.
                    BitmapFactory.decodeFile(file.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }

        //get the fallback from internal storage
        val file = File(c.filesDir, filename)
        // decodeFile also gives null for content that is not a decodable image.
        return if (file.exists()) {
            BitmapFactory.decodeFile(file.absolutePath)
        } else {
            null
        }
    }

    /**
     * write bitmap to file
     *
     */
    fun saveImage(filename: String, bitmap: Bitmap) {
        /**
         * get the correct file:
         * 1) if external storage available, our favorite
         * 2) if not available, we go with internal storage!
         */
        val file = if (external()) {
            val storage = getExternalDirectory()
            // A failed mkdirs is only logged. The write below then raises an IOException, which is
            // caught.
            if (!storage.exists() || !storage.isDirectory) {
                Log.d("FileStorage", "could not mkdirs")
                Log.d("FileStorage", storage.absolutePath)
            }

            File(storage.absolutePath, filename)
        } else {
            File(c.filesDir, filename)
        }

        //push our file!
        try {
            // The old file is removed first, so the image is replaced rather than appended to.
            if (file.exists()) {
                file.delete()
                Log.d("FileStorage", "File existed so delete it!")
            }

            //Streaming of the Data
            val out = FileOutputStream(file)

            // Quality 60 of 100 is lossy, so saving a decoded image again loses detail each time.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    //wird eine externe SD-Karte verwendet?
    private fun external(): Boolean {
        //Media mounted?
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Question and option images share one directory. The prefixes keep equal ids apart, e.g. id 7
     * gives "q-7.jpg" and "o-7.jpg".
     */
    fun getQuestionFilename(qid: String): String {
        return "q-$qid.jpg"
    }

    fun getOptionFilename(oid: String): String {
        return "o-$oid.jpg"
    }
}
