/*
 * Exercises the profile tab for the user SignedUpUser sets up: the shown fields, an avatar from a
 * gallery or camera through a chooser and the crop screen, editing with validation, and logout.
 * Each test opens the main screen on the profile tab and waits until the photo button shows.
 * Nothing started by the app is followed on its own. Each test reads the started intent from the
 * Robolectric shadow and hands results back with receiveResult, so the test plays every other app.
 * Outcomes are checked against the SDK's stored user or the backend account.
 */
package com.syraren.healbegobe.ui.profile

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.components.widget.InputViewWithUnits
import com.syraren.healbegobe.ui.common.formatter.heightBoundsError
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbegobe.ui.profile.SignedUpUser.tapMenu
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.shownTexts
import com.syraren.healbegobe.ui.splash.AppRobot.type
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The profile tab of a signed-up user. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun profileShowsTheUsersFields() {
        val main = SignedUpUser.openTab(R.id.profile, R.id.photo_fab)
        // These waits let the profile finish loading before the single snapshot of texts below.
        main.waitForText("Ida Berg")
        main.waitForText("64 kg")
        val texts = main.shownTexts()
        // Expected values come from SignedUpUser's data: YMD(1988, 3, 2) shows as "3/2/88", sex 2
        // as "Female", and height 171f as "171 cm". Each is matched with contains, so a text line
        // that holds more than the value still passes.
        for (expected in listOf(SignedUpUser.EMAIL, "3/2/88", "Sweden", "Lund", "Female", "171 cm")) {
            assertTrue("$expected in $texts", texts.any { it.contains(expected) })
        }
    }

    @Test
    fun avatarFromTheGalleryIsCroppedRoundAndUploaded() {
        val app = RuntimeEnvironment.getApplication()
        // Installing a gallery that answers GET_CONTENT for images gives the chooser a target.
        SignedUpUser.installApp("com.example.gallery/.PickActivity",
            IntentFilter(Intent.ACTION_GET_CONTENT).apply { addDataType("image/*") })
        val picture = Uri.parse("content://com.example.gallery/images/7")
        // The picture is a 1600×1200 solid orange PNG. The content resolver serves it for the
        // picture uri, and each open gets a fresh stream from the supplier.
        val photo = BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().apply { color = Color.ORANGE; fillRect(0, 0, 1600, 1200) }
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(photo, "png", it) }.toByteArray()
        shadowOf(app.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream(png) }

        val main = SignedUpUser.openTab(R.id.profile, R.id.photo_fab)
        main.click(R.id.photo_fab)
        // The photo button starts a chooser for a result, and the test answers as the gallery with
        // the picture uri.
        val chooser = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(picture))

        // The app then asks for the crop screen, and the test builds that activity itself from the
        // request intent.
        val cropRequest = shadowOf(main).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest).setup().get()
        // The crop button is found by its text; single fails if there is none or more than one.
        val cropButton = ArrayList<View>().also {
            crop.window.decorView.findViewsWithText(it, "Crop", View.FIND_VIEWS_WITH_TEXT)
        }.single() as Button
        cropButton.performClick()
        // The crop activity's result code and intent are passed back to the main screen, as the
        // system would.
        shadowOf(main).receiveResult(cropRequest, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        // The app uploads the picture the crop screen gave back.
        AppRobot.waitUntil { SignedUpUser.account.avatar != null }
        // The crop output file must match the uploaded avatar byte for byte, so the upload is the
        // cropped file unchanged.
        val cropped = File(CropImage.getActivityResult(shadowOf(crop).resultIntent)!!.uri!!.path!!).readBytes()
        assertArrayEquals(cropped, SignedUpUser.account.avatar)
        AppRobot.waitUntil { SyrarenSdk.get().USER.getUser().blockingGet().photoURL.contains("/avatars/") }
        AppRobot.waitUntil { main.findViewById<ImageView>(R.id.profile_avatar)!!.drawable != null }
    }

    @Test
    fun aPhotoFromTheCameraGoesToTheCropScreen() {
        // With a camera feature and a capture app installed, the chooser also offers a capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        SignedUpUser.installApp("com.example.camera/.ShootActivity", IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE))

        val main = SignedUpUser.openTab(R.id.profile, R.id.photo_fab)
        main.click(R.id.photo_fab)
        val chooser = shadowOf(main).nextStartedActivityForResult.intent
        // The offered intents are the chooser's main intent plus its initial intents, and exactly
        // one of them may capture.
        val offered = listOf(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!) +
            chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }
        val camera = offered.single { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The camera is handed the app's file provider's uri of the file the app keeps, and writes it.
        assertEquals("com.syraren.healbegobe.fileprovider", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // Playing the camera, the test writes three bytes to the path the app passed in
        // PHOTO_IMAGE_PATH.
        File(camera.getStringExtra("PHOTO_IMAGE_PATH")!!).writeBytes(byteArrayOf(1, 2, 3))

        // The result is RESULT_OK with no data, so the app must take the photo from its own file
        // to reach the crop request.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null)
        val cropRequest = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(CropImageActivity::class.java.name, cropRequest.component!!.className)
    }

    @Test
    fun editRefusesAnEmptyNameAndAHeightOutOfRangeThenSaves() {
        val main = SignedUpUser.openTab(R.id.profile, R.id.photo_fab)
        main.tapMenu(R.id.edit)
        val edit = AppRobot.next()
        assertTrue(edit is ProfileEditActivity)
        // These waits confirm the form is filled from the stored user before anything is changed.
        edit.waitForText("Ida")
        edit.waitForText("8 h 0 min")

        // An emptied name shows the inline error. Saving then only toasts, and the activity stays
        // open.
        edit.type(R.id.et_name, "")
        edit.waitForText(edit.getString(R.string.name_is_empty))
        edit.click(R.id.saveButton)
        assertEquals(edit.getString(R.string.please_check_fields_is_correct), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        edit.type(R.id.et_name, "Idun")
        val height = edit.findViewById<InputViewWithUnits>(R.id.height_layout)!!
        // The value 300 is outside the range that heightBoundsError reports for centimetres. The
        // error is awaited because validation updates the layout after the text changes.
        height.singleEditText.setText("300")
        val heightError = height.findViewById<TextInputLayout>(R.id.single_units_input_layout)!!
        AppRobot.waitUntil { heightError.error == heightBoundsError(edit, HeightUnits.CM) }
        edit.click(R.id.saveButton)
        assertEquals(edit.getString(R.string.please_check_fields_is_correct), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        // Once every field is valid, saving finishes the activity and writes the SDK user, which
        // the following asserts read back.
        height.singleEditText.setText("172")
        edit.type(R.id.et_city, "Malmö")
        edit.click(R.id.saveButton)
        AppRobot.waitUntil { edit.isFinishing }
        val stored = SyrarenSdk.get().USER.getUser().blockingGet()
        assertEquals("Idun", stored.userName.firstName)
        assertEquals("Malmö", stored.address.city)
        assertEquals(172f, stored.bodyMeasurements.heightCM)
        // A fresh launch rebuilds the profile from stored data, so the new first name shows next
        // to the unchanged last name.
        val again = AppRobot.launch()
        again.click(R.id.profile)
        again.waitForText("Idun Berg")
    }

    @Test
    fun logoutAfterConfirmingGoesBackToTheStartScreen() {
        val main = SignedUpUser.openTab(R.id.profile, R.id.photo_fab)
        main.tapMenu(R.id.logout)
        // Logout asks for confirmation in an AlertDialog, and the positive button confirms it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val enter = AppRobot.next()
        assertTrue(enter is EnterActivity)
        assertTrue(main.isFinishing)
        // Besides the screen change, the SDK session itself must be unauthorized.
        assertEquals(SyrarenSessionState.USER_NOT_AUTHORIZED, SyrarenSdk.get().USER.getSessionState())
    }
}
