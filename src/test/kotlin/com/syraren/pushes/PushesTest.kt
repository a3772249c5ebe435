/*
 * Builds the app's Firebase messaging service under Robolectric and feeds it push messages, with
 * or without a link. For each push it follows the one notification posted to the activity its
 * content intent starts. Two links in a row must each load in that activity's web view. A push
 * without a link must load nothing and finish the activity.
 */
package com.syraren.pushes

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A push message becomes a notification that opens its link in PushDataActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushesTest {

    /** Sends a push and opens what its notification (the one shown) opens. */
    private fun pushAndOpen(link: String?): PushDataActivity {
        val service = Robolectric.buildService(SyrarenFirebaseMessagingService::class.java).create().get()
        // The builder takes the recipient address; the link goes in as a data entry named link and
        // is left out when null.
        val message = RemoteMessage.Builder("app@fcm").apply { link?.let { addData("link", it) } }.build()
        service.onMessageReceived(message)

        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // single() throws unless exactly one notification is posted, so across three pushes in one
        // test each must replace the last; savedIntent is the Intent wrapped in the content
        // PendingIntent.
        val opened = shadowOf(notifications.single().contentIntent).savedIntent
        // setup() drives the activity through create, start and resume, so whatever it does with
        // the intent has happened by the time it returns.
        return Robolectric.buildActivity(PushDataActivity::class.java, opened).setup().get()
    }

    @Test
    fun eachPushOpensItsOwnLinkInTheAppsWebPage() {
        assertEquals("https://news.example/spring", shadowOf(pushAndOpen("https://news.example/spring").binding.web).lastLoadedUrl)
        // The pushes after it open their own link, not the first one's again.
        assertEquals("https://news.example/summer", shadowOf(pushAndOpen("https://news.example/summer").binding.web).lastLoadedUrl)
        val withoutLink = pushAndOpen(null)
        assertNull(shadowOf(withoutLink.binding.web).lastLoadedUrl)
        assertTrue(withoutLink.isFinishing)
    }
}
