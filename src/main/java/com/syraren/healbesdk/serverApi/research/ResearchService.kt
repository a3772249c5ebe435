/*
 * Declares the server call that uploads a wristband log file as a suspending operation returning
 * the server's UploadLogResponse.
 */
package com.syraren.healbesdk.serverApi.research

import com.syraren.healbesdk.serverApi.ReadableStream

interface ResearchService {

    /**
     * The caller passes the file as a ReadableStream along with its MD5 in hex, and onProgress is
     * called with an Int count of uploaded bytes.
     */
    suspend fun uploadWristbandLog(mac: String,
                                   logTimestamp: Int,
                                   fileData: ReadableStream,
                                   fileMd5Hex: String,
                                   onProgress: (uploadBytes: Int) -> Unit): UploadLogResponse
}
