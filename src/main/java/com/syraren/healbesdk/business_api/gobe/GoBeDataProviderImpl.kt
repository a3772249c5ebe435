/*
 * Syncs the stored default wristband's name with a name reported by the device. It writes a
 * renamed copy only when the name differs, and logs any failure instead of rethrowing it.
 */
package com.syraren.healbesdk.business_api.gobe

import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.device_api.scenarios.GoBeDataProvider

import timber.log.Timber

class GoBeDataProviderImpl : GoBeDataProvider {
    override fun updateGoBeNameIfNeeded(name: String) {
        // An empty name is skipped, so the stored name is never cleared.
        if (name.isEmpty()) return

        try {
            UserStorage.get().run {
                // Both storage calls block the calling thread until they finish.
                val oldWristband = defaultWristband.blockingGet()
                if (oldWristband.name != name) {
                    setDefaultWristband(oldWristband.copy(name = name)).blockingAwait()
                }
            }
        } catch (e: IllegalStateException) {
            Timber.e(e, "UserStorage hasn't initialized before GoBe name updating: ${e.message}")
        } catch (e: Exception) {
            Timber.e(e, "Some error occurred during updating gobe name: ${e.message}")
        }
    }
}
