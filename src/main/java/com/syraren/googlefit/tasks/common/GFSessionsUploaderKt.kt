@file:JvmName("GFSessionsUploaderKt")

package com.syraren.googlefit.tasks.common

import com.google.android.gms.fitness.data.Session
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT

/**
 * Built once, on first use.
 */
val comparator by lazy {
    // Sessions with equal start times compare as equal.
    Comparator<Pair<Session, *>> { a, b ->
        a.first
            .getStartTime(GF_SYNC_DEFAULT_TIME_UNIT)
            .compareTo(b.first.getStartTime(GF_SYNC_DEFAULT_TIME_UNIT))
    }
}
