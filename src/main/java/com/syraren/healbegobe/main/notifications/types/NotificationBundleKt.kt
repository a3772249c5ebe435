@file:JvmName("NotificationBundleKt")

package com.syraren.healbegobe.main.notifications.types

import android.os.PersistableBundle
import com.syraren.healbegobe.main.notifications.Channels
import com.syraren.healbegobe.ui.mainscreen.MainActivity

/**This is an extension function on [PersistableBundle]. It reads all fields stored
 * with the predefined keys and produces the corresponding [NotificationBundle].
 *
 * An anonymous subclass is used to deal with the protected setters of [NotificationBundle.title],
 * [NotificationBundle.message] and the other fields.
 *
 */
fun PersistableBundle.toNotificationBundle() =
        object : NotificationBundle() {
            // Each key falls back to the base default when absent, so a missing field reads as a
            // fresh NotificationBundle would have it.
            init {
                title = getString(
                        NotificationBundle.TITLE_EXTRA,
                        super.title
                )
                message = getString(
                        NotificationBundle.MESSAGE_EXTRA,
                        super.message
                )
                progress = getInt(
                        NotificationBundle.PROGRESS_EXTRA,
                        super.progress
                )
                icon = getInt(
                        NotificationBundle.ICON_EXTRA,
                        super.icon
                )
                cancelTimeout = getLong(
                        NotificationBundle.CANCEL_TIMEOUT_EXTRA,
                        super.cancelTimeout
                )
                colorRes = getInt(
                        NotificationBundle.COLOR_EXTRA,
                        super.colorRes
                )
                // The writer stores 0 or 1; any value other than 1 reads as false.
                isOngoing = getInt(
                        NotificationBundle.ONGOING_EXTRA,
                        super.isOngoing.compareTo(false)
                ) == 1
                // A missing class name gives null; a name that cannot be loaded falls back to
                // MainActivity.
                contentIntentClass = try {
                    getString(NotificationBundle.CONTENT_INTENT_CLASS_EXTRA)
                            ?.let { Class.forName(it) }
                } catch (ex: ClassNotFoundException) {
                    MainActivity::class.java
                }
            }

            // The getter reads the bundle on each access and gives -1 when no id was stored.
            override val notificationId: Int
                get() = getInt(
                        NotificationBundle.ID_EXTRA,
                        -1
                )

            // Absent names and names unknown to valueOf, which throws IllegalArgumentException,
            // both fall back to REMINDERS.
            override val channel: Channels
                get() = try {
                    Channels.valueOf(
                            getString(NotificationBundle.CHANNEL_EXTRA)
                                    ?: Channels.REMINDERS.name
                    )
                } catch (ex: IllegalArgumentException) {
                    Channels.REMINDERS
                }

        }
