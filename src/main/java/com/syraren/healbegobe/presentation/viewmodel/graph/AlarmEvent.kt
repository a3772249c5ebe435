package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.utils.dateutil.toLogString

data class AlarmEvent(val timestamps: List<Long>, val x: Float) {
    /**
     * Single-alarm shorthand; several timestamps can share one x position.
     */
    constructor(timestamp: Long, x: Float) : this(listOf(timestamp), x)

    /**
     * Timestamps are logged through toLogString instead of as raw longs.
     */
    override fun toString() = "AlarmEvent(timestamps=${
    timestamps.joinToString(
        prefix = "[",
        postfix = "]",
        transform = ::toLogString
    )
    }, x=$x)"
}
