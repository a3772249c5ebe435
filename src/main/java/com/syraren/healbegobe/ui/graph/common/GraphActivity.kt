/*
 * Base screen for a pager of graphs with tabs at indexes 0 to 6, a toolbar with a help item, and
 * an optional footer. Subclasses supply the title, help page, adapter and optionally a footer
 * layout, and they can style or react to the footer through the open hooks. onCreate reads the
 * "daysBefore" extra, picks the starting tab, and wires pager, tabs, toolbar, footer and window
 * insets. Tab callbacks track the previous and current tab and forward the selection to the
 * adapter. onDestroy detaches the listeners only if onCreate got far enough to create the binding.
 */
package com.syraren.healbegobe.ui.graph.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityGraphPagerBinding
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.foolViewPager
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.help.HelpActivity
import com.syraren.healbegobe.ui.help.HelpPages

abstract class GraphActivity : BaseActivity(), Toolbar.OnMenuItemClickListener, TabLayout.OnTabSelectedListener {

    protected abstract val toolbarTitle: Int
    protected abstract val help: HelpPages
    protected abstract val pagerAdapter: GraphAdapter<*>

    /**
     * -1 means no footer; it also decides whether the bottom inset is applied as footer padding.
     */
    protected open val footerLayout: Int = -1

    protected lateinit var binding: ActivityGraphPagerBinding

    /**
     * Readable by subclasses but only set from the intent extra in onCreate.
     */
    protected var daysBack: Int = 0
        private set
    private var previousSelected = 0
    private var currentSelected = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves binding uninitialized, which is why onDestroy checks
        // isInitialized.
        if (!sdkInitialized) return
        binding = ActivityGraphPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        daysBack = intent.getIntExtra("daysBefore", 0)
        // Counts back from tab 6: the net result is 6 - daysBack, so daysBack 0 starts on tab 6
        // and daysBack 2 starts on tab 4.
        previousSelected = 6 - daysBack - 1
        previousSelected += 1
        currentSelected = previousSelected
        with(binding) {
            pager.offscreenPageLimit = 3
            pagerAdapter.apply {
                setCurrentSelected(previousSelected)
                pager.foolViewPager(this, previousSelected)
            }
            tabLayout.setupWithViewPager(pager)
            tabLayout.addOnTabSelectedListener(this@GraphActivity)
            // Selection is posted so that it runs after setupWithViewPager has built the tabs.
            tabLayout.post {
                tabLayout.getTabAt(previousSelected)?.select()
            }
            toolbar.setNavigationOnClickListener { finish() }
            toolbar.setTitle(toolbarTitle)
            toolbar.inflateMenu(R.menu.graph_menu)
            toolbar.setOnMenuItemClickListener(this@GraphActivity)

            if (footerLayout != -1) {
                footer.show()
                shadow.show()
                LayoutInflater.from(this@GraphActivity)
                    .inflate(footerLayout, footer, true)
                    .apply { isClickable = true }
                customizeFooterView(footer.getChildAt(0))
            }
            footer.setOnClickListener {
                onFooterClick(it.context)
            }
            WindowInsetsHelper.attach(
                root, applyInsets = { systemInsets, _ ->
                    binding.stub.layoutParams.height = systemInsets.top
                    if (footerLayout != -1) binding.footer.setPaddings(bottom = systemInsets.bottom)
                    pagerAdapter.applyWindowInsets(systemInsets)
                }
            )
        }
    }

    protected open fun customizeFooterView(footerView: View) {}

    protected open fun onFooterClick(context: Context) {}

    fun refreshTabs() {
        // Retitles tabs 0 to 6 from the adapter's current page titles; missing tabs are skipped.
        for (i in 0..6) {
            binding.tabLayout.getTabAt(i)?.also {
                it.text = binding.pager.adapter?.getPageTitle(i)
            }
        }
        (binding.pager.adapter as? GraphAdapter<*>)?.zeroDayAtStart()
    }

    override fun onDestroy() {
        if (::binding.isInitialized) {
            binding.apply {
                tabLayout.removeOnTabSelectedListener(this@GraphActivity)
                toolbar.setOnMenuItemClickListener(null)
                WindowInsetsHelper.detach(root)
            }
        }
        super.onDestroy()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let { previousSelected = it.position }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab is treated as tab 0.
        currentSelected = tab?.position ?: 0
        (binding.pager.adapter as? GraphAdapter<*>)?.onTabSelected(currentSelected)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.info -> {
                openHelpPage()
                true
            }
            else -> false
        }
    }

    private fun openHelpPage() {
        HelpActivity.start(this, help)
    }

    companion object
}
