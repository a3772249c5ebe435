/*
 * Shows the user's weight goal history in a list. The presenter pushes goals and units through
 * init, which builds a GoalsHistoryAdapter on the first call and refreshes its items on later
 * calls. onCreate inflates the layout and applies window insets as padding on the app bar and the
 * list. onDestroy undoes the adapter and inset wiring. An empty goal list closes the screen.
 */
package com.syraren.healbegobe.ui.graph.weight

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syraren.healbegobe.databinding.ActivityWeightGoalHistoryBinding
import com.syraren.healbegobe.presentation.presenters.weight.WeightGoalsHistoryPresenter
import com.syraren.healbegobe.presentation.views.weight.WeightGoalsHistoryView
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.graph.weight.adapters.GoalsHistoryAdapter
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import moxy.presenter.InjectPresenter

class WeightGoalsHistoryActivity : BaseActivity(), WeightGoalsHistoryView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WeightGoalsHistoryActivity::class.java))
        }
    }

    private lateinit var binding: ActivityWeightGoalHistoryBinding
    private var mAdapter: GoalsHistoryAdapter? = null

    @InjectPresenter lateinit var mPresenter: WeightGoalsHistoryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the SDK is not ready, no layout is inflated and binding stays uninitialized, which
        // onDestroy checks for.
        if (!sdkInitialized) return

        binding = ActivityWeightGoalHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This is read once from the layout so each insets pass adds to the same base instead of
        // piling up. For example, 16 px of padding plus a 48 px inset gives 64 px every time.
        val recyclerPaddingBottom = binding.recycler.paddingBottom

        WindowInsetsHelper.attach(binding.root, applyInsets = { insets, _ ->
            binding.appBarLayout.setPaddings(top = insets.top)
            binding.recycler.setPaddings(bottom = recyclerPaddingBottom + insets.bottom)
        })
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun init(weightGoals: List<HDWeightGoal>, weightUnits: WeightUnits) {
        if (weightGoals.isEmpty()) {
            finish()
            return
        }

        // Units are used only when the adapter is first built; later calls hand over just the new
        // goals.
        mAdapter.let {
            if (it == null) {
                mAdapter = GoalsHistoryAdapter(
                    this, weightUnits, weightGoals
                ).also { binding.recycler.adapter = it }
            } else {
                it.setItems(weightGoals)
            }
        }
    }

    override fun onDestroy() {
        if (::binding.isInitialized) {
            binding.recycler.adapter = null
            WindowInsetsHelper.detach(binding.root)
        }
        mAdapter = null
        super.onDestroy()
    }
}
