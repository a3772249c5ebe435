/*
 * Lets the user pick an image from a chooser that always offers a picker, plus a camera capture
 * when the device has a camera and permission is granted. It then passes the chosen Uri to its
 * target fragment and removes itself. On first creation onActivityCreated either requests the
 * camera permission, leaving onRequestPermissionsResult to open the chooser, or opens the chooser
 * directly. showChooser stores the file path the photo intent will write to in imagePath, and this
 * path is saved across recreation. onActivityResult prefers that file when it is readable, falls
 * back to the returned data, and otherwise reports a cancel.
 */
package com.syraren.healbegobe.ui.common.components.pickimage

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syraren.healbegobe.main.util.IntentUtils
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.io.File

class PickFragment : Fragment() {
    companion object {
        private const val IMAGE_PATH_EXTRA = "PickFragment.IMAGE_PATH_EXTRA"
        private const val REQUEST_CODE = 999
        private const val REQUEST_PERMISSION_CODE = 1000
    }

    private val crashlytics by inject<FirebaseCrashlytics>()
    /**
     * Target file of the camera intent; it is kept in saved state because the activity may be
     * recreated while the camera app is in front.
     */
    private var imagePath: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When this key is present in saved state, the flow is treated as already under way, so no
        // chooser or permission request is repeated.
        if (savedInstanceState?.containsKey(IMAGE_PATH_EXTRA) == true) {
            imagePath = savedInstanceState.getString(IMAGE_PATH_EXTRA, null)
        } else {
            context?.let { context ->
                val cameraFeature = context.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == true
                val hasPermission = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                val useCamera = cameraFeature && hasPermission
                // A device without a camera skips the request and opens the chooser with the
                // picker only.
                if (cameraFeature && !hasPermission) {
                    try {
                        // If the request throws IllegalStateException, it is only logged, and no
                        // chooser is shown.
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION_CODE)
                    } catch (e: IllegalStateException) {
                        Timber.e(e)
                    }
                } else showChooser(context, useCamera)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Results other than RESULT_OK are not forwarded to the target; they only lead to
                // the removal below.
                targetFragment?.let { target ->
                    val uri = generatePathForPhotoIntent()
                    // A readable file at imagePath wins over the returned data, so a picker result
                    // is forwarded only when that file cannot be read.
                    uri?.let {
                        val intent = Intent().apply { this.data = uri }
                        target.onActivityResult(targetRequestCode, resultCode, intent)
                    } ?: data?.let {
                        target.onActivityResult(targetRequestCode, resultCode, data)
                    } ?: target.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data)
        if (isAdded) {
            parentFragmentManager.beginTransaction().apply {
                remove(this@PickFragment)
                commit()
            }
        }
    }

    private fun showChooser(context: Context, useCamera: Boolean) {
        val intents = mutableListOf(IntentUtils.imagePickIntent())
        if (useCamera) {
            IntentUtils.photoTakeIntent(context, crashlytics)?.also {
                intents.add(it)
                // The camera intent carries its output path in this extra; a missing extra leaves
                // any earlier imagePath in place.
                val path = it.getStringExtra("PHOTO_IMAGE_PATH")
                if (path != null) imagePath = path
            }
        }
        if (intents.isNotEmpty()) {
            startActivityForResult(
                IntentUtils.createChooser(context, *intents.toTypedArray()),
                REQUEST_CODE
            )
        } else onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(IMAGE_PATH_EXTRA, imagePath)
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            val cameraPermission = permissions.indexOf(Manifest.permission.CAMERA)
            // If CAMERA is missing from permissions, indexOf returns -1 and getOrNull gives null,
            // so useCamera is false; a denial still opens the chooser, with the picker only.
            val useCamera = grantResults.getOrNull(cameraPermission)?.let { it == PackageManager.PERMISSION_GRANTED } == true

            context?.let { showChooser(it, useCamera) }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun generatePathForPhotoIntent(): Uri? {
        return imagePath?.let {
            val file = File(it)
            // canRead is false for a file that does not exist, for example when no photo was
            // taken, and that case yields null.
            if (file.canRead()) {
                Uri.fromFile(file)
            } else null
        }
    }
}
