/*
 * Shows the user's alarms as a list with an add button, per-item enable toggles and
 * swipe-to-delete, and passes each user action to AlarmsListViewModel. onCreateView inflates the
 * binding. onViewCreated builds the adapter, divider and inset handling, then adds a one-shot
 * lifecycle observer that installs back handling and starts observing the view models. Observation
 * only starts if the host is not a BaseActivity or reports sdkInitialized. Connection state
 * controls the button, the adapter's disabled state and the swipe helper, while the alarm list
 * drives the adapter and the empty stub. onDestroyView reverses all of this and nulls the binding,
 * so callbacks that check binding do nothing afterwards.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.snackbar.Snackbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentAlarmsListBinding
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsListViewModel
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.base.BaseVMFragment
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.graph.sleep.alarms.helpers.SwipeController
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings

class AlarmsListFragment : BaseVMFragment() {

    internal val viewModel: AlarmsListViewModel by viewModel()

    /**
     * Obtained with Koin's sharedViewModel, so it is scoped to the host activity and its
     * connection state is shared beyond this fragment.
     */
    private val alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel by sharedViewModel()

    /**
     * Set in onCreateView and cleared in onDestroyView, so no view reference outlives the
     * fragment's view.
     */
    private var binding: FragmentAlarmsListBinding? = null
    private var snackbar: Snackbar? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private var adapter: AlarmsListAdapter? = null

    /**
     * Holds the last tapped item's view, recorded before viewModel.edit runs, and is reset to null
     * in onDestroyView.
     */
    var alarmView: View? = null
        private set

    val fab: View? get() = binding?.fab

    override val viewModels: List<BaseViewModel> get() = listOf(viewModel)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentAlarmsListBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The enter transition waits until the parent's first pre-draw pass, so it starts after
        // the list has been laid out.
        postponeEnterTransition()

        (view.parent as? ViewGroup)?.doOnPreDraw { startPostponedEnterTransition() }

        binding?.let { binding ->
            bind(binding)

            // The first callback handles an item tap for editing; the second handles the item's
            // enable switch.
            adapter = AlarmsListAdapter(
                { alarmItemView: View, userAlarm: UserAlarm ->
                    alarmView = alarmItemView
                    viewModel.edit(userAlarm)
                },
                { userAlarm: UserAlarm, enabled: Boolean ->
                    viewModel.setEnabled(userAlarm, enabled)
                }
            ).also { adapter ->
                binding.recycler.adapter = adapter

                // Uses the layout manager's orientation for the divider, and falls back to
                // vertical when it is not a LinearLayoutManager.
                val orientation = (binding.recycler.layoutManager as? LinearLayoutManager)?.orientation
                    ?: MaterialDividerItemDecoration.VERTICAL
                binding.recycler.addItemDecoration(
                    MaterialDividerItemDecoration(binding.root.context, orientation)
                )
            }

            // Base values are captured once, so each inset pass adds to the original value instead
            // of stacking. For example, padding 16 plus a bottom inset of 48 gives 64 on every
            // pass, not 112 on the second.
            val originalRecyclerBottomPadding = binding.recycler.paddingBottom
            val originalFabBottomMargin = (binding.fab.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0

            // The lambda reads the fragment's current binding, not the captured one, so inset
            // passes after onDestroyView change nothing.
            WindowInsetsHelper.attach(
                root = binding.root,
                applyInsets = { insets: Insets, compositionFinished: Boolean ->
                    this@AlarmsListFragment.binding?.let { binding ->
                        binding.appBarLayout.setPaddings(top = insets.top)
                        binding.recycler.setPaddings(bottom = originalRecyclerBottomPadding + insets.bottom)
                        binding.fab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            bottomMargin = originalFabBottomMargin + insets.bottom
                        }
                    }
                }
            )
        }

        // The fragment is already created here, so the lifecycle dispatches onCreate to this
        // observer as soon as it is added. The observer then removes itself, so the body runs once
        // per view.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                lifecycle.removeObserver(this)

                // Tied to viewLifecycleOwner, so the back callback is dropped with the view and a
                // new one is added for each new view.
                requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() = viewModel.onBackPressed()
                })

                var attachViewModel = true

                // Observing starts only when the SDK is already initialized
                (activity as? BaseActivity)?.let {
                    // When the SDK is not initialized, this view neither observes anything nor
                    // calls viewAttached.
                    if (!it.sdkInitialized) attachViewModel = false
                }

                if (attachViewModel) {
                    observeViewModel()
                    // Called after the observers are registered, so the values it produces reach
                    // the UI.
                    viewModel.viewAttached()
                }
            }
        })
    }

    private fun bind(binding: FragmentAlarmsListBinding) {
        binding.fab.setOnClickListener { viewModel.add() }
        binding.toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    override fun onDestroyView() {
        snackbar?.dismiss()
        snackbar = null

        detachSwipeController()

        binding?.let { binding ->
            binding.recycler.apply {
                // The count is read once when the loop starts, and index 0 is removed that many
                // times, which clears every decoration.
                for (i in itemDecorationCount downTo 1) {
                    removeItemDecorationAt(0)
                }
                // Inside apply this is the RecyclerView's adapter; the fragment's own field is
                // cleared on the next step.
                adapter = null
            }
            this.adapter = null

            unbind(binding)

            WindowInsetsHelper.detach(binding.root)

            alarmView = null
        }
        binding = null

        super.onDestroyView()
    }

    private fun observeViewModel() {
        alarmsConnectionStateViewModel.isConnectionEstablished.observe(viewLifecycleOwner) { isConnectionEstablished ->
            binding?.let { binding ->
                binding.fab.run { if (isConnectionEstablished)  show() else hide() }
                // While disconnected, the button is hidden, the items are disabled and swiping is
                // turned off.
                adapter?.setDisabled(!isConnectionEstablished)
                if (isConnectionEstablished) {
                    // Safe to repeat on each emission, because attachSwipeController returns early
                    // when a helper already exists.
                    attachSwipeController(binding)
                } else {
                    detachSwipeController()
                }
            }
        }
        // contentIfNotHandled makes each event show its toast at most once, even when it is
        // observed again.
        viewModel.tooManyAlarms.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let {
                context?.let { context ->
                    Toast.makeText(context, context.getString(R.string.too_many_alarms, it), Toast.LENGTH_LONG).show()
                }
            }
        }

        // A new instance is built on every observation, combining the connection and list view
        // models into one show or hide flag.
        ShowAlarmsUpdatingSnackbarViewModel(alarmsConnectionStateViewModel, viewModel).observe(viewLifecycleOwner) { show ->
            if (snackbar == null && show) {
                binding?.let {
                    snackbar = Snackbar.make(it.root, R.string.alarms_updating, Snackbar.LENGTH_INDEFINITE)
                        .setAnchorView(it.fab)
                        .also { it.show() }
                }
            } else if (!show) {
                snackbar?.dismiss()
                snackbar = null
            }
        }

        viewModel.alarms.observe(viewLifecycleOwner) { alarms ->
            binding?.let { binding ->
                adapter?.setData(alarms)

                // An empty list hides the recycler and shows the no-alarms stub; a non-empty list
                // does the reverse.
                binding.recycler.gone(alarms.isEmpty())
                binding.noAlarmsStub.gone(alarms.isNotEmpty())
            }
        }
    }

    private fun unbind(binding: FragmentAlarmsListBinding) {
        binding.fab.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)
    }

    private fun attachSwipeController(binding: FragmentAlarmsListBinding) {
        if (itemTouchHelper != null) return

        itemTouchHelper = ItemTouchHelper(createSwipeController(binding)).apply {
            attachToRecyclerView(binding.recycler)
        }
    }

    private fun detachSwipeController() {
        // Attaching to null detaches the helper from the recycler before the reference is dropped.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }

    private fun createSwipeController(binding: FragmentAlarmsListBinding): ItemTouchHelper.Callback {
        return SwipeController(
            binding.recycler,
            backgroundColor = ContextCompat.getColor(binding.recycler.context, R.color.validation_or_heart_red)
        ) { holder ->
            adapter?.run {
                // Position of the swiped holder within the adapter.
                val position = holder.absoluteAdapterPosition
                // Counted before deleteEntity, since the adapter may apply the removal later.
                val remainingCount = itemCount - 1
                // If no item exists at that position, remove is skipped, but deleteEntity still
                // runs.
                getItemAt(position)?.let { viewModel.remove(it) }
                deleteEntity(position)

                // For example, with one alarm left, itemCount 1 gives remainingCount 0, so the
                // stub is shown and the recycler is hidden straight away.
                val isEmpty = remainingCount == 0
                binding.noAlarmsStub.gone(isEmpty.not())
                binding.recycler.gone(isEmpty)
            }
        }
    }
}
