/*
 * Wraps avatar upload and delete calls as RxJava 2 Singles, each run in a coroutine on the
 * caller's dispatcher.
 */
package com.syraren.healbesdk.serverApi.rxjava2

import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.avatar.AvatarService
import com.syraren.healbesdk.serverApi.avatar.AvatarUploadResponse

import io.reactivex.Single

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.rxSingle

/**
 * Nothing runs until subscription, and each subscriber starts a separate upload.
 */
fun AvatarService.uploadAvatar(file: ReadableStream, fileName: String, dispatcher: CoroutineDispatcher): Single<AvatarUploadResponse> = rxSingle(dispatcher) { uploadAvatar(file, fileName) }

fun AvatarService.deleteAvatar(dispatcher: CoroutineDispatcher): Single<StatusResponse> = rxSingle(dispatcher) { deleteAvatar() }
