package com.syraren.healbegobe.main.util.rx

import io.reactivex.ObservableTransformer

/** Skips values until the state becomes true, then skips until it changes back. */
fun waitStateAndThenWaitChanged(): ObservableTransformer<Boolean, Boolean> =
        ObservableTransformer { o ->
            o.skipWhile { it == false }
                    .skipWhile { it == true }
        }
