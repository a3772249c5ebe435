/*
 * Shows the user's profile and acts as the view for ProfilePresenter. The presenter pushes user
 * data, weight, the avatar source, loading state and errors into the fragment, and the fragment
 * sends logout and new avatar paths back to it. Changing the avatar runs as a chain of activity
 * results: the photo button opens a chooser of gallery and camera intents, the chosen image goes
 * to a 1:1 oval cropper, and the cropped file's path reaches the presenter on an IO coroutine. The
 * view binding exists only between onCreateView and onDestroyView, so later callbacks check it and
 * do nothing once the view is gone. Collapsing the app bar shrinks and fades the avatar in step
 * with the scroll offset.
 */
package com.syraren.healbegobe.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentProfileBinding
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.util.CountryTool
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.ProfilePresenter
import com.syraren.healbegobe.presentation.views.ProfileView
import com.syraren.healbegobe.ui.common.components.pickimage.uriToFilepath
import com.syraren.healbegobe.ui.common.formatter.formatBirthDate
import com.syraren.healbegobe.ui.common.formatter.formatComfortableSleepDuration
import com.syraren.healbegobe.ui.common.formatter.fullName
import com.syraren.healbegobe.ui.common.formatter.lengthString
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.GenderFormatter
import com.syraren.healbegobe.ui.common.formatter.VolumeFormatter
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper.attach
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper.detach
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.get

import timber.log.Timber
import java.io.File
import kotlin.math.abs
import kotlin.math.max

class ProfileFragment : BaseMvpFragment(), AppBarLayout.OnOffsetChangedListener, ProfileView,
    Toolbar.OnMenuItemClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView; presenter callbacks that arrive
     * outside that window are dropped through the null checks.
     */
    private var binding: FragmentProfileBinding? = null

    /**
     * Assigned by ProfileFragment$$PresentersBinder, which obtains the instance from
     * providePresenter.
     */
    @InjectPresenter
    internal lateinit var profilePresenter: ProfilePresenter
    private val crashlytics: FirebaseCrashlytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get() }

    /**
     * Full avatar side in pixels, read from R.dimen.avatar_size in bind; onOffsetChanged scales it
     * down while the app bar collapses.
     */
    private var maxHeight = 0
    /**
     * Last app bar offset that was handled, so repeated callbacks with the same offset can be
     * skipped.
     */
    private var verticalOffset = 0
    /**
     * File path the camera intent will write its photo to. It is set while the chooser is built
     * and cleared after every pick result, so an old camera path is not reused for a later gallery
     * pick.
     */
    private var imagePath: String? = null
    /**
     * Last avatar source given to Coil; a case-insensitive match skips a reload. onDestroyView
     * resets it so a recreated view loads the image again.
     */
    private var avatarUrl: String? = null

    companion object {
        /**
         * Request code for the chooser result; crop results come back under
         * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE instead.
         */
        private const val IMAGE_PICK_REQUEST_CODE = 1
    }


    /**
     * Called by the presenter and at the end of updateData with a photo URL or a local path; it
     * returns early when there is no view or when the same source is already showing.
     */
    override fun loadImage(imagePath: String) {
        val photo = binding?.profileAvatar ?: return
        if (avatarUrl != null && imagePath.equals(avatarUrl, true)) return
        avatarUrl = imagePath

        // A blank path falls back to the root directory
        val file = File(imagePath.ifBlank { "/" })

        val photoUri =
            if (file.exists()) Uri.fromFile(file).toString() else imagePath

        val imageLoader = Coil.imageLoader(photo.context)
        val request = ImageRequest.Builder(photo.context)
            .data(photoUri)
            .target(photo)
            .apply {
                // ARGB_8888 has an alpha channel for the transparent corners that the circle crop
                // leaves around the avatar.
                bitmapConfig(Bitmap.Config.ARGB_8888)
                transformations(CircleCropTransformation())
            }
            .build()
        // Coil loads the image asynchronously and sets it directly on the avatar ImageView.
        imageLoader.enqueue(request)
    }

    /**
     * Builds a chooser from the gallery intent plus, when a camera is present, a photo intent, and
     * starts it for IMAGE_PICK_REQUEST_CODE.
     */
    private fun startPickingImage() {
        val context = context
        if (context == null) {
            Timber.d("Fragment is detached, skip avatar picking.")
            return
        }

        val intentList = mutableListOf<Intent>(
            IntentUtils.imagePickIntent()
        )
        // The camera option is offered only when the device reports at least one camera.
        val hasCamera = context.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == true
        if (hasCamera) {
            val takePhotoIntent = IntentUtils.photoTakeIntent(context, crashlytics)
            if (takePhotoIntent != null) {
                intentList.add(takePhotoIntent)
                // The photo intent carries its output path in the "PHOTO_IMAGE_PATH" extra; it is
                // kept so onPhotoReceived can open the file the camera writes.
                val photoImagePathHolder = takePhotoIntent.getStringExtra("PHOTO_IMAGE_PATH")
                if (photoImagePathHolder != null) {
                    imagePath = photoImagePathHolder
                }
            }
        }
        if (intentList.isNotEmpty()) {
            // createChooser combines the intents into one chooser, and its result comes back to
            // onActivityResult.
            val imagePickerIntent = IntentUtils.createChooser(context, *intentList.toTypedArray())
            startActivityForResult(imagePickerIntent, IMAGE_PICK_REQUEST_CODE)
        } else {
            crashlytics.recordException(RuntimeException("There are no apps to pick avatar."))
            Timber.e("There are no apps to pick avatar.")
        }
    }

    @ProvidePresenter
    fun providePresenter(): ProfilePresenter {
        // Moxy calls this through the binder; the notification service comes from Koin and storage
        // is inherited from BaseMvpFragment.
        return ProfilePresenter(get<INotificationService>(), storage)
    }

    /**
     * Opens the cropper with a 1:1 oval frame and an output that fits within 1000 by 1000 pixels.
     * Passing this fragment to start sends the result to this fragment's onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun startCroppingImage(context: Context, uri: Uri) {
        val activity = activity
        if (activity == null) {
            Timber.e("Fragment is detached, skip cropping")
            return
        }
        val magenta = ContextCompat.getColor(context, R.color.main_purple)
        val settings = CropImage.activity(uri)
            .setAspectRatio(1, 1)
            .setBorderCornerColor(magenta)
            .setBorderCornerColor(magenta)
            .setActivityMenuIconColor(magenta)
            .setGuidelinesColor(magenta)
            .setCropShape(CropImageView.CropShape.OVAL)
            .setRequestedSize(1000, 1000, CropImageView.RequestSizeOptions.RESIZE_FIT)
        settings.start(activity, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            bind(it)
            // Pads the app bar by the top system bar inset so it sits below the status bar; the
            // lambda reads the field, so it does nothing after the view is destroyed.
            WindowInsetsHelper.attach(it.root, false, false, applyInsets = { systemBarsInsets: Insets, _: Boolean ->
                binding?.appBarLayout?.setPaddings(top = systemBarsInsets.top)
            })
        }
    }

    private fun bind(binding: FragmentProfileBinding) {
        // maxHeight must be set before the first offset callback, because onOffsetChanged scales
        // the avatar from it.
        maxHeight = binding.root.context.resources
            .getDimensionPixelSize(R.dimen.avatar_size)

        // Registered here and removed in unbind, so the listener lives only as long as the view.
        binding.appBarLayout.addOnOffsetChangedListener(this)

        binding.toolbar.also {
            it.inflateMenu(R.menu.edit_and_logout_menu)
            it.setOnMenuItemClickListener(this)
        }

        binding.photoFab.setOnClickListener {
            startPickingImage()
        }
    }

    /**
     * Uniform autosizing lets a long user name shrink to fit the header.
     */
    override fun onResume() {
        super.onResume()
        binding?.apply {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                headerUsername,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
            )
        }
    }

    /**
     * Listeners and the insets helper are detached before the binding is dropped, so no callback
     * keeps references to the destroyed views.
     */
    override fun onDestroyView() {
        binding?.let {
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null
        avatarUrl = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentProfileBinding) {
        binding.appBarLayout.removeOnOffsetChangedListener(this)
        binding.toolbar.setNavigationOnClickListener(null)
        binding.toolbar.setOnMenuItemClickListener(null)
        binding.photoFab.setOnClickListener(null)
    }

    override fun startLoadingAvatar() {
        binding?.avatarProgress.show()
    }

    override fun stopLoadingAvatar() {
        binding?.avatarProgress.hide()
    }

    /**
     * Fills every profile row from the user the presenter supplies, then loads the avatar; with no
     * view, the rows are skipped and loadImage returns at once.
     */
    override fun updateData(syrarenUser: SyrarenUser) {
        binding?.let { binding ->
            with(binding) {
                val context = root.context
                val heightUnits = syrarenUser.userSettings.unitSettings.heightUnits
                // Step length and height are formatted in the user's chosen height units, each
                // with its own pair of float limits passed to lengthString.
                stepLengthValue.text = lengthString(context, syrarenUser.bodyMeasurements.stepLengthCM, heightUnits, 30f, 90f)

                headerUsername.text = fullName(syrarenUser)
                with(syrarenUser.userConfig) {
                    emailValue.text = userEmail
                }
                // The stored year-month-day birth date is converted to a time value before
                // formatting.
                birthDateValue.text = formatBirthDate(context, DateConverter.ymdToTime(syrarenUser.birthDate))
                // A missing country code shows an empty string rather than a country name.
                countryValue.text =
                    syrarenUser.address.countryISOCode?.let { CountryTool.getCountry(it) } ?: ""
                genderValue.text = GenderFormatter.getGender(context, syrarenUser)
                heightValue.text = lengthString(context, syrarenUser.bodyMeasurements.heightCM, heightUnits, 50f, 230f)

                val volumeUnits = syrarenUser.userSettings.unitSettings.volumeUnits
                // The glass volume is read in the same units that label it, so the number and unit
                // always match.
                glassVolumeValue.text = VolumeFormatter.formatGlassVolume(
                    context,
                    syrarenUser.userPreferences.hydrationPreferences.getWaterDrunkAtOnce(volumeUnits),
                    volumeUnits
                )

                sleepDurationValue.text =
                    formatComfortableSleepDuration(context, syrarenUser)

                // The city value, its title and the divider are hidden together when the city is
                // null or empty, so no empty row is left.
                val city = syrarenUser.address.city
                cityValue.text = city
                cityValue.gone(city.isNullOrEmpty())
                cityTitle.gone(city.isNullOrEmpty())
                thirdDivider.gone(city.isNullOrEmpty())
            }
        }
        loadImage(syrarenUser.photoURL)
    }

    /**
     * Weight arrives from the presenter separately from updateData and is formatted in the given
     * units.
     */
    override fun updateWeight(weight: Double, weightUnits: WeightUnits) {
        binding?.let { binding ->
            with(binding) {
                val context = weightValue.context
                weightValue.text = weightString(context, weight, weightUnits)
            }
        }
    }

    /**
     * Edit opens the edit screen and logout asks for confirmation first; returning false for any
     * other item leaves it to default handling.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when {
            // Handle item selection
            item.itemId == R.id.edit -> {
                startNextActivity()
                return true
            }
            item.itemId == R.id.logout -> {
                activity?.let { activity ->
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.sign_out)
                        .setMessage(R.string.will_log_out)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            (activity as? BaseActivity)?.userSessionDisposable?.dispose()
                            profilePresenter.logout()
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
                return true
            }
            else -> return false
        }
    }

    // Shrinks and fades the avatar while the app bar collapses
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Example: totalScrollRange 200 and offset -50 give 50 / 200 × 1.6 = 0.4, so alpha and
        // size become 0.6 of full. The factor 1.6 brings alpha to 0 at 62.5% of the range, since
        // 125 / 200 × 1.6 = 1.
        val maxScrollSize = appBarLayout.totalScrollRange
        // Skipping a repeated offset avoids a needless requestLayout.
        if (this.verticalOffset == verticalOffset) return

        val percentageAlpha = abs(verticalOffset).toFloat() / maxScrollSize * 1.6f
        // max clamps alpha at 0 once the offset passes 62.5% of the range, so the size never goes
        // negative.
        val alpha = max(0f, (1 - percentageAlpha))
        binding?.let { binding ->
            with(binding.profileAvatarHolder) {
                layoutParams.height = (maxHeight * alpha).toInt()
                layoutParams.width = (maxHeight * alpha).toInt()
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                // Centres the avatar in the visible app bar height: with range 200, offset -50 and
                // a 60 px avatar, the margin is (150 - 60) / 2 = 45.
                lp.topMargin = (abs(maxScrollSize + verticalOffset) - layoutParams.height) / 2
                layoutParams = lp

                this.alpha = alpha
                gone(percentageAlpha == 1f)
                requestLayout()
            }
        }

        this.verticalOffset = verticalOffset
    }

    override fun showNetworkConnectionError() {
        // The toast needs a context, so the error is dropped when the fragment is detached.
        val ctx = context ?: return
        Toast.makeText(ctx, R.string.connection_failed, Toast.LENGTH_LONG).show()
    }

    /**
     * Opens ProfileEditActivity through its start helper, only while the fragment is attached to
     * an activity.
     */
    fun startNextActivity() {
        super.onStop()
        activity?.apply {
            ProfileEditActivity.start(this)
        }
    }

    /**
     * Deletes the Koin scope "week_report_scope" so a later session creates it again, then starts
     * EnterActivity in a cleared task with a fade and finishes the current activity.
     */
    override fun startLogoutActivity() {
        activity?.let {
            getKoin().deleteScope("week_report_scope")
            val intent = Intent(it, EnterActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val options =
                ActivityOptionsCompat.makeCustomAnimation(
                    it,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                ).toBundle()
            startActivity(intent, options)
            it.finish()
        }
    }

    /**
     * Routes the chooser result to the cropper and the crop result to the presenter; any other
     * request code goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            IMAGE_PICK_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val context = context
                    if (context == null) {
                        Timber.d("Fragment is detached, skip cropping")
                        return
                    }
                    val uri = onPhotoReceived(data)
                    if (uri != null) {
                        startCroppingImage(context, uri)
                    }
                } else {
                    Timber.e("Something goes wrong during avatar picking. Result code: $resultCode, data: $data")
                }
                // Cleared after every pick result, successful or not, so the next chooser starts
                // without a stale camera path.
                imagePath = null
            }

            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // Parsed before the result code is checked because both branches need it: the URI
                // on success and the error on failure.
                val result = if (data != null) CropImage.getActivityResult(data) else null

                if (resultCode == Activity.RESULT_OK) {
                    val context = context
                    if (context == null) {
                        Timber.d("Fragment is detached, skip saving crop results")
                        return
                    }
                    val resultUri = result?.uri
                    if (resultUri == null) {
                        Timber.e("Crop result data is null. Data: $data")
                        return
                    }
                    // Converting the URI and calling setUserImage run on the IO dispatcher in the
                    // fragment's lifecycle scope; a failure there is only logged.
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            val resultPath = uriToFilepath(context, resultUri)
                            profilePresenter.setUserImage(resultPath)
                        } catch (e: Exception) {
                            Timber.e(e, "Crop uri parsing is failed: ${e.message}")
                        }
                    }

                } else {
                    val error = result?.error
                    if (error != null) {
                        Timber.e(error, "Crop has failed: ${error.message}")
                    } else {
                        Timber.e("Something goes wrong on cropping. Result code: $resultCode, data: $data")
                    }
                }
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Prefers the camera's output file when imagePath points to a readable file, falls back to the
     * gallery URI in intent.data, and returns null when neither is available.
     */
    private fun onPhotoReceived(intent: Intent?): Uri? {
        val resultFilePath = imagePath
        if (resultFilePath != null) {
            val file = File(resultFilePath)
            if (file.canRead()) {
                return Uri.fromFile(file)
            } else {
                Timber.d("Image file from camera cannot be read.")
            }
        }

        Timber.d("imagePath is null or cannot be read so user picked image from a gallery.")
        if (intent == null) {
            Timber.e("Picked data is null.")
            return null
        }

        val data = intent.data
        if (data == null) {
            Timber.e("Picked uri is null.")
            return null
        }

        return data
    }
}
