/*
 * Wraps a Ktor ByteReadChannel as a ReadableStream, running every read on the injected dispatcher
 * and counting consumed bytes in currentOffset. readBlock pulls up to blockSize bytes and drops
 * the hasNext flag when fewer arrive, while readAll drains the rest, drops the flag and cancels
 * the channel. A read on a channel already closed for reading fails at once, and other read
 * failures are rethrown wrapped in ReadableStreamIOException.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.exceptions.ReadableStreamIOException
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import io.ktor.utils.io.core.readBytes
import io.ktor.utils.io.readRemaining
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// Note that currentOffset can be lesser than stream size at the hasNext == false time.
class KtorReadableStream(
    private val byteReadChannel: ByteReadChannel,
    private val dispatcher: CoroutineDispatcher
) : ReadableStream {
    override var currentOffset: UInt = 0u
    /**
     * Starts true, and only the two read methods change it.
     */
    private var hasNext = true
    
    override suspend fun readAll(): UByteArray {
        return withContext(dispatcher) {
            if (byteReadChannel.isClosedForRead) throw ReadableStreamIOException(Throwable("Byte read channel is closed"))
            try {
                val output = byteReadChannel.readRemaining().readBytes().toUByteArray()
                // Advances by the byte count, like readBlock.
                currentOffset += output.size.toUInt()
                hasNext = false
                // Cancelling here means later reads hit the closed-for-read check and throw.
                close()
                output
            } catch (e: Exception) {
                throw ReadableStreamIOException(e)
            }
        }
    }
    
    override suspend fun readBlock(blockSize: UShort): UByteArray {
        return withContext(dispatcher) {
            if (byteReadChannel.isClosedForRead) throw ReadableStreamIOException(Throwable("Byte read channel is closed"))
            try {
                val output = byteReadChannel.readRemaining(blockSize.toLong()).readBytes().toUByteArray()
                currentOffset += output.size.toUInt()
                // a short block means the channel is exhausted
                hasNext = output.size >= blockSize.toInt()
                output
            } catch (e: Exception) {
                throw ReadableStreamIOException(e)
            }
        }
    }
    
    override fun hasNext(): Boolean {
        return hasNext
    }
    
    override fun close() {
        // The guard makes repeat calls, such as close after readAll, do nothing.
        if (!byteReadChannel.isClosedForRead) byteReadChannel.cancel()
    }

    override fun toString(): String {
        return "KtorReadableStream(byteReadChannel=$byteReadChannel, dispatcher=$dispatcher, currentOffset=$currentOffset, hasNext=$hasNext)"
    }
}
