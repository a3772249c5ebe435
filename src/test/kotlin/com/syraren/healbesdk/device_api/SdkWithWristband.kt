package com.syraren.healbesdk.device_api

import com.syraren.healbegobe.main.StartHelpers
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.business_api.user.data.Address
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.UserName
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper

import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * A fresh SDK on this test's application, with [wristband] in reach and a signed-up user (account,
 * personal data and body measurements), as the app has them before it pairs a wristband. Each test
 * builds its own SDK: the previous test's instance belongs to another application.
 */
fun startSdkWithWristband(wristband: Wristband, email: String = "band-${UUID.randomUUID()}@example.com"): Link {
    StandInServer.start()
    val context: Context = RuntimeEnvironment.getApplication()
    val link = installWristband(context, wristband)
    SyrarenSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    goOnline(context)
    // The connection checker of an earlier test watches that test's application.
    ConnectionTool.deinit()
    SyrarenSdk.init(context).await()
    val user = SyrarenSdk.get().USER
    user.register(email, "secret4").await()
    val filled = user.getUser().await()
            .copy(userName = UserName("Ann", "Lee"), address = Address("US"), bodyMeasurements = BodyMeasurements(172f, 64f))
            .apply {
                sex = SyrarenUser.SEX_FEMALE
                birthDate = YMD(1990, 5, 17)
            }
    user.updateUser(filled).await()
    return link
}

/** The phone has a validated Internet connection, which the SDK's server tasks wait for. */
private fun goOnline(context: Context) {
    val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_NOT_RESTRICTED, NET_CAPABILITY_VALIDATED)
            .forEach { shadowOf(capabilities).addCapability(it) }
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
}

/** Runs the SDK's tasks until a sync has read the wristband and ended, as the app's tasks do once it is ready. */
fun syncWithWristband() {
    val tasks = SyrarenSdk.get().TASKS
    tasks.startTasks().await()
    tasks.observeSyncState().await { it == SyncState.SYNC_SENSOR }
    tasks.observeSyncState().await { it == SyncState.END }
}

/** Stops what this test's SDK runs against the wristband, and takes the wristband out of reach. */
fun stopSdkWithWristband(link: Link) {
    SyrarenSdk.get().TASKS.stopTasks().andThen(SyrarenSdk.get().GOBE.disconnect()).await()
    awaitState(ClientState.DISCONNECTED)
    link.close()
    StandInServer.stop()
    StartHelpers.freshProcess()
}

/** Scans as the app's search screen does, keeps the wristband with [pin] and connects to it. */
fun pairWristband(wristband: Wristband, pin: String): SyrarenDevice {
    val gobe = SyrarenSdk.get().GOBE
    val found = gobe.scan().await { it.mac == wristband.mac }
    val device = found.copy(pin = pin)
    gobe.set(device).andThen(gobe.connect()).await()
    return device
}

/**
 * Waits for READY. The wristband restarts once its sensor is started after initialisation; the
 * SDK then connects to it again by itself.
 */
fun awaitReady() {
    if (awaitState(ClientState.READY, ClientState.WAIT_FOR_RESTART) == ClientState.WAIT_FOR_RESTART) {
        awaitState(ClientState.READY)
    }
}

fun awaitState(vararg states: ClientState): ClientState =
        SyrarenSdk.get().GOBE.observeConnectionState().await { it in states }

/**
 * How long a test waits for the event it needs: a wait ends as soon as that event comes, and this
 * budget leaves room for a loaded two-core machine.
 */
const val PATIENCE_MS = 120_000L

/**
 * Waits on the test's (main) thread for the first item that passes [predicate], running the main
 * looper meanwhile: the SDK scans on it.
 */
fun <T : Any> Observable<T>.await(predicate: (T) -> Boolean = { true }): T =
        filter(predicate).firstOrError().await()

fun <T : Any> Single<T>.await(): T {
    val result = AtomicReference<Result<T>?>()
    val subscription = subscribe({ result.set(Result.success(it)) }, { result.set(Result.failure(it)) })
    val deadline = System.currentTimeMillis() + PATIENCE_MS
    while (result.get() == null) {
        if (System.currentTimeMillis() > deadline) {
            subscription.dispose()
            throw AssertionError("nothing came within ${PATIENCE_MS / 1000} seconds")
        }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
    return result.get()!!.getOrThrow()
}

fun Completable.await() {
    toSingleDefault(Unit).await()
}
