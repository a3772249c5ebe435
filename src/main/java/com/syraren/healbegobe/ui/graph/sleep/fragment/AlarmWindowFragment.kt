/*
 * Shows and edits an alarm's wake window: the start time, the window length, weekly repeat and the
 * weekdays. Each user change goes to the shared EditAlarmPresenter, which comes from a Koin scope.
 * init, when called with a UserAlarm, repaints the texts and weekday chips and rebuilds the time
 * picker. bind wires the listeners once the view exists, and unbind clears them in onDestroyView.
 * initTags must run before any weekday click, because the click listener casts the view tag to
 * AlarmDay. The window popup moves in 5-minute steps from 0 to 60 minutes.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.EditAlarmPresenter
import com.syraren.healbegobe.presentation.views.AlarmView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.DurationTool
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import com.syraren.healbegobe.ui.common.formatter.format
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.getWeek
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbegobe.ui.common.hide

class AlarmWindowFragment : BaseMvpFragment(), AlarmView, AlarmIdInterface {

    /**
     * The GLOBAL type and this tag make every view that asks for the same tag share one presenter
     * instance; the binder class assigns this field.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "EditAlarmPresenter")
    internal lateinit var mPresenter: EditAlarmPresenter

    @ProvidePresenter(type = PresenterType.GLOBAL, tag = "EditAlarmPresenter")
    internal fun provideRepositoryPresenter(): EditAlarmPresenter {
        // The scope is created on first use and reused afterwards, so the presenter comes from the
        // "alarms_scope" definitions.
        val scope = getKoin().getOrCreateScope("alarms_scope", named("alarms_scope"))
        return scope.get()
    }

    /**
     * onCreate passes this id to the presenter, and onSaveInstanceState stores it under
     * ALARM_EXTRA.
     */
    override var mAlarmId: Int = 0

    /**
     * Only newInstance sets this. When it is non-null, onCreate nests this fragment's MVP delegate
     * under it, keyed by the fragment id.
     */
    private var mParentDelegate: MvpDelegate<*>? = null

    /**
     * Because this is a getter, every access builds a new Lazy, so each .value runs findViewById
     * again. That only works while the view exists.
     */
    private val mWeekdays get() = lazy {
        listOf<TextView>(
            requireView().findViewById(R.id.wd1),
            requireView().findViewById(R.id.wd2),
            requireView().findViewById(R.id.wd3),
            requireView().findViewById(R.id.wd4),
            requireView().findViewById(R.id.wd5),
            requireView().findViewById(R.id.wd6),
            requireView().findViewById(R.id.wd7)
        )
    }

    @SuppressLint("InflateParams")
    fun onSelectTimeWindowClick(v: View) {
        val pop = LayoutInflater.from(activity).inflate(R.layout.layout_window_seekbar, null)
        val seekBar = pop.findViewById<SeekBar>(R.id.alarm_window_seek_bar)
        // 12 steps of 5 minutes cap the window at 60 minutes.
        seekBar.max = 12
        seekBar.progressDrawable.colorFilter = PorterDuffColorFilter(srcColor, PorterDuff.Mode.MULTIPLY)

        val duration = pop.findViewById<TextView>(R.id.text)
        val minutes = mPresenter.getTimeWindowDuration()
        duration.text = DurationTool.stringValue(duration.context, minutes)
        // Minutes map to steps by integer division: 25 gives 5, and 27 also gives 5.
        seekBar.progress = minutes / 5

        // The popup is focusable. Its width comes from bind, so bind must have run first.
        val pw = PopupWindow(pop, seekBarWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pw.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pw.isOutsideTouchable = true
        pw.showAsDropDown(v)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressInt: Int, fromUser: Boolean) {
                // The label follows the thumb live; the presenter only hears about the value on
                // release.
                duration?.text = duration?.context?.let { DurationTool.stringValue(it, progressInt * 5) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A step becomes minutes, for example 6 × 5 = 30.
                mPresenter.setTimeWindowDuration(seekBar.progress * 5)
                // The one-second delay leaves the final value visible before the popup closes.
                Handler().postDelayed({ pw.dismiss() }, 1000)
            }
        })
    }

    private var mTimePickerDialog: TimePickerDialog? = null
    private var mUnselectedColor: Int = 0
    private var mSelectedColor: Int = 0
    private var srcColor: Int = 0

    private var mSelectedBackground: Drawable? = null

    private var seekBarWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, arguments)
        // The parent delegate is attached before the second base onCreate call.
        mParentDelegate?.let {
            mvpDelegate.setParentDelegate(it, id.toString())
        }

        super.onCreate(savedInstanceState)

        // mPresenter is lateinit and is assigned by the binder, so this call must come after the
        // base onCreate calls.
        mPresenter.setId(mAlarmId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_alarm_window, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind uses requireView, so it can only run here, after the view is created.
        bind(view.context)

        initTags()

        val resizer = WeekDaysTextResizer(requireContext(), mWeekdays.value)
        resizer.bindView(requireView().findViewById(R.id.weekdays))
    }

    private fun bind(context: Context) {

        mUnselectedColor = ContextCompat.getColor(context, R.color.colorAlarmNotSelected)
        mSelectedColor = ContextCompat.getColor(context, android.R.color.white)
        srcColor = ContextCompat.getColor(context, R.color.colorAlarmSelector)
        seekBarWidth = resources.getDimensionPixelSize(R.dimen.width_seeker)

        mSelectedBackground = ContextCompat.getDrawable(context, R.drawable.bg_powered)

        // The cast fails if a tag is missing, which is why initTags runs in onViewCreated.
        val clickListener = View.OnClickListener { view ->
            mPresenter.handleAlarmDay(view.tag as AlarmDay)
        }

        for (textView in mWeekdays.value) {
            textView.setOnClickListener(clickListener)
        }

        requireView().findViewById<TextView>(R.id.select_time).setOnClickListener {
            mTimePickerDialog?.show()
        }

        requireView().findViewById<TextView>(R.id.time_window).setOnClickListener {
            this@AlarmWindowFragment.onSelectTimeWindowClick(it)
        }

        // The isPressed check keeps the programmatic isChecked in init from echoing back to the
        // presenter.
        requireView().findViewById<CheckBox>(R.id.enable_repeat).setOnCheckedChangeListener { button, b ->
            if (button.isPressed)
                mPresenter.setRepeatAlarm(b)
        }
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView, so requireView still returns the view.
        unbind()
        mTimePickerDialog = null
        super.onDestroyView()
    }

    private fun unbind() {
        requireView().findViewById<TextView>(R.id.select_time)?.setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.time_window)?.setOnClickListener(null)
        for (textView in mWeekdays.value) {
            textView.setOnClickListener(null)
        }
        requireView().findViewById<CheckBox>(R.id.enable_repeat)?.setOnCheckedChangeListener(null)
        mSelectedBackground = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(ALARM_EXTRA, mAlarmId)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("SetTextI18n")
    override fun init(userAlarm: UserAlarm) {

        // If the fragment is detached, the update is skipped.
        val context = context ?: return

        val minutes = userAlarm.minutesSinceMidnight
        requireView().findViewById<TextView>(R.id.select_time).text =
            formatTime(context, minutes)

        val timeWindowDuration = userAlarm.timeWindowDuration
        requireView().findViewById<TextView>(R.id.time_window).text =
            DurationTool.stringValue(context, timeWindowDuration)

        // For example, 450 minutes gives hour 7 and minute 30.
        val minute = minutes % 60
        val hour = minutes / 60

        // The picker is rebuilt on each init so that it opens at the alarm's current time; the
        // chosen hour and minute go to the presenter.
        mTimePickerDialog = TimePickerDialog(context,
            R.style.Alarm_Dialog, { _, h, m ->
                mPresenter.setTime(h, m)
            }, hour, minute, is24HourFormat(context)
        ).apply {
            setTitle("")
            setCustomTitle(null)
        }

        // With no window, only the alarm time is shown. Otherwise the start is the alarm minus the
        // window: 450 and 30 give a span from 420 to 450 minutes.
        val timeWindow = when (timeWindowDuration) {
            0 -> format(context, "%s", formatTime(context, minutes))
            else -> format(context, "%s—%s",
                formatTime(context, minutes - timeWindowDuration),
                formatTime(context, minutes))
        }
        requireView().findViewById<TextView>(R.id.window_text).text =
            context.getString(R.string.graph_alarm_window_text, timeWindow)

        val isWeeklyRepeat = userAlarm.isRepeatEveryWeek
        requireView().findViewById<CheckBox>(R.id.enable_repeat).isChecked = isWeeklyRepeat

        initTags()

        // The membership test works because initTags has set every view's tag to an AlarmDay.
        for (textView in mWeekdays.value) {

            if (userAlarm.days.contains(textView.tag)) {
                textView.setTextColor(mSelectedColor)
                textView.background = mSelectedBackground
            } else {
                textView.setTextColor(mUnselectedColor)
                textView.background = null
            }
        }

        // hide receives true when weekly repeat is off.
        requireView().findViewById<LinearLayout>(R.id.weekdays).let {
            it.hide(!userAlarm.isRepeatEveryWeek)
        }
    }

    private fun initTags() {
        // A null tag on the first chip means no tags are set yet, so the tags and letters are
        // assigned only once.
        if (mWeekdays.value[0].tag == null) {
            val weekNames = resources.getStringArray(R.array.week_first_letter)
            val week = activity?.let { getWeek(it) }.orEmpty()

            mWeekdays.value.forEach {
                // Position i gets week[i], so the column order follows getWeek.
                val day = week[mWeekdays.value.indexOf(it)]
                // weekNames is read by the enum ordinal, so the string array must follow
                // AlarmDay's declaration order.
                it.tag = day
                it.text = weekNames[day.ordinal]
            }
        }
    }

    /**
     * AlarmView callbacks that this view ignores.
     */
    override fun setProgressVisibility(showUpdate: Boolean, showSync: Boolean) {
    }

    override fun close() {
    }

    override fun foundDuplicates() {
    }

    override fun foundDisabledDuplicates() {
    }

    companion object {

        /**
         * The id travels in the arguments; the parent delegate is kept only as a field on the
         * instance.
         */
        fun newInstance(id: Int, parentDelegate: MvpDelegate<*>): Fragment {
            val fragment = AlarmWindowFragment()
            val args = Bundle()
            args.putInt(ALARM_EXTRA, id)
            fragment.arguments = args
            fragment.mParentDelegate = parentDelegate

            return fragment
        }
    }
}
