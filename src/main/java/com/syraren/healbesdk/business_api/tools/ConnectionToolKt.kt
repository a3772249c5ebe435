@file:JvmName("ConnectionToolKt")

package com.syraren.healbesdk.business_api.tools

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor

/**
 * Holds false until a checker reports a value. It is serialized so emits from several threads are
 * safe.
 */
internal val isNetworkAvailable: FlowableProcessor<Boolean> =
    BehaviorProcessor.createDefault(false).toSerialized()
