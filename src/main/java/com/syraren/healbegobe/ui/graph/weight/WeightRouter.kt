package com.syraren.healbegobe.ui.graph.weight

import android.os.Handler
import android.os.Looper

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.common.MainThreadRouter
import com.syraren.healbegobe.presentation.screens.WeightScreens

import io.reactivex.Completable
import io.reactivex.Scheduler

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WeightRouter : MainThreadRouter(), KoinComponent {
    private val scheduler: Scheduler by inject()
    private val storage: SyrarenLocalStore by inject()

    /**
     * Marks the weight intro flow as finished, saves it, then returns to the weight screen.
     * doFinally navigates even if loading or saving fails or the stream is disposed. It posts to the main looper because it runs on the injected scheduler.
     */
    fun cancelFlow(): Completable {
        return storage.weightIntroData
                .subscribeOn(scheduler)
                .map { model -> model.copy(hasFlowFinished = true) }
                .flatMapCompletable { model -> storage.saveWeightIntroData(model) }
                .doFinally { Handler(Looper.getMainLooper()).post { backTo(WeightScreens.WeightScreen) } }
    }
}
