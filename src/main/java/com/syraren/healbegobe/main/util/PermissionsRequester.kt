/*
 * Queues permission requests in a process-wide companion buffer and hands them out one at a time
 * as one-shot events on requestedPermissions. Callers add a permission and listener through
 * requestPermission. An observer shows the request and reports back through onRequestResult, which
 * notifies that permission's listeners and posts the next pending one. Every read or write of the
 * buffer and the isRequesting flag happens inside a lock on the buffer.
 */
package com.syraren.healbegobe.main.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.main.util.archhelpers.Event
import java.lang.ref.WeakReference

class PermissionsRequester {

    val requestedPermissions: LiveData<Event<String>> = _requestedPermissions

    fun onRequestResult(permission: String, granted: Boolean) {
        synchronized(buffer) {
            // Removing the entry before notifying means a later request for the same permission
            // opens a fresh entry at the end of the queue; listeners already garbage-collected are
            // skipped.
            buffer.remove(permission)?.forEach { it.get()?.invoke(granted) }
            requestNextPermissionIfNeeded()
        }
    }

    companion object {
        private var isRequesting = false
        // pending permissions in request order, each with its waiting listeners
        private val buffer = linkedMapOf<String, List<WeakReference<(Boolean) -> Unit>>>()

        private val _requestedPermissions: MutableLiveData<Event<String>> =
            object : MutableLiveData<Event<String>>() {
                override fun onActive() {
                    super.onActive()
                    // Each time an observer becomes active, the head of the queue is posted again,
                    // so a still pending request reaches the new observer.
                    synchronized(buffer) { requestNextPermissionIfNeeded() }
                }
            }

        fun requestPermission(permission: String, listener: (Boolean) -> Unit) {
            synchronized(buffer) {
                // A repeat request for a permission already queued only adds its listener;
                // reassigning an existing key keeps its original place in the linked map's order.
                buffer[permission] = buffer[permission]?.plus(WeakReference(listener))
                    ?: listOf(WeakReference(listener))
                // While a request is outstanding, new permissions wait until onRequestResult moves
                // the queue on.
                if (!isRequesting) {
                    requestNextPermissionIfNeeded()
                }
            }

        }

        private fun requestNextPermissionIfNeeded() {
            val nextPermission = buffer.keys.firstOrNull()
            if (nextPermission == null) isRequesting = false
            else {
                isRequesting = true
                _requestedPermissions.postValue(Event(nextPermission))
            }
        }
    }
}
