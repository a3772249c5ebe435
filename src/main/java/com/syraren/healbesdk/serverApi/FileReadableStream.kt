/*
 * Reads a file as unsigned bytes on a coroutine dispatcher, which defaults to IO, through one
 * FileInputStream opened at construction. currentOffset counts the bytes handed out, and hasNext
 * compares it with the file length to tell whether data remains. Each read first checks that the
 * stream's channel is open, and wraps I/O failures in ReadableStreamIOException. readAll consumes
 * the rest of the file and closes the stream; close also drops the reusable block buffer.
 */
package com.syraren.healbesdk.serverApi

import com.syraren.healbesdk.serverApi.exceptions.ReadableStreamHasClosedException
import com.syraren.healbesdk.serverApi.exceptions.ReadableStreamIOException
import java.io.File
import java.io.FileInputStream
import java.util.NoSuchElementException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileReadableStream @JvmOverloads constructor(
    private val file: File,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ReadableStream {
    override var currentOffset: UInt = 0.toUInt()
    /**
     * This is read from the file on every access, so it follows the file's current size rather
     * than its size at construction.
     */
    override val length: UInt
        get() = file.length().toUInt()
    private val inputStream = FileInputStream(file)
    private var buffer: ByteArray? = null

    override fun hasNext(): Boolean = currentOffset < length

    override suspend fun readAll(): UByteArray = withContext(dispatcher) {
        if (!inputStream.channel.isOpen) {
            throw ReadableStreamHasClosedException()
        }

        try {
            val all = inputStream.readBytes().toUByteArray()
            // Advancing by the count read makes hasNext false afterwards, as long as the file size
            // has not changed.
            currentOffset += all.size.toUInt()
            close()

            return@withContext all
        } catch (exception: Exception) {
            throw ReadableStreamIOException(exception)
        }
    }

    override suspend fun readBlock(blockSize: UShort): UByteArray = withContext(dispatcher) {
        if (!inputStream.channel.isOpen) {
            throw ReadableStreamHasClosedException()
        }

        // At the end readBlock returns an empty array, whereas read throws NoSuchElementException.
        if (!hasNext()) return@withContext ubyteArrayOf()

        try {
            // This never asks for more than remains: blockSize 512 with length 1000 and offset 800
            // gives a size of 200.
            val size = (blockSize.toUInt()).coerceAtMost(length - currentOffset).toInt()
            // The buffer is kept while the block size is unchanged; a full read returns a copy of
            // it, so a later read does not overwrite a block already returned.
            if (buffer?.size != size) {
                buffer = ByteArray(size)
            }

            val bytes = inputStream.read(buffer) // unsafe call
            val result = when {
                bytes == 0 -> ubyteArrayOf()
                // A short read is returned as a new array holding just the bytes read.
                bytes < buffer!!.size -> buffer!!.sliceArray(0 until bytes).asUByteArray()
                else -> buffer!!.toUByteArray()
            }

            currentOffset += result.size.toUInt()

            return@withContext result
        } catch (exception: Exception) {
            throw ReadableStreamIOException(exception)
        }
    }

    override suspend fun read(): UByte = withContext(dispatcher) {
        if (!inputStream.channel.isOpen) {
            throw ReadableStreamHasClosedException()
        }

        if (!hasNext()) {
            throw NoSuchElementException("There is no more data in the stream")
        }

        try {
            val result = inputStream.read().toUByte() // unsafe call
            currentOffset += 1u
            return@withContext result
        } catch (exception: Exception) {
            throw ReadableStreamIOException(exception)
        }
    }

    override fun close() {
        // Dropping the buffer means any later block read allocates a new one.
        buffer = null
        inputStream.close()
    }
}
