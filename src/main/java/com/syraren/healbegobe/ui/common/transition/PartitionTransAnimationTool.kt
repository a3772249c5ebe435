package com.syraren.healbegobe.ui.common.transition

import android.app.Activity
import android.transition.Fade

object PartitionTransAnimationTool {

    /**
     * The activity fades in and out as a whole when it is started or left.
     */
    fun initFadeTransition(activity: Activity) {
        activity.window.enterTransition = Fade()
        activity.window.exitTransition = Fade()
    }
}
