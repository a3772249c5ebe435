/*
 * Shows the user's weight entries as a list and closes itself when there are none or loading
 * fails. The presenter is injected by Moxy, and it feeds entries and units into init through
 * WeightHistoryView. The floating button adds an entry, and each row's options menu edits an entry
 * or deletes it. Adding and editing go through a WeightEditModule; deleting goes to the presenter.
 * onCreate inflates the layout and wires listeners and insets only when the SDK is initialized.
 * onDestroy undoes that wiring only if the binding was actually created.
 */
package com.syraren.healbegobe.ui.graph.weight

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityWeightHistoryBinding
import com.syraren.healbegobe.presentation.presenters.weight.WeightHistoryPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.viewmodel.graph.toWeight
import com.syraren.healbegobe.presentation.views.weight.WeightHistoryView
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.components.sectionsrecycler.SectionsRecyclerAdapter
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.graph.weight.adapters.OnWeightItemMenuClickListener
import com.syraren.healbegobe.ui.graph.weight.adapters.WeightsHistoryAdapter
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight

import moxy.presenter.InjectPresenter

class WeightHistoryActivity : BaseActivity(), WeightHistoryView,
        OnWeightItemMenuClickListener,
        SectionsRecyclerAdapter.OnItemClickListener<Weight> {

    companion object {

        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun start(context: Context) =
                context.startActivity(Intent(context, WeightHistoryActivity::class.java))
    }

    private lateinit var binding: ActivityWeightHistoryBinding
    /**
     * Holds the exact listener instance that bind adds, so that unbind can remove that same object
     * later.
     */
    private var fabScrollingBehavior: RecyclerView.OnScrollListener? = null

    private var mAdapter: WeightsHistoryAdapter? = null

    @InjectPresenter
    internal lateinit var mPresenter: WeightHistoryPresenter

    private var mPopupMenu: PopupMenu? = null

    override fun setMPopupMenu(distanceMenu: PopupMenu) {
        mPopupMenu = distanceMenu
    }
    private var mWeightEditModule: WeightEditModule? = null
    private lateinit var mWeightUnits: WeightUnits

    /**
     * Opens the row's options menu, anchored on its options view; if the row has no such view, the
     * click does nothing.
     */
    override fun onItemClick(parent: RecyclerView, view: View, item: Weight, position: Int) {
        view.findViewById<View>(R.id.options)?.also {
            onWeightMenuClick(it, item)
        }
    }

    /**
     * The edit module is null before onCreate finishes or after onDestroy, so an edit request at
     * those times is ignored.
     */
    override fun onEditClick(weightInfoEntity: HDWeight) {
        mWeightEditModule?.editWeight(this, weightInfoEntity)
    }

    override fun onDeleteClick(weightInfoEntity: HDWeight) {
        mPresenter.deleteWeightInfo(weightInfoEntity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here leaves binding uninitialized and the edit module null; this is why
        // onDestroy checks isInitialized.
        if (!sdkInitialized) return

        binding = ActivityWeightHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bind()

        // The base padding and margin are captured before any insets are applied, so each inset
        // pass adds to the original value instead of stacking. For example, padding 16 plus an
        // inset of 48 gives 64 on every pass, not 112.
        val recyclerBottomPadding = binding.recycler.paddingBottom
        val fab = binding.fab
        val defBottomMargin = (fab.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        WindowInsetsHelper.attach(binding.root, applyInsets = { systemBarsInsets, _ ->
            binding.appBarLayout.setPaddings(top = systemBarsInsets.top)
            binding.recycler.setPaddings(bottom = systemBarsInsets.bottom + recyclerBottomPadding)
            fab.layoutParams = (fab.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = defBottomMargin + systemBarsInsets.bottom
            }
        })

        (binding.recycler.itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false

        binding.toolbar.setNavigationOnClickListener { finish() }

        mWeightEditModule = WeightEditModule.create(supportFragmentManager)
    }

    private fun bind() {
        binding.fab.setOnClickListener {
            mWeightEditModule?.addWeight(this)
        }

        // A negative dy (scrolling back toward the top) shows the button and a positive dy hides
        // it; dy of 0 leaves it as it is.
        val fabScrollingBehavior = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                when {
                    dy < 0 -> if (!binding.fab.isShown) binding.fab.show()
                    dy > 0 -> if (binding.fab.isShown) binding.fab.hide()
                }
            }
        }
        binding.recycler.addOnScrollListener(fabScrollingBehavior)
        // The local val shadows the field, so the instance is stored explicitly for unbind.
        this.fabScrollingBehavior = fabScrollingBehavior
    }

    override fun init(weights: List<HDWeight>, weightUnits: WeightUnits) {
        // An empty list closes the screen rather than showing an empty list.
        if (weights.isEmpty()) {
            finish(); return
        }
        mWeightUnits = weightUnits
        // Entries that are already Weight are reused as they are; any other HDWeight is converted
        // with toWeight.
        val list = weights.map { it as? Weight ?: it.toWeight() }
        // The first call creates the adapter with the current units and registers this activity
        // for clicks. Later calls only swap the items in the existing adapter.
        mAdapter.let {
            if (it == null) {
                binding.recycler.adapter = WeightsHistoryAdapter(
                        this, list, mWeightUnits
                ).also {
                    it.setOnItemClickListener(this)
                }.also { mAdapter = it }
            } else it.setItems(list)
        }
    }

    /**
     * Shows the no-data message for a long toast, then closes the screen.
     */
    override fun onError() {
        Toast.makeText(this, R.string.no_weight_data_available, Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * The edit module is released first. The scroll listener, the adapter and the insets helper
     * are then detached, but only when onCreate got far enough to inflate the binding.
     */
    override fun onDestroy() {
        mWeightEditModule?.onDestroy()
        mWeightEditModule = null
        if (::binding.isInitialized) {
            unbind()
            binding.recycler.adapter = null
            WindowInsetsHelper.detach(binding.root)
        }
        mAdapter = null
        super.onDestroy()
    }

    private fun unbind() {
        fabScrollingBehavior?.let { binding.recycler.removeOnScrollListener(it) }
        fabScrollingBehavior = null
    }

}
