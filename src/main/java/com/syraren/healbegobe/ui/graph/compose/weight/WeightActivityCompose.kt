/*
 * Hosts the weight section as Compose content inside an activity that has its own Koin activity
 * scope. start() closes any open "weight_scope" before it launches the activity. onDestroy closes
 * that scope again, so each launch begins without one from an earlier instance. onCreate stops
 * before setContent if the base activity reports the SDK is not initialized. Otherwise it hands
 * the fragment manager, a lazily built drawing holder and a back callback to WeightNavHost.
 */
package com.syraren.healbegobe.ui.graph.compose.weight

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightNavHost
import org.koin.android.ext.android.getKoin
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent

class WeightActivityCompose : BaseActivity(), AndroidScopeComponent {

    companion object {
        fun start(context: Context) {
            // Drop any weight scope left over from a previous session
            KoinJavaComponent.getKoin().getScopeOrNull("weight_scope")?.close()
            val intent = Intent(context, WeightActivityCompose::class.java)
            // The options bundle applies the enter_from_right / exit_to_left transition to this
            // launch.
            ContextCompat.startActivity(
                context,
                intent,
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.enter_from_right,
                    R.anim.exit_to_left
                ).toBundle()
            )
        }
    }

    override val scope: Scope by activityScope()
    /**
     * It is first read inside setContent, so it is never built when onCreate returns early.
     */
    private val drawingHolder:WeightDrawingHolderCompose by lazy { WeightDrawingHolderCompose(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the SDK not ready, the activity stays open with no content, since nothing here
        // finishes it.
        if (!sdkInitialized) {
            return
        }
        setContent {
            WeightNavHost(
                fm = supportFragmentManager,
                drawingHolder = drawingHolder,
                onBack = {
                    onBackPressed()
                }
            )
        }
    }

    override fun onDestroy() {
        // This runs before super.onDestroy(), which matches the close done in start().
        getKoin().getScopeOrNull("weight_scope")?.close()
        super.onDestroy()
    }
}
