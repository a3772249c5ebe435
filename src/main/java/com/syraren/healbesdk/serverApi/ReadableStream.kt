package com.syraren.healbesdk.serverApi

import com.syraren.healbesdk.serverApi.exceptions.ReadableStreamHasClosedException
import com.syraren.healbesdk.serverApi.exceptions.ReadableStreamIOException

/**
 * Unless overridden, length is UInt.MAX_VALUE and read() returns the first byte of readBlock(1u),
 * so on a stream whose block comes back empty it throws NoSuchElementException; FileReadableStream
 * overrides both.
 */
interface ReadableStream {
    /**
     * Defines current stream reading offset
     */
    var currentOffset: UInt

    /**
     * Defined length of the stream
     */
    @get:Throws(ReadableStreamIOException::class, ReadableStreamHasClosedException::class)
    val length
        get() = UInt.MAX_VALUE

    /**
     * Has stream next value
     */
    @Throws(ReadableStreamIOException::class, ReadableStreamHasClosedException::class)
    fun hasNext(): Boolean

    /**
     * Reads current to the end of the stream and returns
     */
    @Throws(ReadableStreamIOException::class, ReadableStreamHasClosedException::class)
    suspend fun readAll(): UByteArray

    /**
     * Returns a block data from stream with defined [blockSize]
     */
    @Throws(ReadableStreamIOException::class, ReadableStreamHasClosedException::class)
    suspend fun readBlock(blockSize: UShort): UByteArray

    /**
     * Reads one next UByte from stream.
     */
    @Throws(ReadableStreamIOException::class, ReadableStreamHasClosedException::class)
    suspend fun read(): UByte = readBlock(1u).first()

    /**
     * Closes a stream and release resources
     */
    @Throws(ReadableStreamIOException::class, ReadableStreamHasClosedException::class)
    fun close()
}
