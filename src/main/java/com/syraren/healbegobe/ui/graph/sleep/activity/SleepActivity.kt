/*
 * Sleep graph screen built on GraphActivity, with a footer that shows the count of enabled alarms
 * and opens the alarms screen. Its presenter comes from a Koin activity scope and is handed to
 * Moxy through providePresenter. update pushes new view data to the pager adapter and the footer
 * and can refresh the tabs. The drawing holder and the adapter are created on first use, and the
 * holder is disposed on destroy. The top-level extensions build a lowercase awakening subtitle for
 * a sleep record.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import org.koin.core.annotation.KoinInternalApi
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.LayoutAlarmsBinding
import com.syraren.healbegobe.presentation.presenters.graph.SleepPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepViewData
import com.syraren.healbegobe.presentation.views.graph.SleepView
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.graph.common.GraphActivity
import com.syraren.healbegobe.ui.graph.sleep.alarms.AlarmsActivity
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit

class SleepActivity : GraphActivity(), SleepView, AndroidScopeComponent {
    override val scope: Scope by activityScope()

    @InjectPresenter
    lateinit var presenter: SleepPresenter

    private var alarmsBinding: LayoutAlarmsBinding? = null

    /**
     * The lazy delegate is kept in its own field so onDestroy can ask whether the holder exists
     * without creating it.
     */
    private val drawingHolderDelegate = lazy { SleepDrawingHolder(this) }
    private val drawingHolder by drawingHolderDelegate

    private var adapter: SleepPagerAdapter? = null

    /**
     * Moxy's binder calls this to get the presenter, which is resolved from this activity's Koin
     * scope.
     */
    @OptIn(KoinInternalApi::class)
    @ProvidePresenter
    internal fun providePresenter() = getKoinScope().get<SleepPresenter>()

    override val help: HelpPages get() = HelpPages.SLEEP

    override val footerLayout: Int get() = R.layout.layout_alarms

    /**
     * Keeps the footer binding so updateAlarmsCount can write to it later; until then that method
     * does nothing.
     */
    override fun customizeFooterView(footerView: View) {
        alarmsBinding = LayoutAlarmsBinding.bind(footerView)
    }

    override fun onFooterClick(context: Context) {
        AlarmsActivity.start(context)
    }

    override val toolbarTitle: Int get() = R.string.night_header

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(
                AnalyticsEvents.SELECT_CONTENT,
                mapOf("content_type" to "part", "item_id" to "sleep")
        )
    }

    override fun onDestroy() {
        // Disposes the drawing holder only if the adapter or other code ever created it.
        if (drawingHolderDelegate.isInitialized()) drawingHolder.dispose()
        super.onDestroy()
    }

    /**
     * Creates the adapter once, on first access, sharing the drawing holder, and returns the
     * cached one after that.
     */
    override val pagerAdapter: SleepPagerAdapter
        get() {
            var adapter = adapter
            if (adapter == null) {
                adapter = SleepPagerAdapter(binding.pager, drawingHolder)
                this.adapter = adapter
            }
            return adapter
        }

    override fun update(sleepViewData: SleepViewData, refreshTabs: Boolean) {
        updateAlarmsCount(sleepViewData.enabledAlarmsCount)

        // If pagerAdapter has not been read yet, the adapter is null and the data is not passed
        // on.
        adapter?.update(sleepViewData)
        if (refreshTabs) this.refreshTabs()
    }

    /**
     * Zero shows the "no" string in subheader_3; any other count, for example 3, shows "3" in
     * subheader_2.
     */
    private fun updateAlarmsCount(count: Int) {
        alarmsBinding?.alarmsCount?.apply {
            text = if (count == 0) context.getString(R.string.no)
            else count.toString()

            TextViewCompat.setTextAppearance(this, if (count == 0) R.style.subheader_3
            else R.style.subheader_2)
        }
    }

    companion object
}

/**
 * Joins the receiver text with the total awake minutes, using the special_sep format string.
 */
private fun String.toSubtitle(v: TextView, container: Sleep): String =
        v.context.getString(R.string.special_sep, this, v.context.minutesSpannable(container.getAwakesDuration(TimeUnit.MINUTES).toInt())
        )

fun TextView.setDurationSubtitle(container: Sleep) {
    // Zero awakenings gets a fixed string and one gets the singular label. For 3, the plural form
    // is chosen for 3, and 3 is also the format argument.
    val subtitle = when (container.awakesCount) {
        0 -> context.getString(R.string.sleeptable_no_awakes)
        1 -> context.getString(R.string.sleeptable_awake).toSubtitle(
                this, container)

        else -> context.resources.getQuantityString(
                R.plurals.wake_ups_format,
                container.awakesCount,
                container.awakesCount
        ).toSubtitle(
                this, container)
    }
    // The whole subtitle, with the minutes part, is lowercased by the rules of the current locale.
    text = subtitle.lowercase(context.currentLocale)
}
