/*
 * Shows and edits an alarm's sleep-quality threshold, weekly repeat flag and repeat days, sending
 * each user change to EditAlarmPresenter. The presenter redraws the screen by calling init with a
 * UserAlarm. The presenter comes from the Koin "alarms_scope" and is a global Moxy presenter under
 * a fixed tag, and the parent MvpDelegate given to newInstance is attached before super.onCreate.
 * Listeners are set in bind during onViewCreated and cleared in unbind before the view is
 * destroyed. Quality is a percentage from 60 to 100 in steps of 5, the popup SeekBar works in
 * steps 0 to 8, and a stored 0 is displayed as 60.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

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
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

import kotlinx.android.synthetic.main.fragment_sleep_alarm_quality.*

import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import com.syraren.healbegobe.ui.common.formatter.getWeek
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.formatter.percentString

class AlarmQualityFragment : BaseMvpFragment(), AlarmView, AlarmIdInterface {

    /**
     * GLOBAL type keeps one instance in Moxy's global store under this tag, so every view
     * injecting the same tag gets the same presenter.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "EditAlarmPresenter")
    internal lateinit var mPresenter: EditAlarmPresenter

    /**
     * Drawn behind selected weekdays; cleared in unbind along with the listeners.
     */
    private var mSelectedBackground: Drawable? = null
    private var mUnselectedColor: Int = 0
    private var mSelectedColor: Int = 0
    /**
     * Tint multiplied onto the popup SeekBar's progress drawable.
     */
    private var srcColor: Int = 0

    /**
     * Built from the current view on each access, so it must be read only while the view exists.
     */
    private val mWeekdays: List<TextView> get() = run {
        // Every access runs findViewById seven times and throws if the view is null, so it may
        // only be read while the view exists, as unbind does before super.onDestroyView.
        listOf<TextView>(
            view!!.findViewById(R.id.wd1),
            view!!.findViewById(R.id.wd2),
            view!!.findViewById(R.id.wd3),
            view!!.findViewById(R.id.wd4),
            view!!.findViewById(R.id.wd5),
            view!!.findViewById(R.id.wd6),
            view!!.findViewById(R.id.wd7)
        )
    }

    override var mAlarmId: Int = 0
    /**
     * Popup width in pixels, read from a dimension resource in bind.
     */
    private var seekBarWidth: Int = 0

    /**
     * Set only through newInstance and not saved, so a fragment recreated by the system skips the
     * parent-delegate link in onCreate.
     */
    private var mParentDelegate: MvpDelegate<*>? = null

    @ProvidePresenter
    internal fun provideRepositoryPresenter(): EditAlarmPresenter =
        getKoin().getOrCreateScope("alarms_scope", named("alarms_scope")).get()

    companion object {
        // The id goes into arguments under ALARM_EXTRA, while the delegate is kept in a plain
        // field rather than in the Bundle.
        fun newInstance(alarmId: Int, mvpDelegate: MvpDelegate<*>): Fragment {
            val fragmentFirst = AlarmQualityFragment()
            val args = Bundle()
            args.putInt(ALARM_EXTRA, alarmId)
            fragmentFirst.arguments = args
            fragmentFirst.mParentDelegate = mvpDelegate
            return fragmentFirst
        }
    }

    /**
     * Opens a dropdown under the clicked view; dragging only updates the label, and releasing
     * saves the value through the presenter and closes the popup a second later.
     */
    fun onSelectTimeWindowClick(view: View) {
        activity?.let {
            val contentView = LayoutInflater.from(it)
                .inflate(R.layout.nap_set_hour_popup_window, null)
            val seekbar = contentView.findViewById<SeekBar>(R.id.seekbar)
            seekbar.max = 8  // the real progress is 60%...100%, but SeekBar can not set min value
            seekbar.progressDrawable.colorFilter = PorterDuffColorFilter(srcColor, PorterDuff.Mode.MULTIPLY)
            val currentProgress = contentView.findViewById<TextView>(R.id.text)

            val savedQuality = mPresenter.getSleepQuality()
            currentProgress.text = percentString(
                it,
                if (savedQuality == 0) 60 else savedQuality
            )
            // Maps percent back to a step: 75 gives 75 / 5 - 12 = 3; integer division rounds
            // values between steps down, so 77 also gives 3.
            seekbar.progress = if (savedQuality == 0) 0 else savedQuality / 5 - 12

            // Focusable, with a transparent background and outside touches enabled, so a tap
            // elsewhere dismisses it.
            val popup = PopupWindow(contentView, seekBarWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                showAsDropDown(view)
            }
            seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(p0: SeekBar, qual: Int, p2: Boolean) {
                    // Step 0 gives (0 + 12) * 5 = 60 and step 8 gives (8 + 12) * 5 = 100.
                    val quality = (qual + 12) * 5
                    currentProgress.text = percentString(it, quality)
                }

                override fun onStartTrackingTouch(p0: SeekBar) {
                }

                override fun onStopTrackingTouch(p0: SeekBar) {
                    val quality = (p0.progress + 12) * 5
                    mPresenter.setSleepQuality(quality)
                    // Dismissal is posted to a Handler on the current thread's looper, 1000 ms
                    // later.
                    Handler().postDelayed({ popup.dismiss() }, 1000)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreate(savedInstanceState, arguments)

        // Attached before super.onCreate, keyed by the fragment's id as a string.
        mParentDelegate?.let {
            mvpDelegate.setParentDelegate(it, id.toString())
        }

        super.onCreate(savedInstanceState)

        // mPresenter is used only after super.onCreate has run.
        mPresenter.setId(mAlarmId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sleep_alarm_quality, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bind runs before initTags, but the day listener reads a tag only on click, after
        // initTags has set it.
        bind(view.context)
        initTags()

        WeekDaysTextResizer(
            requireContext(),
            mWeekdays
        ).bindView(weekdays)
    }

    private fun bind(context: Context) {
        mUnselectedColor = ContextCompat.getColor(context, R.color.theme_primary)
        mSelectedColor = ContextCompat.getColor(context, android.R.color.white)
        srcColor = ContextCompat.getColor(context, R.color.theme_primaryDark)
        seekBarWidth = resources.getDimensionPixelSize(R.dimen.seek_bar_alarm_popup_width)

        mSelectedBackground = ContextCompat.getDrawable(context, R.drawable.selected_day_bg)

        select_time.setOnClickListener { onSelectTimeWindowClick(it) }

        val dayClickListener = View.OnClickListener {
            // Casts the tag set by initTags to AlarmDay and passes it on.
            mPresenter.handleAlarmDay(it.tag as AlarmDay)
        }

        mWeekdays.forEach { it.setOnClickListener(dayClickListener) }
        enable_repeat.setOnCheckedChangeListener { view, isChecked ->
            if (view.isPressed) {
                mPresenter.setRepeatAlarm(isChecked)
            }
        }
    }

    override fun onDestroyView() {
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        // Null-aware calls let this run even if a synthetic view lookup returns null.
        select_time?.setOnClickListener(null)
        mWeekdays.forEach { it.setOnClickListener(null) }
        enable_repeat?.setOnCheckedChangeListener(null)

        mSelectedBackground = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the alarm id under the same key newInstance uses for the arguments.
        outState.putInt(ALARM_EXTRA, mAlarmId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Redraws the whole screen from the alarm; does nothing while the fragment has no activity.
     */
    override fun init(alarm: UserAlarm) {
        activity?.let {
            select_time.text = percentString(
                it,
                if (alarm.sleepQuality == 0) 60 else alarm.sleepQuality
            )
            enable_repeat.isChecked = alarm.isRepeatEveryWeek
            // Tags must exist before the loop compares them with alarm.days; the null check in
            // initTags makes a repeat call a no-op.
            initTags()
            mWeekdays.forEach {
                if (alarm.days.contains(it.tag)) {
                    it.setTextColor(mSelectedColor)
                    it.background = mSelectedBackground
                } else {
                    it.setTextColor(mUnselectedColor)
                    it.background = null
                }
            }
            // Passes true to gone when weekly repeat is off.
            weekdays.gone(!alarm.isRepeatEveryWeek)
        }
    }

    override fun close() {

    }

    private fun initTags() {
        // The first view's tag serves as the marker for all seven, so the tagging runs once per
        // view.
        if (mWeekdays[0].tag == null) {
            val shortWeekdays = resources.getStringArray(R.array.week_first_letter)
            val current = activity?.let { getWeek(it) } ?: emptyList()
            mWeekdays.forEach {
                // getWeek gives the days in display order; layout position i gets the i-th day,
                // and its letter comes from week_first_letter by the day's ordinal.
                val day = current[mWeekdays.indexOf(it)]
                it.tag = day
                it.text = shortWeekdays[day.ordinal]
            }
        }
    }

    /**
     * Like close, setProgressVisibility and foundDisabledDuplicates, this presenter callback takes
     * no action here.
     */
    override fun foundDuplicates() {

    }

    override fun foundDisabledDuplicates() {

    }

    override fun setProgressVisibility(updateVisible: Boolean, removeVisible: Boolean) {

    }
}
