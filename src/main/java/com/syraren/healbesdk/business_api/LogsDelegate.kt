/*
 * Contract for marking logs for upload and uploading them with a Context.
 */
package com.syraren.healbesdk.business_api

import android.content.Context

interface LogsDelegate {

    fun needUploadLogs()

    fun uploadLogsIfNeeded(context: Context, stackedResources: Int)
}
