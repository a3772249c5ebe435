package com.syraren.healbesdk.serverApi

import kotlinx.coroutines.runBlocking

/**
 * Always closes; if the block threw and closing also fails, the close error is thrown with the
 * block's error as cause.
 */
inline fun <C : ReadableStream, R> C.use(block: (C) -> R): R {
    val result = try {
        block(this)
    } catch (first: Throwable) {
        try {
            close()
        } catch (second: Throwable) {
            // A failure while closing is reported with the original failure as its cause
            throw second.initCause(first)
        }
        throw first
    }
    close()
    return result
}

public fun ReadableStream.asSequence(): Sequence<UByte> = run {
    sequence<UByte> {
        while ( this@asSequence.hasNext() ) {
            // runBlocking is needed because a sequence builder cannot call other suspend
            // functions; each read blocks the iterating thread.
            yield( runBlocking { this@asSequence.read() } )
        }
        // Close the stream once all bytes have been read
        this@asSequence.close()
    }
}

public fun ReadableStream.asSequence(blockSize: UShort): Sequence<UByteArray> = run {
    sequence<UByteArray> {
        while ( this@asSequence.hasNext() ) {
            yield( runBlocking { this@asSequence.readBlock(blockSize) } )
        }
        // Close the stream once all blocks have been read
        this@asSequence.close()
    }
}
