/*
 * Builds and launches Android intents: it finds the hosting activity from a context, picks an
 * image from the gallery or camera, writes a support e-mail with device details, and opens store
 * and messenger links. Chooser creation first expands each source intent into explicit
 * per-activity intents through the package manager, then picks a target. Launch helpers either
 * check that an app can handle the intent and show a toast if none can, or catch
 * ActivityNotFoundException and fall back. The object holds no state.
 */
package com.syraren.healbegobe.main.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.util.Files.pictureDateFile
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.isEnLocale
import com.syraren.healbegobe.ui.common.formatter.isRuLocale
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import timber.log.Timber
import java.util.Locale

object IntentUtils {
    /**
     * Walks the ContextWrapper chain through baseContext until it reaches a FragmentActivity. A
     * plain Activity is itself a wrapper, so the walk goes on past it, and a chain that ends in
     * any other Context throws IllegalStateException.
     */
    fun getActivity(context: Context): FragmentActivity {
        return when (context) {
            is FragmentActivity -> context
            is ContextWrapper -> getActivity(context.baseContext)
            else -> throw IllegalStateException("Context $context NOT contains activity!")
        }
    }

    /**
     * Precondition: at least one intent must resolve, or first() throws NoSuchElementException.
     * The first explicit intent becomes the chooser target and the rest go in
     * EXTRA_INITIAL_INTENTS. For example, a camera intent with one handler and a gallery intent
     * with three make the camera the target, with the three gallery entries listed beside it.
     */
    fun createChooser(context: Context, vararg intents: Intent): Intent {
        val initIntents = concreteIntents(context, *intents)
        return Intent.createChooser(
            initIntents.first(),
            context.string(R.string.app_to_image)
        ).putExtra(Intent.EXTRA_INITIAL_INTENTS, initIntents.drop(1).toTypedArray<Parcelable>())
    }

    /**
     * Does the same walk as getActivity but returns null instead of throwing.
     */
    fun getActivityOrNull(context: Context): FragmentActivity? {
        return when (context) {
            is FragmentActivity -> context
            is ContextWrapper -> getActivityOrNull(context.baseContext)
            else -> null
        }
    }

    /**
     * Unlike getActivity, a plain Activity that is not a FragmentActivity stops the walk with an
     * exception instead of being unwrapped.
     */
    fun getFragmentActivity(context: Context): FragmentActivity {
        return when (context) {
            is FragmentActivity -> context
            is Activity -> throw IllegalStateException("Context $context NOT support-v4 Activity")
            is ContextWrapper -> getFragmentActivity(context.baseContext)
            else -> throw IllegalStateException("Context $context NOT contains activity!")
        }
    }

    fun getFragmentActivityOrNull(context: Context): FragmentActivity? {
        return when (context) {
            is FragmentActivity -> context
            is Activity -> throw IllegalStateException("Context $context NOT support-v4 Activity")
            is ContextWrapper -> getFragmentActivityOrNull(context.baseContext)
            else -> null
        }
    }

    /**
     * The intent goes out with ACTION_GET_CONTENT, limited to image MIME types and, through
     * EXTRA_LOCAL_ONLY, to content already on the device.
     */
    fun imagePickIntent(): Intent {
        return Intent(Intent.ACTION_PICK).also {
            it.type = "image/*"
            it.action = Intent.ACTION_GET_CONTENT
            it.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
    }

    fun photoTakeIntent(context: Context, crashlytics: FirebaseCrashlytics): Intent? {
        // Deletes any earlier file at the target path so the camera writes a fresh one.
        val photoDateFile = pictureDateFile(context)
        if (photoDateFile.exists()) {
            photoDateFile.delete()
        }
        val photoURI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                FileProvider.getUriForFile(
                    context,
                    context.string(R.string.file_provider_authority),
                    photoDateFile
                )
            } catch (throwable: Exception) {
                // A provider failure, such as a file outside the configured provider paths, is
                // recorded in Crashlytics. If recording also throws, both errors are logged
                // through Timber, and null tells the caller that no camera intent is available.
                try {
                    crashlytics.recordException(throwable)
                } catch (crashlyticsError: Exception) {
                    Timber.e(throwable)
                    Timber.e(crashlyticsError)
                }
                return null
            }
        } else {
            Uri.fromFile(photoDateFile)
        }

        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            // The file path travels as an extra next to EXTRA_OUTPUT, which tells the camera app
            // where to write the image.
            putExtra("PHOTO_IMAGE_PATH", photoDateFile.absolutePath)
            putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
    }

    /**
     * Drops intents that no app handles and orders the remaining groups by handler count, smallest
     * first, before flattening them. The sort is stable, so groups of equal size keep their
     * argument order.
     */
    private fun concreteIntents(context: Context, vararg intents: Intent): List<Intent> {
        return intents.asSequence()
            .map { splitIntentToConcrete(context, it) }
            .filter { it.isNotEmpty() }
            .sortedBy { it.size }
            .flatMap { it.asSequence() }
            .toList()
    }

    internal fun splitIntentToConcrete(context: Context, intent: Intent): List<Intent> {
        return context.packageManager.queryIntentActivities(intent, 0)
            .map { mutateResolveInfoToIntent(it, intent) }
    }

    /**
     * Builds an explicit intent for one resolved activity. It copies categories, extras, flags,
     * action, data and type from the source intent, and setAction replaces the ACTION_MAIN placeholder.
     */
    private fun mutateResolveInfoToIntent(info: ResolveInfo, existIntent: Intent): Intent {
        val activity = info.activityInfo
        // The resolved package and activity class make the copy explicit, so it opens that one app
        // directly.
        val cmp = ComponentName(activity.applicationInfo.packageName, activity.name)
        return Intent(Intent.ACTION_MAIN)
            .apply {
                existIntent.categories?.forEach { addCategory(it) }
                existIntent.extras?.also { putExtras(it) }

            }
            .setFlags(existIntent.flags)
            .setComponent(cmp)
            .setAction(existIntent.action)
            .setDataAndType(existIntent.data, existIntent.type)
    }

    fun getSupportEmailIntent(
        context: Context,
        subject: String,
        name: String,
        lastName: String,
        userEmail: String,
        serviceInfo: ServiceInfo,
        gobeName: String
    ): Intent {
        val unknownW = "---"
        // An empty MAC marks the device as unknown, so every firmware field and the MAC print
        // "---" whatever their values.
        val unknown = serviceInfo.mac.isEmpty()
        val text = StringBuilder("\n\n--\n")
            .append("$name $lastName")
            .append("\nUser: $userEmail")
            .append("\nSensor Id: ${serviceInfo.sensorId.ifEmpty { "not available" }}")
            .append("\nGoBe ${findOutGoBeVersion(serviceInfo.sensorId)}")
            .append("\nGoBe Name: ${gobeName.ifEmpty { unknownW }}")
            .append("\nBase FW: ${if (unknown) unknownW else serviceInfo.baseFirmwareVersion.uppercase(Locale.US)}")
            .append("\nFunc FW: ${if (unknown) unknownW else serviceInfo.funcFirmwareVersion.uppercase(Locale.US)}")
            .append("\nBLE FW: ${if (unknown) unknownW else serviceInfo.bleFirmwareVersion.uppercase(Locale.US)}")
            .append("\nDisplay FW: ${if (unknown) unknownW else serviceInfo.displayFirmwareVersion.uppercase(Locale.US)}")
            .append("\nMAC Address: ${if (unknown) unknownW else serviceInfo.mac.uppercase(Locale.US)}")
            .append("\nSyraren GoBe App 2.9.1 (563)")
            .append("\nAndroid: ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
            .toString()
        // Only returns the intent and does not launch it; the support address comes from
        // resources.
        return Intent(Intent.ACTION_SENDTO)
            .setType("text/plain")
            .setData(Uri.parse("mailto:")) // only email apps should handle this
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(context.string(R.string.support_mail)))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
    }


    fun sendEmail(
        context: Context,
        subject: String,
        name: String,
        lastName: String,
        userEmail: String,
        serviceInfo: ServiceInfo,
        gobeName: String
    ) {
        // Because startIntent checks for a handler first, a device with no mail app gets a toast
        // instead of an ActivityNotFoundException.
        startIntent(
            context,
            getSupportEmailIntent(context, subject, name, lastName, userEmail, serviceInfo, gobeName)
        )
    }

    /**
     * Precondition: a non-empty id needs at least six characters, because characters four and five
     * pick the version. For example, "ABCD11EF" gives "11" and so "1.1", while an unlisted pair or
     * an empty id gives "---".
     */
    private fun findOutGoBeVersion(sensorId: String): String = if (sensorId.isEmpty()) {
        "---"
    } else {
        val productVersion = sensorId.substring(4, 6)
        when (productVersion) {
            "01" -> "1.0"
            "11" -> "1.1"
            "12" -> "1.2"
            else -> "---"
        }
    }

    fun openInFacebookMessenger(context: Context) {
        val currentLocale = context.currentLocale
        // Only English and Russian locales open the messenger URL. Any other locale throws
        // UnsupportedOperationException, so callers must offer this option only for those two
        // locales.
        when {
            isEnLocale(currentLocale) -> {
                val uri = Uri.parse(context.getString(R.string.messenger_url))
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            isRuLocale(currentLocale) -> {
                val uri = Uri.parse(context.getString(R.string.messenger_url))
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            else -> throw UnsupportedOperationException("Facebook button available only for RU and EN locale")
        }
    }

    private fun startIntent(context: Context, intent: Intent) {
        val packageManager = context.packageManager
        val activities = packageManager.queryIntentActivities(intent, 0)
        // An empty query result means startActivity would fail, so a toast is shown instead.
        if (activities.size > 0) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_LONG).show()
        }
    }

    fun openInPlayMarket(context: Context) {
        // Tries the store app's market: scheme first. If nothing handles it, the web store page
        // built from the package name is tried, and a toast appears if neither opens.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.syraren.healbegobe")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_LONG).show()
            }
        }
    }
}
