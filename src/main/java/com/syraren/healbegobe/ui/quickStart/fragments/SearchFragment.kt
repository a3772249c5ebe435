/*
 * Shows the quick-start device search screen, driven by a shared SearchViewModel: scan progress
 * and hint text, a list of found devices, a repeat-scan button and a warning dialog before a
 * selection is confirmed. onCreateView inflates the binding, onViewCreated wires the adapter,
 * scroll elevation and window insets, and onActivityCreated registers back handling and starts
 * observing the view model's LiveData. onResume tells the view model once per created view that it
 * is attached, and onDestroyView undoes the wiring and resets that flag. Device lists go from the
 * view model through SearchAdapter.setData into an AsyncListDiffer, and taps on rows go back to
 * viewModel.deviceIsSelected.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartSearchBinding
import com.syraren.healbegobe.databinding.RecyclerItemFoundWristbandBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.SearchViewModel
import com.syraren.healbegobe.presentation.viewmodel.quickStart.FoundDevice
import com.syraren.healbegobe.ui.common.components.BtDialog
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment

import java.util.concurrent.atomic.AtomicBoolean

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

class SearchFragment : BaseQuickStartFragment(), KoinComponent {

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks read it through ?. so any
     * that fire after the view is gone do nothing.
     */
    private var binding: FragmentQuickStartSearchBinding? = null
    /**
     * Filled on the first non-zero scroll and never reset, so the dimension is read once per
     * fragment instance, not once per view.
     */
    private var headerElevation: Float? = null

    private val viewModel: SearchViewModel by sharedViewModel()

    /**
     * Reset in onDestroyView so that a recreated view calls viewAttached again.
     */
    private val viewHasBeenAttached = AtomicBoolean(false)

    @SuppressLint("FragmentLiveDataObserve", "SetTextI18n")
    private fun observeViewModel() {
        // While scanning, the progress is shown and the icon and repeat button are hidden; when
        // scanning stops, the hint is two strings joined by a newline.
        viewModel.scanningInProgress.observe(viewLifecycleOwner) { inProgress ->
            binding?.let { binding ->
                binding.progress.hide(!inProgress)
                binding.icon.hide(inProgress)
                binding.button.gone(inProgress)

                if (inProgress) {
                    binding.hint.setText(R.string.searching_devices_nearby)
                } else {
                    binding.hint.setText(
                            binding.hint.context.string(R.string.search_complete) + "\n" +
                            binding.hint.context.string(R.string.select_gobe_device)
                    )
                }
            }
        }

        viewModel.foundDevices.observe(viewLifecycleOwner) { foundDevices ->
            val devices = foundDevices?.contentIfNotHandled ?: return@observe
            val adapter = binding?.recycler?.adapter
            (adapter as? SearchAdapter)?.setData(devices)
        }

        // The dialog only forwards the choice when OK is pressed, passing true as the second
        // argument; cancelling leaves the selection unsent.
        viewModel.showForgetExplanation.observe(viewLifecycleOwner) {
            val explanation = it?.contentIfNotHandled ?: return@observe
            context?.let { context ->
                BtDialog.warn(
                    context,
                    R.string.warning,
                    context.string(
                        R.string.unpair_warning,
                        explanation.selectedDevice.name,
                        explanation.defaultDeviceName
                    ),
                    R.string.continue_start,
                    R.string.cancel
                ) { pressedOk ->
                    if (pressedOk) {
                        viewModel.deviceIsSelected(explanation.selectedDevice, true)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentQuickStartSearchBinding
            .inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            bind(it)

            // The layout's own bottom padding is captured once, so each insets callback sets base
            // plus inset instead of adding up: with base 16 and inset 48, every call gives 64, not
            // 64 and then 112.
            val paddingBottom = it.content.paddingBottom
            WindowInsetsHelper.attach(it.root, false, false, { insets, _ ->
                binding?.apply {
                    appBarLayout.setPaddings(top = insets.top)
                    content.setPaddings(bottom = paddingBottom + insets.bottom)
                }
            })
        }
    }

    private fun bind(binding: FragmentQuickStartSearchBinding) {
        binding.recycler.adapter = SearchAdapter { foundDevice ->
            viewModel.deviceIsSelected(foundDevice, false)
        }
        binding.scrollView
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                val header = this.binding?.header ?: return@OnScrollChangeListener
                // Flat at the top (scrollY 0); any other offset uses the cached appbar_elevation
                // value.
                val elevation = if (scrollY != 0) {
                    headerElevation = headerElevation ?: v.context.dimenFloat(R.dimen.appbar_elevation)
                    headerElevation ?: 0f
                } else {
                    0f
                }
                header.elevation = elevation
            })
        // Row taps pass false to deviceIsSelected, while the dialog confirmation passes true.
        binding.button.setOnClickListener { viewModel.repeatScan() }
        binding.toolbar.setNavigationOnClickListener { viewModel.close() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Enabled from the start and tied to viewLifecycleOwner, so back presses go to the view
        // model only while this view exists.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            })
        observeViewModel()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // peekContent reads the last list even if the observer already handled it, so a recreated
        // view still shows the devices.
        val adapter = binding?.recycler?.adapter as? SearchAdapter ?: return
        val foundDevices = viewModel.foundDevices.value?.peekContent() ?: return

        adapter.setData(foundDevices)
    }

    override fun onResume() {
        super.onResume()
        // Notify the view model only once per created view
        if (!viewHasBeenAttached.get()) {
            // Posting defers viewAttached to a later main-thread message, after onResume has
            // returned; the flag is set only once that call has run.
            Handler(Looper.getMainLooper()).post {
                synchronized(viewHasBeenAttached) {
                    viewModel.viewAttached()
                    viewHasBeenAttached.compareAndSet(false, true)
                }
            }
        }
    }

    /**
     * Adapter, listeners and insets are detached and the flag cleared before super, so no view
     * callback outlives the binding.
     */
    override fun onDestroyView() {
        binding?.let {
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null
        viewHasBeenAttached.set(false)
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartSearchBinding) {
        binding.recycler.adapter = null
        binding.button.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)
    }

    /**
     * Hands the base class the one view model this screen uses.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() {
        return listOf(viewModel)
    }

    /**
     * Row clicks are passed the bound FoundDevice, and the fragment maps them to deviceIsSelected.
     */
    class SearchAdapter(
        private val onItemClickListener: (foundDevice: FoundDevice) -> Unit
    ) : RecyclerView.Adapter<SearchAdapter.FoundDeviceViewHolder>(), KoinComponent {

        class FoundDeviceViewHolder(
            private val foundDeviceBinding: RecyclerItemFoundWristbandBinding
        ) : RecyclerView.ViewHolder(foundDeviceBinding.root) {
            fun bind(
                foundDevice: FoundDevice, onItemClickListener: (foundDevice: FoundDevice) -> Unit
            ) = with(foundDeviceBinding) {
                name.text = foundDevice.name
                // The paired marker is removed from layout unless the device is saved.
                paired.gone(!foundDevice.saved)
                itemView.setOnClickListener {
                    onItemClickListener(foundDevice)
                }
            }
        }

        companion object {
            /**
             * Rows are matched by mac, and only name and saved, the two fields a row displays,
             * decide whether a matched row is rebound.
             */
            private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FoundDevice>() {
                override fun areItemsTheSame(oldItem: FoundDevice, newItem: FoundDevice): Boolean {
                    return oldItem.mac == newItem.mac
                }

                @SuppressLint("DiffUtilEquals")
                override fun areContentsTheSame(oldItem: FoundDevice, newItem: FoundDevice): Boolean {
                    return oldItem.name == newItem.name
                            && oldItem.saved == newItem.saved
                }
            }
        }

        /**
         * Diffs run on the executor registered in Koin under that name, and the results are
         * applied to this adapter through AdapterListUpdateCallback.
         */
        private val differ = AsyncListDiffer(
            AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder(DIFF_CALLBACK).setBackgroundThreadExecutor(
                get(qualifier = named("syraren_app_executor"))
            ).build()
        )

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): FoundDeviceViewHolder {
            return FoundDeviceViewHolder(
                RecyclerItemFoundWristbandBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(foundDevices: List<FoundDevice>) {
            // An empty list is submitted as null, which clears the rows; a non-empty one is copied
            // with toList, so later changes to the caller's list do not reach the differ.
            differ.submitList(if (foundDevices.isEmpty()) null else foundDevices.toList())
        }

        override fun onBindViewHolder(holder: FoundDeviceViewHolder, position: Int) {
            // Positions outside the current list leave the holder as it was instead of throwing.
            differ.currentList.getOrNull(position)?.let { foundDevice ->
                holder.bind(foundDevice, onItemClickListener)
            }
        }
    }

}
