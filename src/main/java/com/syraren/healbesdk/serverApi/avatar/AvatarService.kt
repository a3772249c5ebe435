/*
 * Suspending avatar operations: deletion returns a bare StatusResponse, and upload sends a stream
 * under a file name.
 */
package com.syraren.healbesdk.serverApi.avatar

import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.StatusResponse

interface AvatarService {

    suspend fun deleteAvatar(): StatusResponse

    suspend fun uploadAvatar(stream: ReadableStream, fileName: String): AvatarUploadResponse
}
