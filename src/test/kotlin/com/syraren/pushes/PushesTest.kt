package com.syraren.pushes

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** H1: a push message becomes a notification that opens its link in PushDataActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushesTest {

    @Test
    fun aPushOpensItsLinkInTheAppsWebPage() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SyrarenFirebaseMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("link", "https://news.example/spring").build())

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        val opened = shadowOf(notifications.single().contentIntent).savedIntent
        val activity = Robolectric.buildActivity(PushDataActivity::class.java, opened).setup().get()
        assertEquals("https://news.example/spring", shadowOf(activity.binding.web).lastLoadedUrl)
    }
}
