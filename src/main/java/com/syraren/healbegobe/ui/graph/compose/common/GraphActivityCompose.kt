/*
 * Base screen for a seven-page graph pager with tabs, a toolbar with back navigation and a help
 * menu item, and an optional footer. Subclasses supply the pager adapter, title, help pages and,
 * optionally, a footer layout with its setup and click handling. The companion start method passes
 * the "daysBefore" extra, which onCreate reads back to choose the pager index. Window insets then
 * pad the app bar at the top and either the footer or the pager at the bottom.
 */
package com.syraren.healbegobe.ui.graph.compose.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityGraphPagerComposeBinding
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.foolViewPager
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.graph.common.GraphAdapter
import com.syraren.healbegobe.ui.graph.compose.help.HelpActivityCompose
import com.syraren.healbegobe.ui.help.HelpPages

abstract class GraphActivityCompose : BaseActivity(), Toolbar.OnMenuItemClickListener {

    companion object {
        /**
         * The extra key must match the one read in onCreate, and cls should be a subclass of this
         * activity.
         */
        fun start(context: Context, daysBefore: Int, cls: Class<*>) {
            val intent = Intent(context, cls)
            intent.putExtra("daysBefore", daysBefore)
            context.startActivity(intent)
        }
    }

    protected lateinit var binding: ActivityGraphPagerComposeBinding
    private var daysBack = 0

    @LayoutRes
    protected open fun getFooterLayout(): Int {
        // -1 means no footer: the footer stays hidden and the bottom inset goes to the pager
        // instead.
        return -1
    }

    protected open fun customizeFooterView(footerView: View) {}

    protected open fun onFooterClick(context: Context) {}

    protected abstract fun getPagerAdapter(): GraphAdapterCompose<*>

    protected abstract fun getToolbarTitle(): Int

    protected abstract fun getHelp(): HelpPages

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves binding uninitialized, which is why onDestroy checks isInitialized
        // before touching it.
        if (!sdkInitialized) return
        binding = ActivityGraphPagerComposeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra gives 0.
        daysBack = intent.getIntExtra("daysBefore", 0)

        // With seven pages, keeping three on each side alive means every page stays alive while
        // the middle page is shown.
        binding.pager.offscreenPageLimit = 3
        // Index 7 - daysBack - 1 maps daysBack 0 to page 6, the last one, and daysBack 6 to page
        // 0.
        binding.pager.foolViewPager(adapter = getPagerAdapter(), 7 - daysBack - 1)
        binding.tabLayout.setupWithViewPager(binding.pager)

        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_gray)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.toolbar.setTitle(getToolbarTitle())

        binding.toolbar.inflateMenu(R.menu.graph_menu_compose)

        binding.toolbar.setOnMenuItemClickListener(this)

        if (getFooterLayout() != -1) {
            binding.footer.show()
            binding.shadow.show()
            val rootView =
                LayoutInflater.from(this).inflate(getFooterLayout(), binding.footer, true)
            rootView.isClickable = true
            customizeFooterView(binding.footer.getChildAt(0))
        }

        // The listener is set even without a footer layout, when the footer is not shown.
        binding.footer.setOnClickListener { onFooterClick(it.context) }

        // consume = false leaves the insets available to child views.
        WindowInsetsHelper.attach(binding.root, consume = false, applyInsets = { systemBarsInsets, _ ->
            binding.appBarLayout.setPaddings(top = systemBarsInsets.top)
            if (getFooterLayout() != -1) {
                binding.footer.setPaddings(bottom = systemBarsInsets.bottom)
            } else {
                binding.pager.setPaddings(bottom = systemBarsInsets.bottom)
            }
        })
    }

    /**
     * Rewrites the titles of all seven tabs from the adapter's current page titles.
     */
    fun refreshTabs() {
        for (i in 0 until 7) {
            binding.tabLayout.getTabAt(i)?.text = binding.pager.adapter?.getPageTitle(i)
        }
        (binding.pager.adapter as? GraphAdapter<*>)?.zeroDayAtStart()
    }

    override fun onDestroy() {
        if (this::binding.isInitialized) {
            binding.toolbar.setOnMenuItemClickListener(null)
        }
        super.onDestroy()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the info item is handled. Returning false for other items reports them as
        // unhandled.
        if (item.itemId == R.id.info) {
            openHelpPage()
            return true
        }
        return false
    }

    private fun openHelpPage() {
        HelpActivityCompose.start(this, getHelp())
    }
}
