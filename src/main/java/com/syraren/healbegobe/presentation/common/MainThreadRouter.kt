/*
 * A Cicerone router whose commands execute on the Android main thread, whatever thread issues
 * them.
 */
package com.syraren.healbegobe.presentation.common

import android.os.Handler
import android.os.Looper
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Command

open class MainThreadRouter: Router() {

    override fun executeCommands(vararg commands: Command) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            super.executeCommands(*commands)
        } else {
            // Posted commands run later, so the call returns before navigation happens.
            Handler(Looper.getMainLooper()).post { super.executeCommands(*commands) }
        }
    }
}
