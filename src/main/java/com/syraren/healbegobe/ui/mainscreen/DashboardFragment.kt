/*
 * Runs the main dashboard. Eight Moxy presenters and two Koin view models push data into one
 * DashboardAdapter, and this fragment turns each update into show or hide calls keyed by an item
 * type number and a second number. Some decisions combine state from separate callbacks:
 * setDaySummary sets syncInThreeDays and setWristbandStateInfo sets wbMac, and later calls read
 * both, so what appears depends on which callback ran last. A local DashboardSettings ignore list,
 * filled by swipes and replaced by the settings presenter while its version is 0, suppresses the
 * type 4 and 5 cards. Card clicks go through one DashboardClickListener to activities, chat, email
 * or Bluetooth requests.
 */
package com.syraren.healbegobe.ui.mainscreen

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.snackbar.Snackbar
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.articles.models.ArticleModel
import com.syraren.articles.ui.ArticleActivity
import com.syraren.articles.ui.viewmodels.DashboardArticlesViewModel
import com.syraren.articles.utils.getArticlesLocale
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentDashboardBinding
import com.syraren.healbegobe.main.userdata.storage.entity.DashboardSettings
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.DashboardSettingsPresenter
import com.syraren.healbegobe.presentation.presenters.DashboardSummaryPresenter
import com.syraren.healbegobe.presentation.presenters.EnableBluetoothPresenter
import com.syraren.healbegobe.presentation.presenters.TodaySummaryPresenter
import com.syraren.healbegobe.presentation.presenters.UpcomingPresenter
import com.syraren.healbegobe.presentation.presenters.UserPresenter
import com.syraren.healbegobe.presentation.presenters.WristbandStatePresenter
import com.syraren.healbegobe.presentation.presenters.week.WeekReportsPresenter
import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import com.syraren.healbegobe.presentation.views.DashboardSettingsView
import com.syraren.healbegobe.presentation.views.DashboardSummaryView
import com.syraren.healbegobe.presentation.views.EnableBluetoothView
import com.syraren.healbegobe.presentation.views.TodaySummaryView
import com.syraren.healbegobe.presentation.views.UpcomingView
import com.syraren.healbegobe.presentation.views.UserView
import com.syraren.healbegobe.presentation.views.WeekSummaryView
import com.syraren.healbegobe.presentation.views.WristbandStateView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.gobepage.GoBePageActivity
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyActivityCompose
import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationActivityCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroActivityCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartActivityCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepActivityCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.alarms.AlarmsActivityCompose
import com.syraren.healbegobe.ui.graph.compose.stress.StressActivityCompose
import com.syraren.healbegobe.ui.graph.compose.weight.WeightActivityCompose
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardAdapter
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.RemovableViewHolder
import com.syraren.healbegobe.ui.mainscreen.data.DashItemData
import com.syraren.healbegobe.ui.mainscreen.data.DaySummaryInfo
import com.syraren.healbegobe.ui.mainscreen.data.TodaySummaryInfo
import com.syraren.healbegobe.ui.mainscreen.data.UpcomingInfo
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.intercom.IntercomChat
import java.util.concurrent.TimeUnit
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

/**
 * Implements every presenter's view interface, so all eight presenters call back into this one
 * instance. binding exists only between onCreateView and onDestroyView, and code that reaches it
 * through binding? does nothing outside that span.
 */
class DashboardFragment : BaseMvpFragment(), DashboardSummaryView, WristbandStateView,
    TodaySummaryView, UpcomingView, UserView, DashboardSettingsView, WeekSummaryView,
    EnableBluetoothView {
    /**
     * Registered in a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires. The callback ignores whether permissions were granted
     * or denied and simply asks presenterState to re-evaluate the wristband state.
     */
    private val requestBluetoothPermissionsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            presenterState.refreshState()
        }

    @InjectPresenter
    internal lateinit var presenterDays: DashboardSummaryPresenter

    @InjectPresenter
    internal lateinit var presenterState: WristbandStatePresenter

    @InjectPresenter
    internal lateinit var presenterToday: TodaySummaryPresenter

    @InjectPresenter
    internal lateinit var presenterUpcoming: UpcomingPresenter

    @InjectPresenter
    internal lateinit var presenterUser: UserPresenter

    @InjectPresenter
    internal lateinit var presenterSettings: DashboardSettingsPresenter

    /**
     * This tag must equal the tag on providePresenterWeeks and in the binder. That is how the
     * library knows to obtain this presenter from that method instead of constructing it.
     */
    @InjectPresenter(tag = "WeekReportsPresenter")
    internal lateinit var presenterWeeks: WeekReportsPresenter

    @InjectPresenter
    internal lateinit var presenterBluetooth: EnableBluetoothPresenter

    private val articlesViewModel by viewModel<DashboardArticlesViewModel>()

    private val emailConfirmationAdviceViewModel by viewModel<EmailConfirmationAdviceViewModel>()

    /**
     * Kept so the indefinite snackbar can be dismissed when the advice turns off or the view is
     * destroyed, and so a repeated emission doesn't stack a second one.
     */
    private var emailConfirmationSnackbar: Snackbar? = null

    /**
     * Assigned in onViewCreated. Every show or hide takes a type plus a second number: daysBefore
     * for type 0, weeksBack for type 6, and variant 0 or 1 for type 4.
     */
    private lateinit var adapter: DashboardAdapter

    /**
     * Starts as "-", which is not empty. Until the first setWristbandStateInfo, setUpcomingInfo
     * therefore treats a wristband as paired. An empty MAC from the state means no wristband.
     */
    private var wbMac: String = "-"
    /**
     * Starts true and is recomputed by every setDaySummary. setWristbandStateInfo reads whatever
     * value the last day summary left here.
     */
    private var syncInThreeDays: Boolean = true
    /**
     * Version 0 marks these defaults as replaceable by setDashboardSettings. Until they are
     * replaced, types 4 and 5 sit on the ignore list with subset 0, so isDontShow is true for
     * both: type 4 cards stay hidden and the type 5 card is never shown.
     */
    private var settings = DashboardSettings()
        .setVersion(0)
        .addToIgnoreList(4, 0)
        .addToIgnoreList(5, 0)

    /**
     * getOrCreateScope returns the already-open scope with this id if one exists, so repeated
     * calls resolve the presenter from the same scope rather than creating a new scope each time.
     */
    @ProvidePresenter(tag = "WeekReportsPresenter")
    internal fun providePresenterWeeks(): WeekReportsPresenter {
        return getKoin().getOrCreateScope(
            "week_report_scope",
            named("week_report_scope")
        )
            .get()
    }

    private var binding: FragmentDashboardBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        binding = FragmentDashboardBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->
            WindowInsetsHelper.attach(binding.root, consume = false, applyInsets = { insets, _ ->
                this.binding?.let {
                    // Reads this.binding inside the lambda instead of the captured binding. An
                    // inset pass that arrives after onDestroyView then finds null and does
                    // nothing.
                    it.appBarLayout.setPaddings(top = insets.top)
                }
            })

            // The sensor view and the adapter share one listener object, so a wristband or
            // Bluetooth click behaves the same wherever it comes from.
            binding.sensorView.setListener(listener)
            binding.dashContent.setHasFixedSize(true)
            (binding.dashContent.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            // Safe to call before adapter is assigned below, because the swipe callbacks read
            // adapter only when a gesture happens.
            setSwipeForRecyclerView()
            adapter = DashboardAdapter(
                listener,
                dashboardSeeAllArticlesListener,
                dashboardArticleClickListener
            )
            binding.dashContent.adapter = adapter

            // pool sizes per dashboard item view type
            binding.dashContent.recycledViewPool.setMaxRecycledViews(4, 2)
            binding.dashContent.recycledViewPool.setMaxRecycledViews(3, 1)
            binding.dashContent.recycledViewPool.setMaxRecycledViews(2, 1)
            binding.dashContent.recycledViewPool.setMaxRecycledViews(1, 1)
            binding.dashContent.recycledViewPool.setMaxRecycledViews(6, 1)
            binding.dashContent.recycledViewPool.setMaxRecycledViews(5, 1)
            // Type 0 gets the largest pool because setDaySummary can show one type 0 card per
            // daysBefore value at the same time.
            binding.dashContent.recycledViewPool.setMaxRecycledViews(0, 6)
            binding.dashContent.recycledViewPool.setMaxRecycledViews(7, 1)

            setLocale()

            // Puts an empty today summary in slot (2, 0) at once so the card exists before the
            // presenter responds. setTodaySummary later fills the same slot.
            adapter.show(2, 0, TodaySummaryInfo())
            adapter.notifyDataSetChanged()
        }

        // Each emission is an (email, isShowNeeded) pair. True shows the resend advice, and false
        // removes any snackbar already shown.
        emailConfirmationAdviceViewModel.showAdviceData.observe(viewLifecycleOwner) {
            val (email, isShowNeeded) = it
            if (isShowNeeded) {
                val binding = binding ?: return@observe

                // If the snackbar from an earlier emission is still visible or queued, it is left
                // as it is rather than replaced.
                if (emailConfirmationSnackbar?.isShownOrQueued == true) return@observe

                emailConfirmationSnackbar =
                    Snackbar.make(
                        binding.root,
                        binding.root.context.getString(R.string.confirm_email_suggestion, email),
                        Snackbar.LENGTH_INDEFINITE
                    ).apply {
                        setAction(R.string.resend_email_confirmation) {
                            emailConfirmationAdviceViewModel.resendEmailConfirmation()
                        }
                        setActionTextColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.primary_dark_color
                            )
                        )
                        // With a maximum inline width of 1 pixel, the action is always laid out on
                        // its own line below the message instead of beside it.
                        setMaxInlineActionWidth(1)
                        show()
                    }

            } else {
                emailConfirmationSnackbar?.dismiss()
                emailConfirmationSnackbar = null
            }
        }

        articlesViewModel.articles.observe(viewLifecycleOwner) { articles ->
            if (articles.isEmpty()) {
                // An empty article list removes the type 7 card instead of showing an empty one.
                adapter.hide(7, 0)
            } else {
                adapter.show(7, 0, articles)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        IntercomChat.get().handlePushMessage()
    }

    override fun onResume() {
        super.onResume()

        emailConfirmationAdviceViewModel.viewAttached()
        // Re-evaluates the wristband state on every return to the foreground, which also lets the
        // type 3 advice removed in onStop appear again.
        presenterState.refreshState()
    }

    override fun onStop() {
        // The advice card is removed whenever the screen stops. It stays hidden until
        // setWristbandStateInfo decides to show it again.
        adapter.hide(3, 0)
        super.onStop()
    }

    override fun onPause() {
        // Detaches only presenterToday. While detached, setTodaySummary gets nothing from that
        // presenter.
        presenterToday.detachView(this)
        super.onPause()
    }

    override fun onDestroyView() {
        // The snackbar is anchored to binding.root, so it is dismissed before the view and the
        // binding go away.
        emailConfirmationSnackbar?.dismiss()
        emailConfirmationSnackbar = null

        binding?.let { binding ->
            binding.root?.let { root ->
                WindowInsetsHelper.detach(root)
            }
        }
        // Cleared after the insets helper is detached, so the root is still reachable while it is
        // detached.
        binding = null
        super.onDestroyView()
    }

    override fun setWristbandStateInfo(stateInfo: WristbandStateInfo) {
        wbMac = stateInfo.wristbandMac
        binding?.sensorView?.setWristbandStateInfo(stateInfo)

        // With no wristband, both the advice card and the upcoming card are removed. With one, a
        // BLE error takes precedence over the no-contact advice. No-contact is shown only when the
        // client is READY and the band is neither on hand nor charging; otherwise the advice card
        // is removed.
        if (wbMac.isNotEmpty()) {
            if (stateInfo.isBleError) {
                adapter.show(3, 0, R.string.advice_ble_error)
            } else if (!stateInfo.isOnHand
                && !stateInfo.isCharging
                && stateInfo.clientState === ClientState.READY) {
                adapter.show(3, 0, R.string.advice_no_contact)
            } else {
                adapter.hide(3, 0)
            }
        } else {
            adapter.hide(3, 0)
            adapter.hide(1, 0)
        }

        // paired, synced lately and worn for at least 5 days: switch to the second card variant
        if (!wbMac.isEmpty() && syncInThreeDays && daysFrom(stateInfo.firstTs) >= 5
            || isDontShow(4, 0.toByte())
        ) {
            // && binds tighter than ||. Example: MAC set, syncInThreeDays true and firstTs six
            // days back makes the condition true. If type 4 is ignored, the condition is true
            // whatever the others are, so only (4, 0) is hidden and nothing is shown.
            adapter.hide(4, 0)
            if (!isDontShow(4, 0.toByte())) {
                adapter.show(4, 1, null)
            }
        } else {
            adapter.hide(4, 1)
            if (!isDontShow(4, 0.toByte())) {
                adapter.show(4, 0, null)
            }
        }
    }

    override fun setUpcomingInfo(info: UpcomingInfo) {
        // && binds tighter than ||, so the card needs a MAC plus at least one of four cases. For
        // example, battery 20 and not charging shows it. Battery 0 or 26 fails the first case, so
        // the card shows only if one of the other three holds.
        if (wbMac.isNotEmpty()
            && (info.batteryLevel in 1..25
            && !info.isCharging
            || UpcomingInfo.isMoreThanOneDay(info.weightTimestamp)
            || info.remAlarm != null && info.isRemVisible
            || !info.isQualityToday && info.qualityAlarm != null)
        ) {
            adapter.show(1, 0, info)
        } else {
            adapter.hide(1, 0)
        }
    }

    override fun setTodaySummary(todaySummaryInfo: TodaySummaryInfo) {
        // Replaces the placeholder from onViewCreated, because it uses the same key (2, 0).
        adapter.show(2, 0, todaySummaryInfo)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLocale()
    }

    private fun setLocale() {
        // Returns early while the fragment is detached; onViewCreated and onConfigurationChanged
        // call it again later.
        val context = context ?: return
        articlesViewModel.setLocale(getArticlesLocale(context))
    }

    override fun setDaySummary(daySummary: Array<DaySummaryInfo>) {
        var debtDays = 0L
        var isFill = false
        // Reset before the loop so it ends true only if one of the first three entries holds a day
        // summary.
        syncInThreeDays = false
        // Walks from the last entry to the first. isFill stays false until the first entry that
        // has any data, so only empty entries at the end of the array are hidden; an empty entry
        // before them is still shown. Example with five entries where indexes 4 and 3 are empty:
        // those two are hidden and 2, 1 and 0 are shown.
        for (idx in daySummary.indices.reversed()) {
            if (daySummary[idx].daySummary.isEmpty && daySummary[idx].weight.isEmpty() && !isFill) {
                adapter.hide(0, daySummary[idx].daysBefore)
                continue
            }
            isFill = true
            adapter.show(0, daySummary[idx].daysBefore, daySummary[idx])
            if (!daySummary[idx].daySummary.isEmpty) {
                if (!daySummary[idx].daySummary.hydrationSummary.isEmpty) {
                    val hydr: HydrationSummary? =
                        daySummary[idx].daySummary.hydrationSummary.get()
                    // A missing summary counts as 0 hours. Example: 15 dehydrated plus 6 normal is
                    // 21 hours, which adds a debt day. 12 plus 8 is 20 hours, which does not.
                    if ((hydr?.getDehydrationDuration(TimeUnit.HOURS) ?: 0L) + (hydr?.getNormalHydrationDuration(
                            TimeUnit.HOURS
                        ) ?: 0L) > 20
                    ) debtDays++
                }
            }
            // data within the first three entries
            if (idx < 3 && !daySummary[idx].daySummary.isEmpty) syncInThreeDays = true
        }
        // Needs at least three debt days. This method has no hide branch for type 5, so a card it
        // has shown is not removed here.
        if (debtDays > 2 && !isDontShow(5, null)) adapter.show(5, 0, null)
    }

    override fun setWeeksData(data: List<WeekReportData>) {
        // Each entry controls its own card, keyed by weeksBack. Weeks missing from the list keep
        // whatever state they had before.
        for (weekData in data) {
            if (weekData.isDataPresents) {
                adapter.show(6, weekData.weeksBack, weekData)
            } else {
                adapter.hide(6, weekData.weeksBack)
            }
        }
    }

    /**
     * Every handler that needs a context fetches it when called and does nothing while the
     * fragment is detached.
     */
    private val listener = object : DashboardClickListener {
        override fun onWeekReportClicked() {}

        override fun onEnergyClicked(dayBefore: Int) {
            context?.let {
                EnergyActivityCompose.start(it, dayBefore)
            }
        }

        override fun onPulseClicked(dayBefore: Int) {
            context?.let {
                HeartActivityCompose.start(it, dayBefore)
            }
        }

        override fun onWaterClicked(dayBefore: Int) {
            context?.let {
                HydrationActivityCompose.start(it, dayBefore)
            }
        }

        override fun onNeuroClicked(dayBefore: Int) {
            context?.let {
                NeuroActivityCompose.start(it, dayBefore)
            }
        }

        override fun onSleepClicked(dayBefore: Int) {
            context?.let {
                SleepActivityCompose.start(it, dayBefore)
            }
        }

        override fun onStressClicked(dayBefore: Int) {
            context?.let {
                StressActivityCompose.start(it, dayBefore)
            }
        }

        override fun onWeightClicked() {
            context?.let {
                WeightActivityCompose.start(it)
            }
        }

        override fun onWristbandClicked() {
            startActivity(Intent(activity, GoBePageActivity::class.java))
        }

        override fun onBluetoothClicked() {
            presenterBluetooth.enableBluetooth(true)
        }

        override fun onAlarmsClicked() {
            activity?.let {
                AlarmsActivityCompose.start(it)
            }
        }

        override fun onEmailClicked() {
            Analytics.logEvent(
                AnalyticsEvents.APP_FEEDBACK_TREK, hashMapOf(
                    "via" to "email"
                )
            )
            // The email itself is composed in onUserDataRequested once the user's data reaches
            // this view.
            presenterUser.requestDataForMail()
        }

        override fun onContactUsClicked() {
            Analytics.logEvent(
                AnalyticsEvents.APP_FEEDBACK_TREK, hashMapOf(
                    "via" to "intercom_card"
                )
            )
            IntercomChat.get().startChat(Device.defaultVersionName)
        }

        override fun onFacebookClicked() {
            Analytics.logEvent(AnalyticsEvents.APP_FEEDBACK_TREK, mapOf("via" to "facebook"))
            context?.let { IntentUtils.openInFacebookMessenger(it) }
        }

        override fun onStoreClicked() {
            context?.let {
                IntentUtils.openInPlayMarket(it)
            }
        }

        // Not part of DashboardClickListener; it is reached only through
        // dashboardSeeAllArticlesListener.
        fun onSeeAllClicked() {
            context?.let {
                ArticleActivity.start(it)
            }
        }

        override fun onDontShow(data: DashItemData) {
            // Sent to the settings presenter, whereas a swipe writes straight into the local
            // settings object.
            presenterSettings.addToIgnore(data.type, mapToSubSet(data.type, data.data))
        }

        override fun onNeedBluetoothPermissionClicked() {
            Bluetooth.requestAllBluetoothPermissions(requestBluetoothPermissionsLauncher)
        }
    }

    private val dashboardSeeAllArticlesListener: () -> Unit = { listener.onSeeAllClicked() }

    private val dashboardArticleClickListener: (ArticleModel) -> Unit = { article ->
        ArticleActivity.start(requireContext(), article.url, article.title)
    }

    private fun isDontShow(type: Int, data: Any?): Boolean {
        // mapToSubSet returns 0, so the lookup depends on type alone; data has no effect.
        return settings.isIgnoring(type, mapToSubSet(type, data))
    }

    private fun setSwipeForRecyclerView() {
        val simpleItemTouchCallback: ItemTouchHelper.SimpleCallback =
            object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                    // Type and data are read before pendingRemoval so the ignore entry matches the
                    // card that was swiped.
                    val type: Int =
                        adapter.content[viewHolder.bindingAdapterPosition].type
                    val data: Any? =
                        adapter.content[viewHolder.bindingAdapterPosition].data
                    // Changes only the local settings object; nothing here passes the change to
                    // presenterSettings.
                    settings.addToIgnoreList(type, mapToSubSet(type, data))
                    ((viewHolder as RemovableViewHolder)).regularLayout.hide()
                    viewHolder.regularLayout.requestLayout()
                    // Marks the position as pending. From then on getSwipeDirs returns 0 for it,
                    // so it cannot be swiped a second time.
                    adapter.pendingRemoval(viewHolder.bindingAdapterPosition)
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Drag directions are 0 and this returns false, so cards can never be
                    // reordered.
                    return false
                }

                override fun getSwipeDirs(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // NO_POSITION appears while the adapter is changing. In that state, for
                    // pending cards, and for every type other than 4 and 5, the method returns 0
                    // and swiping is disabled.
                    if( viewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION
                            && !adapter.isPendingRemoval(viewHolder.bindingAdapterPosition)) {
                        val type =
                            adapter.content[viewHolder.bindingAdapterPosition].type
                        if (type == 4 || type == 5) {
                            return super.getSwipeDirs(recyclerView, viewHolder)
                        }
                    }
                    return 0
                }

                override fun onChildDrawOver(c: Canvas,
                                             recyclerView: RecyclerView,
                                             viewHolder: RecyclerView.ViewHolder,
                                             dX: Float,
                                             dY: Float,
                                             actionState: Int,
                                             isCurrentlyActive: Boolean) {
                    // Holders of types 4 and 5 must be RemovableViewHolder, since only those can
                    // be swiped. Only the inner regularLayout is translated, and the holder's own
                    // view stays in place behind it.
                    val itemView: ViewGroup =
                        ((viewHolder as RemovableViewHolder)).regularLayout
                    ItemTouchHelper.Callback.getDefaultUIUtil()
                        .onDrawOver(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive)
                }

                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    // Resets the translation of regularLayout itself, because that is the view
                    // onChildDraw moved.
                    val itemView: ViewGroup =
                        ((viewHolder as RemovableViewHolder)).regularLayout
                    ItemTouchHelper.Callback.getDefaultUIUtil()
                        .clearView(itemView)
                }

                override fun onChildDraw(canvas: Canvas,
                                         recyclerView: RecyclerView,
                                         viewHolder: RecyclerView.ViewHolder,
                                         dX: Float,
                                         dY: Float,
                                         actionState: Int,
                                         isCurrentlyActive: Boolean) {
                    val itemView: ViewGroup =
                        ((viewHolder as RemovableViewHolder)).regularLayout
                    ItemTouchHelper.Callback.getDefaultUIUtil()
                        .onDraw(canvas, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive)
                }
            }
        val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
        binding?.let {
            itemTouchHelper.attachToRecyclerView(it.dashContent)
        }
    }

    override fun onUserDataRequested(
        name: String,
        lastName: String,
        email: String,
        serviceInfo: ServiceInfo,
        gobeName: String
    ) {
        // The message is sent only while a context is available; data that arrives while the
        // fragment is detached is dropped.
        context?.let { ctx ->
            IntentUtils.sendEmail(
                ctx, ctx.getString(R.string.email_feedback),
                name, lastName, email, serviceInfo, gobeName
            )
        }
    }

    override fun setDashboardSettings(dashboardSettings: DashboardSettings) {
        // Replaces the settings only while the current object has version 0. Once an object with a
        // nonzero version is installed, later deliveries are ignored and swipe additions to it are
        // kept. An object delivered with version 0 can still be replaced by the next one.
        if (this.settings.version == 0L) {
            this.settings = dashboardSettings
        }
    }

    override fun bluetoothEnablingResult(isEnabled: Boolean) {
    }

    /**
     * Returns 0 for every type and data, so every ignore entry is (type, 0).
     */
    private fun mapToSubSet(type: Int, data: Any?): Byte {
        return 0
    }
}
