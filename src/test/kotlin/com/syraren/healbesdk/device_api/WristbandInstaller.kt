/*
 * Simulates a Bluetooth LE wristband for Robolectric tests through the shadow Bluetooth classes.
 * installWristband turns the adapter on, names the remote device, and sends every GATT connection
 * to its MAC to Link.open. Link puts the wristband's services up for discovery, advertises to
 * whatever LE scans are running, and relays each GATT callback to the app on a single radio thread
 * after a fixed latency. Writes go to the Wristband object, whose answers come back as
 * characteristic changes. A wristband restart drops the current connection shortly afterwards, and
 * close stops both executors.
 */
package com.syraren.healbesdk.device_api

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context

import com.syraren.stubs.wristband.Wristband

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Puts [wristband] within Bluetooth reach under Robolectric: the adapter is on, the wristband
 * advertises to every running LE scan, and a GATT connection to its MAC reaches it. Callbacks come
 * on the wristband's own thread, as from a radio. [Link.close] takes it out of reach.
 */
fun installWristband(context: Context, wristband: Wristband = Wristband()): Link {
    val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    shadowOf(adapter).setEnabled(true)
    val device = adapter.getRemoteDevice(wristband.mac)
    shadowOf(device).setName(wristband.name)
    val link = Link(wristband, device)
    // When the app connects to this device, the interceptor hands the new BluetoothGatt to open,
    // which sets that connection up.
    shadowOf(device).setGattConnectionInterceptor { gatt -> link.open(gatt) }
    link.advertise(context)
    return link
}

class Link internal constructor(val wristband: Wristband, private val device: BluetoothDevice) {
    /**
     * A single thread, with every task given the same delay, runs callbacks in the order they were
     * sent. The thread is a daemon, so it never keeps the test JVM alive.
     */
    private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "wristband-radio").apply { isDaemon = true } }
    /**
     * Counts opened connections plus every drop caused by a restart. A pending restart acts only
     * if this count has not moved since its connection was opened.
     */
    @Volatile private var connections = 0
    /** The wristband answers a write before the phone's write call has returned, as a fast radio may. */
    @Volatile var answersAtOnce = false
    /**
     * The advertiser is kept apart from radio so the repeating advertising loop never blocks GATT
     * traffic. It only queues scan results onto radio.
     */
    private val advertiser = Executors.newSingleThreadScheduledExecutor { Thread(it, "wristband-advertiser").apply { isDaemon = true } }

    /** Runs [block] on the radio thread after the link's latency, in the order sent. */
    private fun air(block: () -> Unit) {
        radio.schedule(block, LATENCY_MS, TimeUnit.MILLISECONDS)
    }

    /**
     * shutdownNow discards queued callbacks, so nothing queued reaches the app after close.
     */
    fun close() {
        advertiser.shutdownNow()
        radio.shutdownNow()
    }

    internal fun advertise(context: Context) {
        // One scan result with RSSI -50 is built once and replayed every 200 ms, starting after 50
        // ms.
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, System.nanoTime())
        advertiser.scheduleWithFixedDelay({
            val scanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner
            // The scanner's callbacks are read again on every round, so scans that start or stop
            // later are picked up. When the adapter gives no scanner, nothing is sent.
            val callbacks: Set<ScanCallback> = scanner?.let { shadowOf(it).scanCallbacks } ?: emptySet()
            callbacks.forEach { callback -> air { callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) } }
        }, 50, 200, TimeUnit.MILLISECONDS)
    }

    internal fun open(gatt: BluetoothGatt) {
        val shadow: ShadowBluetoothGatt = shadowOf(gatt)
        // The app's own callback is kept here and replaced below by a relay, so every event passes
        // through air before the app sees it.
        val app = shadow.gattCallback
        wristband.services.forEach { (serviceUuid, chars) ->
            val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            chars.forEach {
                // Characteristics start empty: a read is answered from the wristband at the time
                // of the read, not from this value.
                val ch = characteristic(it, ByteArray(0))
                service.addCharacteristic(ch)
                // This marks the characteristic as one the app may receive notifications from.
                shadow.allowCharacteristicNotification(ch)
            }
            shadow.addDiscoverableService(service)
        }
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
                air { app.onConnectionStateChange(g, status, newState) }
            }

            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
                air { app.onServicesDiscovered(g, status) }
            }

            override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                air { app.onDescriptorWrite(g, descriptor, status) }
            }

            // Both read overloads, the old and the new, end in the same read, so either API gets
            // the wristband's value.
            @Deprecated("The link answers reads itself")
            override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) =
                    read(g, ch.uuid)

            override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
                    read(g, ch.uuid)

            override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
                // The value is copied at once, because the characteristic may change before the
                // delayed answer runs.
                val data = ch.value?.copyOf() ?: ByteArray(0)
                val noResponse = ch.writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                // The write confirmation comes first, then the wristband's notifications, each
                // built as a fresh characteristic. After a write to RENAME_CHAR, the shadow device
                // takes the wristband's new name, so later lookups show it.
                val answer = {
                    app.onCharacteristicWrite(g, characteristic(ch.uuid, data), status)
                    val answers = if (noResponse) wristband.writeNoResponse(ch.uuid, data) else wristband.write(ch.uuid, data)
                    if (ch.uuid == Wristband.RENAME_CHAR) shadowOf(device).setName(wristband.name)
                    @Suppress("DEPRECATION")
                    answers.forEach { app.onCharacteristicChanged(g, characteristic(it.charUuid, it.value)) }
                }
                // With answersAtOnce set, the answer runs on the caller's thread, inside the write
                // call.
                if (answersAtOnce) answer() else air(answer)
            }

            private fun read(g: BluetoothGatt, uuid: UUID) {
                air {
                    // A null value means the wristband refuses to read that UUID, and the app gets
                    // an empty value with GATT_READ_NOT_PERMITTED.
                    val value = wristband.read(uuid)
                    @Suppress("DEPRECATION")
                    app.onCharacteristicRead(g, characteristic(uuid, value ?: ByteArray(0)),
                            if (value == null) BluetoothGatt.GATT_READ_NOT_PERMITTED else BluetoothGatt.GATT_SUCCESS)
                }
            }
        })
        wristband.onConnected()
        // A restart drops this connection once; a later connection is not touched by it.
        val connection = ++connections
        // onRestart is replaced on every connection, so a restart only ever drops the connection
        // that was newest when it was called.
        wristband.onRestart = {
            radio.schedule({
                if (connections == connection) {
                    connections++
                    shadow.notifyDisconnection(wristband.mac)
                }
            }, RESTART_MS, TimeUnit.MILLISECONDS)
        }
        // The connection is announced on the radio thread, so the app learns of it only after the
        // setup above.
        air { shadow.notifyConnection(wristband.mac) }
    }

    /** Flags, the API service as a complete 128-bit list, the GoBe3 service as service data, the name. */
    private fun advertisement(): ByteArray {
        val name = wristband.name.toByteArray()
        // The sizes are 3 for the flags, 18 for the UUID list (length, type, 16 bytes), 20 for the
        // service data (length, type, 16 bytes, two zero bytes), and 2 plus the name's length for
        // the name field.
        val buf = ByteBuffer.allocate(3 + 18 + 20 + 2 + name.size).order(ByteOrder.LITTLE_ENDIAN)
        buf.put(2).put(0x01).put(0x06)
        // Each length byte counts the type byte plus the data: 17 = 1 + 16, and the next field's
        // 19 = 1 + 16 + 2.
        buf.put(17).put(0x07).put(uuidBytes(Wristband.API_SERVICE))
        buf.put(19).put(0x21).put(uuidBytes(Wristband.FW_SERVICE)).put(0).put(0)
        buf.put((name.size + 1).toByte()).put(0x09).put(name)
        return buf.array()
    }

    /**
     * BLE carries 128-bit UUIDs little-endian, so the low 64 bits go first and each half is
     * written low byte first.
     */
    private fun uuidBytes(uuid: UUID): ByteArray = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()

    /**
     * Every characteristic gets the read, write, write-without-response and notify properties,
     * plus a CCCD descriptor, so the app can use any operation on any UUID.
     */
    private fun characteristic(uuid: UUID, value: ByteArray): BluetoothGattCharacteristic =
            BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
                addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
                @Suppress("DEPRECATION")
                setValue(value)
            }

    private companion object {
        /**
         * This is the standard Client Characteristic Configuration Descriptor UUID, the descriptor
         * the app writes to turn notifications on.
         */
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * The delay applied to every event that air sends.
         */
        const val LATENCY_MS = 15L
        /**
         * The delay between a restart and the drop of its connection.
         */
        const val RESTART_MS = 100L
    }
}
