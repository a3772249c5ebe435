package com.syraren.healbegobe.main.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Takes the actions of the log upload notification ("com.syraren.action.LogUploading"):
 * receiver_type 1 cancels the running upload, 0 starts it again.
 */
object LogUploadingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.getIntExtra("receiver_type", -1)) {
            1 -> context.stopService(Intent(context, UploadLogIntentService::class.java))
            0 -> UploadLogIntentService.sendLogs(context)
        }
    }
}
