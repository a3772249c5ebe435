/*
 * Defines the common notification data model and its round trip through a PersistableBundle.
 * Subclasses fix the id and channel and set display fields in init blocks through protected
 * setters. getPersistableBundle writes the fields under companion keys, and the
 * toNotificationBundle extension rebuilds an anonymous NotificationBundle from such a bundle,
 * using the base defaults for absent keys. Booleans are stored as ints, and classes and channels
 * by name.
 */
package com.syraren.healbegobe.main.notifications.types

import android.os.PersistableBundle
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.Channels
import com.syraren.healbegobe.ui.mainscreen.MainActivity

abstract class NotificationBundle {

    /**
     * Open so that subclasses such as ScheduledNotificationBundle can add their own keys on top of
     * these.
     */
    open fun getPersistableBundle() = PersistableBundle().apply {
        putString(TITLE_EXTRA, title)
        putString(MESSAGE_EXTRA, message)
        putInt(ICON_EXTRA, icon)
        putInt(PROGRESS_EXTRA, progress)
        putInt(ID_EXTRA, notificationId)
        // compareTo(false) gives 1 for true and 0 for false; the reader treats only 1 as ongoing.
        putInt(ONGOING_EXTRA, isOngoing.compareTo(false))
        // TODO: cancel timeout
        putInt(COLOR_EXTRA, colorRes)
        // Stores the enum constant's name, which the reader maps back with Channels.valueOf.
        putString(CHANNEL_EXTRA, channel.name)
        putString(CONTENT_INTENT_CLASS_EXTRA, contentIntentClass?.canonicalName)

    }

    /**
     * Each subclass supplies a fixed id; the anonymous reader returns the stored id, or -1 when
     * none was written.
     */
    abstract val notificationId: Int

    abstract val channel: Channels

    /**
     * Setters are protected, so values change only in subclass init blocks or constructors, which
     * is how the reader extension fills them.
     */
    var progress: Int = -1
        protected set

    @DrawableRes
    var icon: Int = R.drawable.ic_syraren_small_logo
        protected set

    var title: String = ""
        protected set

    var message: String = ""
        protected set

    var cancelTimeout = -1L
        protected set

    @ColorRes
    var colorRes = R.color.main_purple
        protected set

    var isOngoing: Boolean = false
        protected set

    var contentIntentClass: Class<*>? = MainActivity::class.java
        protected set

    /**
     * Compares content field by field, reading id and channel through their overrides, so bundles
     * of different subclasses are equal when every value matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationBundle) return false

        if (title != other.title) return false
        if (message != other.message) return false
        if (channel != other.channel) return false
        if (progress != other.progress) return false
        if (icon != other.icon) return false
        if (notificationId != other.notificationId) return false
        if (cancelTimeout != other.cancelTimeout) return false
        if (colorRes != other.colorRes) return false
        if (isOngoing != other.isOngoing) return false
        if (contentIntentClass != other.contentIntentClass) return false

        return true
    }

    /**
     * Mixes the same fields as equals with the usual multiply-by-31 scheme, so equal bundles get
     * equal hash codes; a null class adds 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + channel.hashCode()
        result = 31 * result + progress
        result = 31 * result + icon
        result = 31 * result + notificationId
        result = 31 * result + cancelTimeout.hashCode()
        result = 31 * result + colorRes
        result = 31 * result + isOngoing.hashCode()
        result = 31 * result + (contentIntentClass?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "NotificationBundle(" +
                "title='$title', " +
                "message='$message', " +
                "channel=$channel, " +
                "progress=$progress, " +
                "icon=$icon, " +
                "id=$notificationId, " +
                "cancelTimeout=$cancelTimeout, " +
                "colorRes=$colorRes, " +
                "isOngoing=$isOngoing, " +
                "contentIntentClass=$contentIntentClass" +
                ")"

    }

    /**
     * Writer and reader share these keys, so changing a value stops bundles stored earlier from
     * being read.
     */
    companion object {
        internal const val TITLE_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.TITLE_EXTRA"
        internal const val MESSAGE_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.MESSAGE_EXTRA"
        internal const val ICON_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.ICON_EXTRA"
        internal const val PROGRESS_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.PROGRESS_EXTRA"
        internal const val ID_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.ID_EXTRA"
        internal const val ONGOING_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.ONGOING_EXTRA"
        internal const val CANCEL_TIMEOUT_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.CANCEL_TIMEOUT_EXTRA"
        internal const val COLOR_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.COLOR_EXTRA"
        internal const val CHANNEL_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.CHANNEL_EXTRA"
        internal const val CONTENT_INTENT_CLASS_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.CONTENT_INTENT_CLASS_EXTRA"
    }
}

/**This is an extension function on [PersistableBundle]. It reads all fields stored
 * with the predefined keys and produces the corresponding [NotificationBundle].
 *
 * An anonymous subclass is used to deal with the protected setters of [NotificationBundle.title],
 * [NotificationBundle.message] and the other fields.
 *
 */
fun PersistableBundle.toNotificationBundle() =
        object : NotificationBundle() {
            // super.x returns the base default, already set when this init runs, and serves as the
            // fallback when the key is absent.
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
                // Only a stored 1 counts as ongoing; when the key is absent, the default false
                // becomes 0.
                isOngoing = getInt(
                        NotificationBundle.ONGOING_EXTRA,
                        super.isOngoing.compareTo(false)
                ) == 1
                // A missing or null name leaves no target class, while a name that does not
                // resolve falls back to MainActivity.
                contentIntentClass = try {
                    getString(NotificationBundle.CONTENT_INTENT_CLASS_EXTRA)
                            ?.let { Class.forName(it) }
                } catch (ex: ClassNotFoundException) {
                    MainActivity::class.java
                }
            }

            // Read from the bundle on every access instead of being stored in a field.
            override val notificationId: Int
                get() = getInt(
                        NotificationBundle.ID_EXTRA,
                        -1
                )

            // A missing name reaches REMINDERS through the elvis default, and an unknown name
            // reaches it by catching valueOf's exception.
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
