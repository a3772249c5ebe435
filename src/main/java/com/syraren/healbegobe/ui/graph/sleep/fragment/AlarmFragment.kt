/*
 * Runs a two-tab alarm editor: a toolbar, a pager with a window tab and a quality tab, and a save
 * button, all driven by a shared EditAlarmPresenter. Subclasses supply the navigation icon, the
 * titles, the navigation source and whether deletion is offered. The alarm id is resolved from the
 * arguments or the saved state before super.onCreate, and then passed to the presenter. Selecting
 * a page sets the alarm type on the presenter. The presenter calls back into init, the progress
 * methods and the error methods, which adjust the button and the menu state.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.analytics.Analytics
import com.syraren.healbegobe.presentation.presenters.AlarmsPresenter
import com.syraren.healbegobe.presentation.presenters.EditAlarmPresenter
import com.syraren.healbegobe.presentation.views.AlarmView
import com.syraren.healbegobe.presentation.views.AlarmsView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.visible
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.graph.sleep.AlarmsRouter
import com.syraren.healbegobe.ui.graph.sleep.WBConnectionBehavior
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import kotlinx.android.synthetic.main.fragment_edit_alarm.*
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import timber.log.Timber
import com.syraren.healbegobe.ui.common.components.showToast

abstract class AlarmFragment : BaseMvpFragment(), Toolbar.OnMenuItemClickListener,
    AlarmView, AlarmsView, NavigationListener, WBConnectionBehavior, AlarmIdInterface {
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "EditAlarmPresenter")
    internal lateinit var mPresenter: EditAlarmPresenter

    @InjectPresenter(type = PresenterType.GLOBAL)
    lateinit var mAlarmsPresenter: AlarmsPresenter

    @ProvidePresenter(type = PresenterType.GLOBAL, tag = "EditAlarmPresenter")
    internal fun provideEditAlarmPresenter() : EditAlarmPresenter {
        // getOrCreateScope reuses an existing "alarms_scope" scope if there is one. So every call
        // with this scope id resolves the presenter from the same scope.
        val scope = getKoin().getOrCreateScope("alarms_scope", named("alarms_scope"))
        return scope.get<EditAlarmPresenter>()
    }

    /**
     * Stays 0 only until onCreate runs. After that it is the stored id, or -1 when neither the
     * arguments nor the saved state hold one.
     */
    override var mAlarmId: Int = 0

    private var shortAnimTime: Long = 0

    companion object {
        /**
         * A negative id means a new alarm: newInstance(-1) returns the add fragment and logs
         * nothing. Any id of 0 or more logs a select_content event and opens the edit fragment.
         */
        fun newInstance(alarmId: Int): Fragment {
            return when {
                alarmId < 0 -> AlarmAddFragment.newInstance()
                else -> {
                    Analytics.logEvent("select_content", mapOf("content_type" to "alarm"))
                    AlarmEditFragment.newInstance(alarmId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id must be resolved before setId is called. Otherwise the presenter would receive
        // the default 0 instead of -1 or the stored id.
        onCreate(savedInstanceState, arguments)
        super.onCreate(savedInstanceState)
        mPresenter.setId(mAlarmId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_alarm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
        toolbar.setNavigationIcon(getNavigationIcon())
        // The delete menu exists only when the subclass allows it. Without it, setDeleteEnabled
        // finds no item and does nothing.
        if (isDeleteAlarmButtonVisible()) {
            toolbar.inflateMenu(R.menu.remove)
            toolbar.setOnMenuItemClickListener(this)
        }

        pager
            .setAdapter(
                Adapter(
                    childFragmentManager,
                    view.context
                )
            )
        tabs.setupWithViewPager(pager)
        ActivityWindowManager.adjustNavigationBarByMargins(add_button)
        ActivityWindowManager.adjustNavigationBarByMargins(progress)
    }

    private fun bind() {
        // Cached once here so that every snackbar animation reuses the same duration.
        shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        add_button.setOnClickListener {
            mPresenter.saveAlarm()
        }
        toolbar.setNavigationOnClickListener {
            close()
        }
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The page index is passed to the presenter as the alarm type. init maps BY_REM_PHASE
            // to page 0 and every other type to page 1.
            override fun onPageSelected(position: Int) {
                mPresenter.setType(position)
            }
        })
    }

    override fun onDestroyView() {
        // Tabs and adapter are detached while the views still exist. An IllegalStateException from
        // clearing the adapter is only logged.
        tabs?.setupWithViewPager(null)
        try {
            pager?.adapter = null
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
        unbind()
        super.onDestroyView()
    }

    /**
     * Safe calls let this run even when the synthetic views are already null. It removes each
     * listener that bind and onViewCreated set.
     */
    fun unbind() {
        pager?.clearOnPageChangeListeners()
        toolbar?.setNavigationOnClickListener(null)
        toolbar?.setOnMenuItemClickListener(null)
        add_button?.setOnClickListener(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that AlarmIdInterface.onCreate can restore it when the arguments lack the key.
        outState.putInt(ALARM_EXTRA, mAlarmId)
        super.onSaveInstanceState(outState)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only the delete item is handled here. Returning false leaves any other item to default
        // handling.
        return if (item?.itemId == R.id.delete) {
            mPresenter.deleteAlarm()
            true
        } else {
            false
        }
    }

    override fun onBackPressed(): Boolean {
        close()
        // close runs in every case, but the event counts as consumed only when the host activity
        // is an AlarmsRouter.
        return activity is AlarmsRouter
    }

    override fun init(alarm: UserAlarm) {
        // Moving to a different page fires onPageSelected, which sends the matching type back to
        // the presenter.
        pager.setCurrentItem(if (alarm.type == AlarmType.BY_REM_PHASE) 0 else 1)

        add_button.setText(getSaveButtonTitle())

        toolbar_title.setText(toolbarTitle(alarm))
    }

    override fun close() {
        (activity as? AlarmsRouter)?.goList(getNavigationSource())
    }

    /**
     * An error disables saving and dims the button to 60% alpha. The delete item stays visible but
     * is disabled and dimmed to 150.
     */
    override fun changeErrorState(error: Boolean) {
        add_button.isEnabled = !error
        add_button.alpha = if (error) .6f else 1f
        setDeleteEnabled(!error, true)
    }

    override fun snackBarShown(height: Int) {
        add_button?.onSnackBarAppear(height)
        progress?.onSnackBarAppear(height)
    }

    override fun snackBarDismissed(height: Int) {
        add_button?.onSnackBarDismissed(height)
        progress?.onSnackBarDismissed(height)
    }

    /**
     * Moves back down by the snackbar height, for example from -48 to 0 for a 48 px bar. A
     * detached or hidden view is reset straight to 0 without animating.
     */
    private fun View.onSnackBarDismissed(height: Int) {
        if (isAttachedToWindow && visible) {
            animate().cancel()
            animate().translationYBy(height.toFloat())
                .setDuration(shortAnimTime)
                .setInterpolator(AccelerateInterpolator())
        } else translationY = 0f
    }

    /**
     * The reverse of dismissal: a detached or hidden view is placed at -height directly, so it
     * already sits above the snackbar when it becomes visible.
     */
    private fun View.onSnackBarAppear(height: Int) {
        if (isAttachedToWindow && visible) {
            animate().cancel()
            animate().translationYBy(-height.toFloat())
                .setDuration(shortAnimTime)
                .setInterpolator(AccelerateInterpolator())
        } else translationY = -height.toFloat()
    }

    /**
     * The save button is enabled and fully opaque only while delete is true; otherwise it is
     * disabled at 0.6. remove_progress is always passed true when the subclass offers no delete
     * button.
     */
    override fun setProgressVisibility(update: Boolean, delete: Boolean) {
        remove_progress?.gone(!isDeleteAlarmButtonVisible() || delete)
        progress?.gone(update)
        add_button?.hide(!update)
        add_button?.isEnabled = delete
        add_button?.alpha = if (delete) 1f else .6f
        setDeleteEnabled(update, delete)
    }

    override fun foundDisabledDuplicates() {
        showToast(context, R.string.error_alarm_saved_but_another_disabled)
    }

    override fun foundDuplicates() {
        showToast(context, R.string.error_alarm_saved_but_another_active)
    }

    /**
     * The item's visibility follows delete. Its enabled state and full 255 icon alpha follow
     * update; otherwise it is disabled at 150.
     */
    private fun setDeleteEnabled(update: Boolean, delete: Boolean) {
        toolbar.menu?.findItem(R.id.delete)?.let {
            it.isVisible = delete
            if(update) {
                it.isEnabled = true
                it.icon.alpha = 255
            } else {
                it.isEnabled = false
                it.icon.alpha = 150
            }
        }
    }

    protected abstract fun getNavigationSource(): AlarmsRouter.ToListSource

    @DrawableRes
    protected abstract fun getNavigationIcon(): Int

    @StringRes
    protected abstract fun getSaveButtonTitle(): Int

    protected abstract fun isDeleteAlarmButtonVisible(): Boolean

    protected abstract fun toolbarTitle(alarm: UserAlarm): String

    /**
     * With this behavior only the visible tab reaches RESUMED, and the other tab is held at
     * STARTED.
     */
    inner class Adapter(fm: FragmentManager, context: Context) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The tab count comes from this array. Adding a tab therefore needs both a name here and a
         * branch in getItem.
         */
        private val names = arrayOf(
            string(context, R.string.tab_alarm).uppercase(),
            string(context, R.string.tab_alarm_quality).uppercase()
        )

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Index 0 is the window tab, and every other index gives the quality tab. Both
                // tabs receive this fragment's mvpDelegate and mAlarmId.
                0 -> AlarmWindowFragment.newInstance(mAlarmId, mvpDelegate)
                else -> AlarmQualityFragment.newInstance(mAlarmId, mvpDelegate)
            }
        }

        override fun getCount(): Int {
            return names.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return names[position]
        }
    }
}
