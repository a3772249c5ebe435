/*
 * Runs a square, oval-shaped crop screen from the CropImage library for one image Uri. It hands
 * the outcome to the fragment that set itself as this one's target, then removes itself from the
 * parent FragmentManager. getInstance packs the Uri and optional size limits into arguments, and
 * onCreate reads them back, preferring saved state. onStart launches the crop activity at most
 * once, guarded by cropStarted, which onSaveInstanceState persists so a recreated fragment does
 * not launch it again. onActivityResult turns the library result into RESULT_OK with the cropped
 * Uri as data, or RESULT_CANCELED with an optional "crop_error" extra.
 */
package com.syraren.healbegobe.ui.common.components.pickimage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.syraren.healbegobe.R
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

class CropFragment : Fragment() {
    companion object {
        private const val IMAGE_URI_EXTRA = "com.syraren.healbegobe.ui.common.components.pickimage.CropFragment.IMAGE_URI_EXTRA"
        private const val IMAGE_MAX_WIDTH_EXTRA = "com.syraren.healbegobe.ui.common.components.pickimage.CropFragment.IMAGE_MAX_WIDTH_EXTRA"
        private const val IMAGE_MAX_HEIGHT_EXTRA =
            "com.syraren.healbegobe.ui.common.components.pickimage.CropFragment.IMAGE_MAX_HEIGHT_EXTRA"
        private const val CROP_STARTED_EXTRA =
            "com.syraren.healbegobe.ui.common.components.pickimage.CropFragment.CROP_STARTED_EXTRA"

        /**
         * A null limit is left out of the bundle entirely, so onCreate can tell "no limit" apart
         * with containsKey instead of reading getInt's default of 0.
         */
        fun getInstance(imagePath: Uri, maxWidth: Int?, maxHeight: Int?): Fragment {
            return CropFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(IMAGE_URI_EXTRA, imagePath)
                    if (maxWidth != null) {
                        putInt(IMAGE_MAX_WIDTH_EXTRA, maxWidth)
                    }
                    if (maxHeight != null) {
                        putInt(IMAGE_MAX_HEIGHT_EXTRA, maxHeight)
                    }
                }
            }
        }
    }

    private var imagePath: Uri? = null
    private var maxWidth: Int? = null
    private var maxHeight: Int? = null
    /**
     * Set once the crop activity is launched; without it, every later onStart, such as when coming
     * back from the crop screen, would launch it again.
     */
    private var cropStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments, so after recreation the values come from
        // onSaveInstanceState.
        imagePath = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<Uri>(IMAGE_URI_EXTRA)
        } else {
            arguments?.getParcelable<Uri>(IMAGE_URI_EXTRA)
        }
        maxWidth = if (savedInstanceState?.containsKey(IMAGE_MAX_WIDTH_EXTRA) == true) {
            savedInstanceState.getInt(IMAGE_MAX_WIDTH_EXTRA)
        } else if (arguments?.containsKey(IMAGE_MAX_WIDTH_EXTRA) == true) {
            arguments?.getInt(IMAGE_MAX_WIDTH_EXTRA)
        } else {
            null
        }
        maxHeight = if (savedInstanceState?.containsKey(IMAGE_MAX_HEIGHT_EXTRA) == true) {
            savedInstanceState.getInt(IMAGE_MAX_HEIGHT_EXTRA)
        } else if (arguments?.containsKey(IMAGE_MAX_HEIGHT_EXTRA) == true) {
            arguments?.getInt(IMAGE_MAX_HEIGHT_EXTRA)
        } else {
            null
        }
        // With no saved state, or no key in it, the crop counts as not yet started.
        cropStarted = savedInstanceState?.getBoolean(CROP_STARTED_EXTRA) ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no target fragment the result is dropped, but the removal below still runs.
        targetFragment?.let { target ->
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)
                // The cropped Uri travels as the Intent's data; if the library returns no result,
                // the target gets an intent whose data is null.
                if (resultCode == Activity.RESULT_OK) {
                    val intent = Intent().apply {
                        this.data = result?.uri
                    }
                    target.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                } else {
                    // Only the library's error code attaches the error under "crop_error"; a plain
                    // cancel reaches the target as RESULT_CANCELED with a null intent.
                    val intent = if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) Intent().apply {
                        putExtra("crop_error", result?.error)
                    } else null
                    target.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, intent)
                }
            }
        }
        // Removal happens for every result that reaches this method, whatever its request code, so
        // the fragment exists only for a single crop.
        if (isAdded) {
            parentFragmentManager.beginTransaction().apply {
                remove(this@CropFragment)
                commit()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.takeIf { !cropStarted }?.let { activity ->
            val cropImageActivity = CropImage
                .activity(imagePath)
                .setAspectRatio(1, 1)
                .setBorderCornerColor(ContextCompat.getColor(activity, R.color.main_purple))
                .setBorderCornerColor(ContextCompat.getColor(activity, R.color.main_purple))
                .setActivityMenuIconColor(ContextCompat.getColor(activity, R.color.main_purple))
                .setGuidelinesColor(ContextCompat.getColor(activity, R.color.main_purple))
                .setCropShape(CropImageView.CropShape.OVAL)
            val width = maxWidth
            val height = maxHeight
            // A resize is requested only when both limits are set; for example, maxWidth 512 with
            // maxHeight null crops at the library's default size.
            if (width != null && height != null) {
                cropImageActivity.setRequestedSize(width, height, CropImageView.RequestSizeOptions.RESIZE_FIT)
            }
            // Starting the activity with this fragment routes the result to this fragment's
            // onActivityResult rather than to the activity.
            cropImageActivity.start(activity, this)
            cropStarted = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(IMAGE_URI_EXTRA, imagePath)
        maxHeight?.let {
            outState.putInt(IMAGE_MAX_HEIGHT_EXTRA, it)
        }
        maxWidth?.let {
            outState.putInt(IMAGE_MAX_WIDTH_EXTRA, it)
        }
        outState.putBoolean(CROP_STARTED_EXTRA, cropStarted)
        super.onSaveInstanceState(outState)
    }
}
