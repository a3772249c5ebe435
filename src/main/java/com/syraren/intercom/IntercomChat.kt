package com.syraren.intercom

import android.app.Application

import com.syraren.healbegobe.R

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The support chat: Intercom set up once by the application, with the user registered through
 * [SignIn].
 */
class IntercomChat private constructor() {

    // SignIn switches to the IO dispatcher itself; a failed call does not cancel later ones.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun signIn(appVersion: String?) {
        scope.launch { SignIn.signIn(appVersion) }
    }

    fun signOut() {
        scope.launch { SignIn.signOut() }
    }

    /**
     * Refreshes the user's attributes (app, wristband and firmware versions) and opens the
     * messenger.
     */
    fun startChat(appVersion: String? = null) {
        scope.launch { SignIn.updateUserInfo(appVersion) }
        Intercom.client().present()
    }

    fun setUnreadConversationCountListener(listener: (Int) -> Unit) {
        Intercom.client().addUnreadConversationCountListener(UnreadConversationCountListener(listener))
    }

    fun handlePushMessage() {
        Intercom.client().handlePushMessage()
    }

    companion object {

        @Volatile
        private var instance: IntercomChat? = null

        @JvmStatic
        fun init(application: Application) {
            Intercom.initialize(
                application,
                application.getString(R.string.intercom_api_key),
                application.getString(R.string.intercom_app_id)
            )
            instance = IntercomChat()
        }

        @JvmStatic
        fun get(): IntercomChat =
            instance ?: throw IllegalStateException("IntercomChat.init must be called first")
    }
}
