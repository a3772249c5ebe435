/*
 * Shows the user's alarms in a RecyclerView, with one extra stub row after them whenever the list
 * is not empty. Item count, view type and stable id all treat the position just past the data as
 * the stub, and binding skips it. On every bind, each alarm row holder gets the click listener and
 * the adapter-wide disabled flag. It then fills in the time or quality, weekday and window text,
 * and wires the enable switch and the row click back to OnAlarmClickListener.
 */
package com.syraren.healbegobe.ui.graph.sleep

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.components.recycler.BindableViewHolder
import com.syraren.healbegobe.ui.common.components.recycler.RecyclerAdapter
import com.syraren.healbegobe.ui.common.components.recycler.StubViewHolderInterface
import com.syraren.healbegobe.ui.common.tools.DurationTool
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import kotlinx.android.extensions.LayoutContainer
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.getAlarmWeekdayString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.tools.isToday
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes
import com.syraren.healbegobe.ui.common.formatter.percentString

class AlarmsListAdapter(
    private val mOnItemClickListener: OnAlarmClickListener
) : RecyclerAdapter<UserAlarm, BindableViewHolder<UserAlarm>>() {

    /**
     * Adapter-wide flag that each alarm holder copies on bind; setDisabled changes it and rebinds
     * every visible row.
     */
    private var disabled = false

    init {
        // Stable ids need getItemId below to give a distinct value per row; alarms use their own
        // id.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // With 3 alarms the count is 4, so position 3 is the stub and gets -1 instead of indexing
        // past the data.
        return if (position < super.getItemCount())
            getItemAt(position).id.toLong()
        else
            -1L
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<UserAlarm> {
        val holder: BindableViewHolder<UserAlarm>
        // Any other view type, which in practice is the stub's Integer.MAX_VALUE, inflates the
        // stub layout.
        if (viewType == VIEW_TYPE_ALARM) {
            val view = LayoutInflater.from(parent.context).inflate(2131493005, parent, false)
            holder = ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(2131493007, parent, false)
            holder = StubViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindableViewHolder<UserAlarm>, position: Int) {
        // Stub rows are left unbound because there is no alarm at that position to pass to onBind.
        if (getItemViewType(position) != Integer.MAX_VALUE && holder is ViewHolder) {
            holder.setOnAlarmClickListener(mOnItemClickListener)
            holder.setDisabled(disabled)
            // The listener and flag are set before super binds, so onBind already sees them when
            // it wires the views.
            super.onBindViewHolder(holder, position)
        }
    }

    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
        notifyDataSetChanged()
    }

    // The extra last position is the stub item
    override fun getItemViewType(position: Int): Int {
        return if (super.getItemCount() == position) Integer.MAX_VALUE else VIEW_TYPE_ALARM
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // An empty list gets no stub row either, so 0 alarms gives 0 rows and 2 alarms give 3.
        return if (count == 0) 0 else count + 1
    }

    class ViewHolder(override val containerView: View) : BindableViewHolder<UserAlarm>(containerView),
        StubViewHolderInterface, LayoutContainer {
        val backgroundColor = ContextExtensions.color(containerView.context, R.color.red_500)
        val foregroundView: View
            get() = containerView.findViewById<ConstraintLayout>(R.id.list_item)
        val leftIcon: View
            get() = containerView.findViewById<ImageView>(R.id.left_icon)
        val rightIcon: View
            get() = containerView.findViewById<ImageView>(R.id.right_icon)
        private var onAlarmClickListener: OnAlarmClickListener? = null
        private var disabled: Boolean = false

        internal fun setOnAlarmClickListener(onAlarmClickListener: OnAlarmClickListener) {
            this.onAlarmClickListener = onAlarmClickListener
        }

        internal fun setDisabled(disabled: Boolean) {
            this.disabled = disabled
        }

        override fun onBind(item: UserAlarm) {
            val context = itemView.context
            val time = item.minutesSinceMidnight
            val enabled = item.isEnabled
            containerView.findViewById<SwitchCompat>(R.id.switch_enabled).isChecked = enabled
            // The click fires after the switch has toggled, so isChecked is the new state; the
            // alarm's id, not its adapter position, is sent.
            containerView.findViewById<SwitchCompat>(R.id.switch_enabled).setOnClickListener {
               onAlarmClickListener?.onAlarmEnabledChange(item.id, containerView.findViewById<SwitchCompat>(R.id.switch_enabled).isChecked)
            }
            containerView.findViewById<SwitchCompat>(R.id.switch_enabled).isEnabled = !disabled
            // REM-phase alarms show a clock time with an am/pm label; any other type shows its
            // sleep-quality percentage and the lowercase threshold label.
            val timeAlarm = AlarmType.BY_REM_PHASE == item.type
            val date = dateFromMinutes(time)
            containerView.findViewById<TextView>(R.id.time_text).text = if (timeAlarm)
                formatDate(itemView.context, "HH:mm", "hh:mm", date)
            else
                percentString(context, item.sleepQuality)
            containerView.findViewById<TextView>(R.id.time_text).isEnabled = !disabled

            containerView.findViewById<TextView>(R.id.am_pm_text).text =
                if (timeAlarm)
                    // The first pattern is empty, so depending on formatDate's choice this label
                    // may come out blank.
                    formatDate(containerView.findViewById<TextView>(R.id.am_pm_text).context, "", "a", date).lowercase()
                else
                    context.string(R.string.threshold).lowercase()
            containerView.findViewById<TextView>(R.id.am_pm_text).isEnabled = !disabled

            // Only a REM-phase alarm with a positive time window puts the window duration in front
            // of the weekdays; every other alarm shows the weekdays alone.
            if (timeAlarm && item.timeWindowDuration > 0) {
                val duration = DurationTool.stringValue(context, item.timeWindowDuration)
                val weekDays = context.getAlarmWeekdayString(item.isRepeatEveryWeek,
                    item.days, item.isToday(),
                    item.type == AlarmType.BY_SLEEP_QUALITY,
                    true)
                containerView.findViewById<TextView>(R.id.desc_text).text = context.string(R.string.duration_day_of_week_template,
                        duration,
                        weekDays)
            } else {
                containerView.findViewById<TextView>(R.id.desc_text).text =
                    context.getAlarmWeekdayString(item.isRepeatEveryWeek,
                        item.days,
                        item.isToday(),
                        item.type == AlarmType.BY_SLEEP_QUALITY,
                        false)
            }
            containerView.findViewById<TextView>(R.id.desc_text).isEnabled = !disabled
            // Disabled rows dim the arrow to 0.38 alpha, since an ImageView has no enabled styling
            // here.
            containerView.findViewById<ImageView>(R.id.arrow_right).alpha = if (disabled) 0.38f else 1.0f

            if (disabled) {
                containerView.findViewById<ConstraintLayout>(R.id.list_item).setOnClickListener(null)
            } else {
                containerView.findViewById<ConstraintLayout>(R.id.list_item).setOnClickListener({
                    onAlarmClickListener
                        ?.onAlarmItemClick(it, item)
                })
            }
            // This must come after setOnClickListener, because setting a listener, even null,
            // makes the view clickable again.
            containerView.findViewById<ConstraintLayout>(R.id.list_item).isClickable = !disabled
        }

        /**
         * Real alarm rows report false so code using StubViewHolderInterface can tell them from
         * the trailing stub.
         */
        override fun isStub(): Boolean {
            return false
        }
    }

    class StubViewHolder(itemView: View) : BindableViewHolder<UserAlarm>(itemView), StubViewHolderInterface {
        override fun isStub(): Boolean {
            return true
        }

        override fun onBind(item: UserAlarm) {
        }
    }

    interface OnAlarmClickListener {
        /**
         * The adapter passes the alarm's id in this parameter named position, along with the
         * switch's new checked state.
         */
        fun onAlarmEnabledChange(position: Int, isEnabled: Boolean)
        fun onAlarmItemClick(view: View, mUserAlarm: UserAlarm)
    }

    companion object {

        /**
         * The stub uses Integer.MAX_VALUE instead, so the two view types cannot clash.
         */
        const val VIEW_TYPE_ALARM = 1

    }
}
