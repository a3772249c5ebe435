/*
 * Hosts the weight screens and ties the Moxy-injected CheckGoalPresenter to the activity's Koin
 * scope id. A WeightNavigator is attached to the Cicerone router's holder only while the activity
 * is resumed. The "weight_scope" Koin scope is closed when the activity is destroyed.
 */
package com.syraren.healbegobe.ui.graph.weight

import android.os.Bundle
import com.syraren.healbegobe.presentation.presenters.weight.CheckGoalPresenter
import com.syraren.healbegobe.ui.common.base.BaseActivity
import moxy.MvpView
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope
import ru.terrakok.cicerone.Cicerone

class WeightActivity : BaseActivity(), MvpView, AndroidScopeComponent {
    companion object

    @InjectPresenter
    internal lateinit var presenter: CheckGoalPresenter


    override val scope: Scope by activityScope()
    override val scopeId: String
        get() = scope.id

    private val cicerone: Cicerone<WeightRouter> by inject()
    private val navigator = WeightNavigator(this, android.R.id.content)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finish() does not end onCreate, so the scope id below is still passed to the presenter.
        if (!sdkInitialized) {
            finish()
        }

        presenter.scopeId = scopeId
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here and removed in onPause, so router commands reach it only
        // while the activity is in front.
        cicerone.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        cicerone.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        // getScopeOrNull yields null when no such scope exists, so this line then does nothing.
        getKoin().getScopeOrNull("weight_scope")?.close()
        super.onDestroy()
    }
}
