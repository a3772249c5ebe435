/*
 * Runs the quick start flow's exit paths: each public method first puts the wristband into a
 * settled state and then changes the screen stack. `needPermissions` and `close` disconnect first.
 * All three then run `updateWristband` and navigate once it completes. Errors in disconnect or the
 * wristband update are logged and then turned into completion, so navigation still happens. Koin
 * supplies the device API, scheduler and store, and the caller owns the returned `Disposable`.
 */
package com.syraren.healbegobe.presentation.routers

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.DefaultWristband
import com.syraren.healbegobe.presentation.common.Logger
import com.syraren.healbegobe.presentation.common.MainThreadRouter
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.terrakok.cicerone.Screen

class QuickStartRouter : MainThreadRouter(), KoinComponent {

    var quickStartScenario = QuickStartNavigationScenarios.FULL

    private val gobe: GoBe by inject()
    private val scheduler: Scheduler by inject()
    private val storage : SyrarenLocalStore by inject()

    fun needPermissions(logger: Logger): Disposable {
        val errorLogger = Consumer<Throwable> { logger.log(it) }
        // A failed disconnect is logged and completed, so the wristband update and navigation
        // still run when no device is connected.
        return gobe.disconnect().observeOn(scheduler)
            .doOnSubscribe { logger.log("begin to go to Bluetooth Permissions Screen") }
            .doOnError(errorLogger)
            .onErrorComplete()
            .andThen(updateWristband(logger, errorLogger))
            .subscribe({
                // Clears the stack and makes the permissions screen the new root.
                newRootScreen(QuickStartScreens.BluetoothPermissionsScreen)
            }, errorLogger)
    }

    fun close(logger: Logger): Disposable {
        val errorLogger = Consumer<Throwable> { logger.log(it) }
        return gobe.disconnect().observeOn(scheduler)
            .doOnSubscribe { logger.log("start to close quick start") }
            .doOnError(errorLogger)
            .onErrorComplete()
            .andThen(updateWristband(logger, errorLogger))
            .subscribe({
                // Exits only after the wristband update has finished or its error has been
                // swallowed.
                exit()
            }, errorLogger)
    }

    fun forgetAndReplace(screen : Screen, logger: Logger) : Disposable {
        val errorLogger = Consumer<Throwable> { logger.log(it) }
        // Skips the disconnect step and only updates the wristband before swapping the current
        // screen.
        return updateWristband(logger, errorLogger)
                    .subscribe({
                        replaceScreen(screen)
                    }, errorLogger)
    }

    // Forgets the wristband if it still has the default pin or was never authorized, otherwise deactivates it
    private fun updateWristband(logger: Logger, errorLogger: Consumer<Throwable>): Completable =
        Completable.defer {
            // Because of `defer`, `get()` is called at subscription time, so when chained with
            // `andThen` it runs only after the disconnect finishes.
            gobe.get().observeOn(scheduler)
                .doOnSubscribe { logger.log("start to close quick start") }
                .flatMapCompletable { wristband ->
                    if (wristband.isPinDefault() || hasNotBeenAuthorized(wristband)) {
                        gobe.forget()
                            .andThen(Completable.fromAction {
                                // Runs only if `forget()` succeeds; if it fails, the stored
                                // default is kept and the error is swallowed.
                                storage.saveDefaultWristband(DefaultWristband.EMPTY)
                            })
                    } else {
                        if (wristband.isActive) {
                            gobe.setActive(false)
                        } else {
                            Completable.complete()
                        }
                    }
                }
                .observeOn(scheduler)
                .doOnError(errorLogger)
                .onErrorComplete()
        }

    /**
     * True only when the stored default wristband has the same MAC, compared ignoring case, and is
     * not authorized; for example, "AA:BB" matches "aa:bb".
     */
    private fun hasNotBeenAuthorized(wristband: SyrarenDevice): Boolean =
            storage.defaultWristband.run {
                mac.equals(wristband.mac, true) && !authorized
            }


}
