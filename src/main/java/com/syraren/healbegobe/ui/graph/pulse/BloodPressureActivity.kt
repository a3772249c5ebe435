/*
 * Shows a blood pressure measurement screen driven by BloodPressurePresenter through the
 * BloodPressureView callbacks. The button asks the presenter to measure, and the presenter answers
 * with showProgress, postProgress, update or one of the error calls. Layout setup runs only after
 * the SDK check in onCreate, so onDestroy first checks that the binding exists. Back presses from
 * the system or the toolbar stop the presenter before finishing. Error toasts are throttled so
 * that a new one is not shown while one is still visible.
 */
package com.syraren.healbegobe.ui.graph.pulse

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityBloodPressureBinding
import com.syraren.healbegobe.presentation.presenters.BloodPressurePresenter
import com.syraren.healbegobe.presentation.views.BloodPressureView
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import java.util.concurrent.atomic.AtomicBoolean
import moxy.presenter.InjectPresenter

class BloodPressureActivity : BaseActivity(), BloodPressureView {

    companion object {
        /**
         * Opens the screen with a fade-in and fade-out transition instead of the default activity
         * animation.
         */
        fun start(context: Context) {
            val intent = Intent(context, BloodPressureActivity::class.java)
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            context.startActivity(intent, options.toBundle())
        }
    }

    private lateinit var binding: ActivityBloodPressureBinding

    @InjectPresenter
    internal lateinit var presenter: BloodPressurePresenter

    private var toast: Toast? = null

    /**
     * Set while a toast is on screen; it is read only on API 30 and later, where Toast callbacks
     * drive it.
     */
    private val toastIsVisible = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When sdkInitialized is false the binding is never inflated, which is why onDestroy
        // checks isInitialized.
        if (!sdkInitialized) return
        binding = ActivityBloodPressureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bind()

        // The margin from the layout is read once, before any insets arrive, so each inset pass
        // adds to the same base. A 16 px margin with a 48 px bottom inset gives 64 px on every
        // pass rather than growing on repeated passes.
        val buttonLayoutParams = binding.button.layoutParams as? ViewGroup.MarginLayoutParams
        val buttonBottomMargin = buttonLayoutParams?.bottomMargin ?: 0

        WindowInsetsHelper.attach(
            binding.root,
            applyInsets = { insets, _ ->
                binding.appBarLayout.setPaddings(top = insets.top)

                val buttonLayoutParams = binding.button.layoutParams as ViewGroup.MarginLayoutParams

                buttonLayoutParams.bottomMargin = buttonBottomMargin + insets.bottom

                binding.button.layoutParams = buttonLayoutParams
            }
        )

        // Stops the presenter before finishing; the toolbar's navigation button goes through the
        // same dispatcher, so both paths stop it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                presenter.stop()
                finish()
            }
        })
    }

    private fun bind() {
        binding.button.setOnClickListener { presenter.measure() }
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun onDestroy() {
        if (::binding.isInitialized) {
            unbind()
            WindowInsetsHelper.detach(binding.root)
        }
        toast = null
        super.onDestroy()
    }

    private fun unbind() {
        binding.button.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)
    }

    /**
     * Fills the pressure pattern string with the systolic value first, then the diastolic value.
     */
    override fun update(bloodPressure: BloodPressure) {
        binding.pressure.text = string(
            R.string.pressure_pattern,
            bloodPressure.systolic,
            bloodPressure.diastolic
        )
    }

    override fun showMeasurementImpossibleError() {
        showToast(R.string.measurement_impossible)
    }

    override fun showMeasureFailedError() {
        showToast(R.string.measurement_failed)
    }

    private fun showToast(@StringRes titleId: Int) {
        // On API 30 and later the flag set by the toast callbacks decides. On older versions the
        // view of the last shown toast is checked for window visibility, which is false when no
        // toast has been shown yet.
        val isVisible = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            toastIsVisible.get()
        } else {
            @Suppress("DEPRECATION")
            toast?.view?.windowVisibility == View.VISIBLE
        }
        if (!isVisible) {
            val toast = Toast.makeText(this, titleId, Toast.LENGTH_LONG)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast.addCallback(object : Toast.Callback() {
                    override fun onToastShown() {
                        toastIsVisible.compareAndSet(false, true)
                    }

                    override fun onToastHidden() {
                        // Clears the flag and drops this callback, so the finished toast no longer
                        // holds it.
                        toastIsVisible.compareAndSet(true, false)
                        toast.removeCallback(this)
                    }
                })
            } else {
                // Kept only below API 30 so that the next call can inspect its view.
                this.toast = toast
            }
            toast.show()
        }
    }

    override fun postProgress(progress: Int) {
        binding.progress.progress = progress
    }

    override fun showProgress(show: Boolean) {
        // While show is true, the text asks the user to sit back and the button is disabled with
        // an in-progress label; when show is false, the button offers to repeat the measurement.
        binding.text.setText(
            if (show) R.string.please_sit_back
            else R.string.current_pressure
        )
        binding.pressure.gone(show)
        binding.button.isEnabled = !show
        binding.button.setText(
            if (show) R.string.measurement_in_progress
            else R.string.repeat_measurement
        )
    }

    override fun onMeasurementError() {
        // Returns the screen to its starting state: start label, enabled button, hidden pressure
        // and progress reset to zero.
        binding.text.setText(R.string.please_sit_back)
        binding.pressure.gone()
        binding.button.isEnabled = true
        binding.button.setText(R.string.start_measurement)
        binding.progress.progress = 0
    }
}
