/*
 * Queues permission rationale requests in process-wide companion state and shows them one at a
 * time. shouldRationale stores a weak listener under the permission and, if nothing is in
 * progress, posts that permission on the shared LiveData. The observer answers through
 * onRationaleResult, which notifies and removes that permission's listeners, then posts the next
 * one. Every access to the buffer is synchronized on it.
 */
package com.syraren.healbegobe.main.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.main.util.archhelpers.Event
import java.lang.ref.WeakReference

class PermissionsRationale {
    companion object {
        /**
         * onActive posts the pending head again, so an observer that becomes active later still
         * receives a queued request.
         */
        private val _rationalePermissions = object : MutableLiveData<Event<String>>() {
            override fun onActive() {
                super.onActive()
                synchronized(buffer) {
                    rationaleNextIfNeeded()
                }
            }
        }

        /**
         * Insertion-ordered keys make the queue first-in, first-out. Repeated requests for one
         * permission share a single rationale, and listeners that have been garbage-collected are
         * skipped.
         */
        private val buffer = mutableMapOf<String, List<WeakReference<(Boolean) -> Unit>>>()
        private var isRationaleInProcess = false

        fun shouldRationale(permission: String, listener: (Boolean) -> Unit) {
            synchronized(buffer) {
                buffer[permission] = buffer[permission]?.plus(WeakReference(listener)) ?: listOf(
                    WeakReference(listener)
                )
                if (!isRationaleInProcess) {
                    rationaleNextIfNeeded()
                }
            }
        }

        private fun rationaleNextIfNeeded() {
            val permission = buffer.keys.firstOrNull()
            if (permission == null) {
                isRationaleInProcess = false
            } else {
                isRationaleInProcess = true
                _rationalePermissions.postValue(Event(permission))
            }
        }
    }

    val rationalePermissions: LiveData<Event<String>> = _rationalePermissions

    fun onRationaleResult(permission: String, isCanProceed: Boolean) {
        synchronized(buffer) {
            buffer.remove(permission)?.forEach { it.get()?.invoke(isCanProceed) }
            rationaleNextIfNeeded()
        }
    }
}
