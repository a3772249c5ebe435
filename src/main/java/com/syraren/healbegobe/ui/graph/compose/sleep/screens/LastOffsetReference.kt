package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exposes SleepDrawingHolderCompose.getLastOffset as an Int-to-Int function reference bound to one
 * holder; the base class arguments give the method's name and signature.
 */
private class LastOffsetReference(drawingHolder: SleepDrawingHolderCompose) : FunctionReferenceImpl(1, drawingHolder, SleepDrawingHolderCompose::class.java, "getLastOffset", "getLastOffset(I)I", 0),
    Function1<Int, Int> {
    override fun invoke(value: Int): Int {
        // The receiver is the holder passed at construction, cast back to its type.
        return (this.receiver as SleepDrawingHolderCompose).getLastOffset(value)
    }
}
