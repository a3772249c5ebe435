/*
 * Shows a screen for creating a new alarm or editing an existing one, where an alarm id of -1
 * means a new alarm. The id comes from the fragment arguments or the saved state and decides the
 * toolbar, the button text and whether a delete menu appears. Once the view exists, a one-shot
 * lifecycle observer registers back handling and starts observing the alarm, the combined button
 * state and duplicate warnings. Paging the two-page ViewPager2 writes the chosen AlarmType into
 * AlarmViewModel. All view references and listeners are released in onDestroyView.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentAlarmBinding
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmDuplicationEvents
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.base.BaseVMFragment
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import java.lang.ref.WeakReference
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes
import com.syraren.healbegobe.ui.common.formatter.percentString

class AlarmFragment : BaseVMFragment() {

    companion object {
        private const val alarm_id_arg =
            "com.syraren.healbegobe.ui.graph.sleep.alarms.AlarmFragment.alarm_id_arg"

        /**
         * Passes -1 as the id, which the rest of the fragment reads as a new, unsaved alarm.
         */
        fun newAlarmFragment(): AlarmFragment =
            AlarmFragment().apply {
                arguments = bundleOf(
                    alarm_id_arg to -1
                )
            }

        fun existingAlarmFragment(alarmId: Int): AlarmFragment {
            // The analytics event is logged when the fragment is built, before it is shown.
            Analytics.logEvent(AnalyticsEvents.SELECT_CONTENT, mapOf(
                "content_type" to "alarm"
            ))
            return AlarmFragment().apply {
                arguments = bundleOf(
                    alarm_id_arg to alarmId
                )
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so observers and inset callbacks
     * re-read it and return early when it is null.
     */
    private var bindings: FragmentAlarmBinding? = null

    private val alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel by sharedViewModel(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )
    private val viewModel: AlarmViewModel by viewModel()

    private var adapter: AlarmAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var onPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var alarmId = -1
    private var shortAnimTime = 200L

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModels() {
        viewModel.setId(alarmId)

        viewModel.alarm.observe(viewLifecycleOwner) { event ->
            val alarm = event?.contentIfNotHandled ?: return@observe
            val bindings = this.bindings ?: return@observe

            val alarmType = alarm.type

            // On the first alarm event the callback is still null, so the page is always set;
            // after that it is set only when the page and the type disagree. For example, a
            // BY_SLEEP_QUALITY alarm while page 0 is showing moves the pager to page 1.
            if (onPageChangeCallback == null || alarmType == AlarmType.BY_REM_PHASE && bindings.pager.currentItem != 0 ||
                alarmType == AlarmType.BY_SLEEP_QUALITY && bindings.pager.currentItem != 1
            ) {
                bindings.pager.setCurrentItem(if (alarmType == AlarmType.BY_SLEEP_QUALITY) 1 else 0)
            }

            // The page is set before the page callback is registered, so this first jump does not
            // write the type back into the view model.
            if (onPageChangeCallback == null) {
                initOnPageChangeCallback(bindings)
            }

            // New alarms keep the "new alarm" title set in prepareView.
            if (alarmId >= 0) {
                val ctx = bindings.toolbar.context
                bindings.toolbar.title = if (alarm.type == AlarmType.BY_SLEEP_QUALITY) {
                    ctx.getString(
                        R.string.alarm_by,
                        percentString(ctx, alarm.sleepQuality)
                    )
                } else {
                    // Follows the device's 12 or 24 hour setting; "hh:mm a" adds the AM/PM marker.
                    val timeFormat = if (DateFormat.is24HourFormat(ctx)) {
                        "HH:mm"
                    } else {
                        "hh:mm a"
                    }

                    ctx.getString(
                        R.string.alarm_at,
                        formatDate(ctx, dateFromMinutes(alarm.minutesSinceMidnight), timeFormat)
                    )
                }
            }

            adapter?.notifyDataSetChanged()
        }

        ButtonsStateViewModel(alarmsConnectionStateViewModel, viewModel).observe(viewLifecycleOwner) {
            // Three flags from the combined state decide the button, both progress views and the
            // delete item.
            val (connected, serverChanged, removing) = it

            bindings?.run {
                // When connected and a server change is pending, the button is hidden and the
                // progress view shows instead; the line below hides the progress in every other
                // case.
                button.hide(connected && serverChanged)

                // While a removal is running, or with no connection, the button stays visible but
                // is disabled and dimmed to 0.6 alpha.
                button.isEnabled = connected && !removing
                button.alpha =
                    if (button.isEnabled) {
                        1.0F
                    } else {
                        0.6F
                    }

                progress.hide(!connected || !serverChanged)
                // The removal spinner is shown only for an existing alarm that is being removed
                // while connected.
                removeProgress.hide(alarmId < 0 || !connected || !removing)

                val toolbarMenu = toolbar.menu ?: return@observe

                // Example: connected, not removing and a change pending gives a visible but
                // disabled delete item, with its icon alpha at 150.
                toolbarMenu.findItem(R.id.delete)?.let { item ->
                    item.isVisible = !removing || !connected
                    item.isEnabled = connected && !serverChanged
                    item.icon?.alpha = if (item.isEnabled) 255 else 150
                }
            }
        }

        viewModel.duplicationEvents.observe(viewLifecycleOwner) { event ->
            val reason = event?.contentIfNotHandled ?: return@observe
            val context = this.context ?: return@observe

            // The when covers both enum values, so each duplication event maps to exactly one
            // message.
            val message = when (reason) {
                AlarmDuplicationEvents.FIND_DUPLICATE -> R.string.alarm_duplicate_not_saved
                AlarmDuplicationEvents.FIND_DISABLED_DUPLICATE -> R.string.alarm_duplicate_enabled
            }

            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments take priority over saved state; if neither has the key, the id stays -1.
        alarmId = if (arguments?.containsKey(alarm_id_arg) == true) {
            arguments?.getInt(alarm_id_arg, alarmId) ?: alarmId
        } else if (savedInstanceState?.containsKey(alarm_id_arg) == true) {
            savedInstanceState.get(alarm_id_arg) as Int
        } else {
            alarmId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindings = FragmentAlarmBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the non-null assertion cannot fail here.
        return bindings!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindings?.let {
            prepareView(it)
            bind(it)

            // The original margin is captured once, so each inset pass adds to the base value and
            // does not pile up: a 16 px margin with a 48 px bar inset gives 64 on every pass.
            val buttonInitialBottomMargin = (it.button.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            WindowInsetsHelper.attach(it.root, includeIme = false, applyInsets = { systemBarsInsets, _ ->
                bindings?.let { bindings ->
                    bindings.appBarLayout.setPaddings(top = systemBarsInsets.top)

                    val buttonLP = bindings.button.layoutParams as ViewGroup.MarginLayoutParams
                    buttonLP.bottomMargin = buttonInitialBottomMargin + systemBarsInsets.bottom
                    bindings.button.layoutParams = buttonLP
                }
            }) {
                // The trailing callback passed to the helper clears focus from whichever child
                // holds it.
                bindings?.root?.focusedChild?.clearFocus()
            }
        }

        // Replaces the 200 ms default with the platform's short animation duration.
        shortAnimTime = view.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

        // When added, the observer is given ON_CREATE as soon as the fragment lifecycle is at
        // least CREATED. It then removes itself, so this setup runs once for each view created.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                lifecycle.removeObserver(this)

                // The callback is tied to the view lifecycle, so it is dropped when the view is
                // destroyed. Back presses go to the view model instead of the default pop.
                requireActivity().onBackPressedDispatcher.addCallback(
                    viewLifecycleOwner,
                    object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() {
                            viewModel.onBackPressed()
                        }
                    }
                )

                // If the activity is not a BaseActivity, observation starts as if the SDK were
                // ready.
                val sdkInitialized = (activity as? BaseActivity)?.sdkInitialized ?: true
                if (sdkInitialized) {
                    observeViewModels()
                }
            }
        })
    }

    private fun prepareView(bindings: FragmentAlarmBinding) {
        if (alarmId < 0) {
            bindings.toolbar.setNavigationIcon(R.drawable.ic_close)
            bindings.toolbar.setTitle(R.string.new_alarm)
            bindings.button.setText(R.string.add)
        } else {
            bindings.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
            // Only existing alarms get the delete menu, which matches the menu listener in bind.
            bindings.toolbar.inflateMenu(R.menu.delete_icon)
            bindings.button.setText(R.string.save)
        }
    }

    private fun bind(bindings: FragmentAlarmBinding) {
        bindings.toolbar.setNavigationOnClickListener {
            viewModel.onBackPressed()
        }

        if (alarmId >= 0) {
            bindings.toolbar.setOnMenuItemClickListener {
                if (it.itemId == R.id.delete) {
                    viewModel.remove()
                    true
                } else {
                    false
                }
            }
        }

        bindings.button.setOnClickListener {
            viewModel.save()
        }

        // The adapter holds the view model through a WeakReference, not a strong reference.
        val adapter = AlarmAdapter(WeakReference(viewModel))
        bindings.pager.adapter = adapter
        this.adapter = adapter

        // With autoRefresh set to false, the mediator does not rebuild the tabs when the adapter's
        // data changes. Position 0 is the time tab and position 1 the quality tab, which matches
        // the page-to-type mapping in initOnPageChangeCallback.
        val mediator = TabLayoutMediator(bindings.tabs, bindings.pager, false) { tab, position ->
            val ctx = tab.view.context
            when (position) {
                0 -> tab.text = ctx.getString(R.string.by_time)
                1 -> tab.text = ctx.getString(R.string.by_quality)
            }
        }
        mediator.attach()
        tabLayoutMediator = mediator
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lets onCreate recover the id when the arguments lack it.
        outState.putInt(alarm_id_arg, alarmId)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        bindings?.let {
            // Listeners are removed while the binding is still reachable; only after that is it
            // cleared.
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        bindings = null
        super.onDestroyView()
    }

    private fun unbind(bindings: FragmentAlarmBinding) {
        bindings.toolbar.setNavigationOnClickListener(null)
        bindings.toolbar.setOnMenuItemClickListener(null)
        bindings.button.setOnClickListener(null)

        tabLayoutMediator?.detach()
        tabLayoutMediator = null

        onPageChangeCallback?.let {
            bindings.pager.unregisterOnPageChangeCallback(it)
            // Clearing the field makes the next view's first alarm event set the page again and
            // register a new callback.
            onPageChangeCallback = null
        }

        // Detaching the adapter stops the pager from holding the adapter and, through it, the view
        // model reference.
        bindings.pager.adapter = null
        adapter = null
    }

    private fun initOnPageChangeCallback(bindings: FragmentAlarmBinding) {
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions other than 0 or 1 return without changing the type.
                val type = when (position) {
                    0 -> AlarmType.BY_REM_PHASE
                    1 -> AlarmType.BY_SLEEP_QUALITY
                    else -> null
                } ?: return

                // The type is written only when it changes, so re-selecting the current page
                // leaves the view model untouched.
                if (viewModel.type != type) {
                    viewModel.type = type
                }
            }
        }
        bindings.pager.registerOnPageChangeCallback(callback)
        onPageChangeCallback = callback
    }

    /**
     * Exposes only AlarmViewModel to the base class; the shared connection view model is not
     * included.
     */
    override val viewModels: List<BaseViewModel>
        get() = listOf(viewModel)
}
