/*
 * Shows the user's alarms in a RecyclerView and passes clicks, enable toggles, swipe deletions and
 * the add button to a LOCAL list presenter, which sends state back through init and the other view
 * callbacks. Views and listeners are set up in onViewCreated and released in onDestroyView, and
 * the presenter is attached in onResume. Swipe-to-delete is attached only while no error state is
 * shown. An indefinite snackbar reports that alarms are updating on the wristband, and while it is
 * up the floating button is moved up by the snackbar's height and later moved back.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.AlarmsListPresenter
import com.syraren.healbegobe.presentation.presenters.AlarmsPresenter
import com.syraren.healbegobe.presentation.views.AlarmsListView
import com.syraren.healbegobe.presentation.views.AlarmsView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.SnackbarUtils
import com.syraren.healbegobe.ui.common.getVisible
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.graph.sleep.AlarmsListAdapter
import com.syraren.healbegobe.ui.graph.sleep.AlarmsRouter
import com.syraren.healbegobe.ui.graph.sleep.SwipeController
import com.syraren.healbegobe.ui.graph.sleep.SwipeControllerActions
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.utils.safe
import timber.log.Timber
import com.syraren.healbegobe.ui.common.components.showToast

class AlarmsListFragment : BaseMvpFragment(), AlarmsListView, AlarmsView, NavigationListener, AlarmsListAdapter.OnAlarmClickListener {

    /**
     * Built again for each view in onViewCreated and set to null in onDestroyView, so swipe and
     * init calls after teardown do nothing to it.
     */
    private var adapter: AlarmsListAdapter? = null
    /**
     * Not null only while swipe-to-delete is active: init creates it when there is no error state
     * and removes it when there is one.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    @InjectPresenter
    internal lateinit var presenter: AlarmsListPresenter

    /**
     * Bound with the GLOBAL presenter type, unlike the LOCAL list presenter above; in this
     * fragment it is only assigned and never called.
     */
    @InjectPresenter(type = PresenterType.GLOBAL)
    lateinit var mAlarmsPresenter: AlarmsPresenter

    /**
     * Read from the platform's short animation time in bind and used as the duration of the
     * floating button's animation; it is 0 until the view exists.
     */
    internal var shortAnimTime: Int = 0
        private set
    /**
     * Holds the single wristband-updating snackbar; null means none is shown, which lets the next
     * visible=true call create a new one.
     */
    private var snackBar: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_alarm_list, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind uses requireView, so it can only run once the view is attached, which is the case
        // here.
        bind()

        adapter = AlarmsListAdapter(this)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        (view.findViewById<RecyclerView>(R.id.recycler)
            .itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ActivityWindowManager.adjustNavigationBarByPadding(view.findViewById(R.id.recycler))
        ActivityWindowManager.adjustNavigationBarByMargins(view.findViewById<FloatingActionButton>(R.id.fab))
    }

    private fun bind() {
        shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        requireView().findViewById<FloatingActionButton>(R.id.fab)
            .setOnClickListener {
                presenter.tryToAddNewAlarm()
            }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                activity?.finish()
            }
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
    }

    override fun onPause() {
        // The button stays hidden after a pause until init shows it again with no error state.
        requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
        super.onPause()
    }

    override fun onStop() {
        // Dismissing here triggers the manual-dismiss callback that moves the button back, and
        // clearing the field lets the next visible call build a new snackbar.
        snackBar?.dismiss()
        snackBar = null
        super.onStop()
    }

    override fun onDestroyView() {
        // Detaching the helper stops it from handling touches on the list before the list is torn
        // down.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null

        requireView().findViewById<RecyclerView>(R.id.recycler)?.let {
            // Removes index 0 once for each decoration; for example, with 2 decorations the loop
            // runs for i=2 and i=1 and removes both.
            for (i in it.itemDecorationCount downTo 1) {
                it.removeItemDecorationAt(0)
            }
            // The adapter holds this fragment as its click listener, so both the list's reference
            // to it and the field are cleared.
            it.adapter = null

            adapter = null
        }

        // Clears the button and toolbar listeners while requireView still works, so it must run
        // before super.onDestroyView.
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        requireView().findViewById<FloatingActionButton>(R.id.fab)?.setOnClickListener(null)
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(null)
    }

    /**
     * Example: an empty list with no error shows the empty stub, hides the list, shows the button
     * and creates the swipe helper if none exists; with an error the adapter is disabled, the
     * button is hidden and swipe is removed.
     */
    override fun init(alarms: List<UserAlarm>, isErrorStateVisible: Boolean) {
        requireView().findViewById<TextView>(R.id.no_alarms_stub).gone(alarms.isNotEmpty())
        requireView().findViewById<RecyclerView>(R.id.recycler).gone(alarms.isEmpty())
        adapter?.update(alarms)
        adapter?.isDisabled = isErrorStateVisible

        if (isErrorStateVisible) {
            requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab).show()
        }

        if (isErrorStateVisible) {
            itemTouchHelper?.attachToRecyclerView(null)
            itemTouchHelper = null
        } else if (itemTouchHelper == null) {
            itemTouchHelper = ItemTouchHelper(createSwipeController()).apply {
                attachToRecyclerView(requireView().findViewById(R.id.recycler))
            }
        }

        // Scrolls back to the top after each non-empty update.
        if (!alarms.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
        }

    }

    override fun onAlarmItemClick(view: View, mUserAlarm: UserAlarm) {
        // The presenter turns the chosen alarm into the index that the router uses to open it.
        goEditAlarm(view, presenter.onAlarmSelect(mUserAlarm))
    }

    override fun goAddAlarm() {
        (activity as? AlarmsRouter)?.let {
            // Passes -1 instead of an existing alarm index and uses the floating button as the
            // view the router starts from; nothing happens if the activity is not an AlarmsRouter.
            it.goNewAlarm(requireView().findViewById(R.id.fab), -1)
        }
    }

    private fun goEditAlarm(clickedView: View, index: Int) {
        (activity as? AlarmsRouter)?.let {
            it.goExistingAlarm(clickedView, index)
        }
    }

    override fun tooManyAlarms(maxCount: Int) {
        showToast(context, getString(R.string.alarm_too_many, maxCount))
    }

    override fun setAlarmsUpdatingOnWristbandVisibility(isVisible: Boolean) {
        Timber.d("isVisible $isVisible")
        // Repeated visible=true calls keep the snackbar already shown; visible=false always
        // dismisses it and clears the field, even if none exists.
        if (snackBar == null && isVisible) {
            snackBar = Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.root), R.string.wristband_alarms_updating, Snackbar.LENGTH_INDEFINITE).addCallback(
                snackBarCallback()
            )
            snackBar!!.show()
        } else if (!isVisible) {
            snackBar?.dismiss()
            snackBar = null
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * The error state arrives through the AlarmsView side and is handed to the list presenter,
     * which decides the next state.
     */
    override fun changeErrorState(visible: Boolean) {
        presenter.errorStateChanged(visible)
    }

    override fun onAlarmEnabledChange(position: Int, isEnabled: Boolean) {
        presenter.enableDisableAlarm(position, isEnabled)
    }

    override fun onError(@StringRes message: Int) {
        showToast(context, message)
    }

    private fun createSwipeController(): ItemTouchHelper.Callback {
        return SwipeController(requireView().findViewById(R.id.recycler), object :
            SwipeControllerActions() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
                adapter?.let {
                    // The position is read and the item fetched before deleteEntity, because
                    // removing the row changes the positions after it.
                    val adapterPosition = viewHolder.adapterPosition
                    presenter.deleteItem(it.getItemAt(adapterPosition))
                    it.deleteEntity(adapterPosition)
                    // Shows or hides the empty stub at once instead of waiting for the next init
                    // call.
                    val isEmpty = it.itemCount == 0
                    requireView().findViewById<TextView>(R.id.no_alarms_stub).gone(!isEmpty)
                    requireView().findViewById<RecyclerView>(R.id.recycler).gone(isEmpty)
                }
            }
        })
    }


    private fun snackBarCallback(): Snackbar.Callback {
        return object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar) {
                super.onShown(sb)
                requireView().findViewById<FloatingActionButton>(R.id.fab)?.let { floatingActionButton ->
                    val translationY = -SnackbarUtils.getHeight(sb)
                    if (floatingActionButton.getVisible()) {
                        animateFab(translationY)
                    } else {
                        floatingActionButton.translationY = translationY.toFloat()
                    }
                }
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                when(event) {
                    // Only a manual dismissal, the kind dismiss() produces in this fragment, moves
                    // the button back; other dismiss events leave its translation unchanged.
                    Snackbar.Callback.DISMISS_EVENT_MANUAL -> {
                        requireView().findViewById<FloatingActionButton>(R.id.fab)?.let { floatingActionButton ->
                            val translationY = SnackbarUtils.getHeight(transientBottomBar)
                            if (floatingActionButton.visibility == View.VISIBLE) {
                                animateFab(translationY)
                            } else {
                                floatingActionButton.translationY = 0f
                            }
                        }
                    }
                }
            }

            /**
             * The animation moves relative to the current offset, so a shown call and a dismissed
             * call with the same height cancel each other out.
             */
            private fun animateFab(translationY: Int) {
                requireView().findViewById<FloatingActionButton>(R.id.fab).animate()
                    .translationYBy(translationY.toFloat())
                    .setDuration(shortAnimTime.toLong())
                    .setInterpolator(AccelerateInterpolator())
            }
        }
    }

    companion object {

        val TAG = AlarmsListFragment::class.java.canonicalName.safe

        fun newInstance(): Fragment {
            return AlarmsListFragment()
        }
    }
}
