/*
 * Shows service information for the linked sensor and offers a device reset and a log upload. The
 * presenter pushes state through updateData, and the buttons call back into it. A reset runs only
 * after a confirmation dialog, while log sending starts a service directly. When sdkInitialized is
 * false, onCreate skips all view setup, so onDestroy checks that the binding exists before
 * cleaning up.
 */
package com.syraren.healbegobe.ui.gobepage

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityServiceInfoBinding
import com.syraren.healbegobe.main.service.LogUploadingReceiver
import com.syraren.healbegobe.main.service.UploadLogIntentService
import com.syraren.healbegobe.presentation.presenters.ServiceInformationPresenter
import com.syraren.healbegobe.presentation.views.ServiceInformationView
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import moxy.presenter.InjectPresenter

class ServiceInformationActivity : BaseActivity(), ServiceInformationView {

    private lateinit var binding : ActivityServiceInfoBinding

    @InjectPresenter
    internal lateinit var mPresenter: ServiceInformationPresenter

    /**
     * resetDevice runs only on the positive button. Cancel has a null listener, so it just closes
     * the dialog.
     */
    private fun onEraseClick() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.warning)
            .setMessage(R.string.reset_warning_text)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.reset) { _, _ ->
                mPresenter.resetDevice()
            }
            .show()
    }

    private fun storeData() {
        // The receiver is registered on the application context, not on this activity, before the
        // upload service is started.
        applicationContext.registerReceiver(LogUploadingReceiver, IntentFilter("com.syraren.action.LogUploading"))
        UploadLogIntentService.sendLogs(this)
        Toast.makeText(this, R.string.logs_uploading_started, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before inflating, which leaves binding uninitialized. This is the case the
        // isInitialized check in onDestroy guards.
        if (!sdkInitialized) {
            return
        }

        binding = ActivityServiceInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bind()

        // Captured once so that each insets pass adds to the layout's own padding instead of
        // piling up. With 16 px of padding and a 48 px inset, every pass sets 64 px, not 64 and
        // then 112.
        val initialScrollViewPaddingBottom = binding.scrollView.paddingBottom

        WindowInsetsHelper.attach(
            binding.root,
            applyInsets = { bodyInsets, _ ->
                binding.appBarLayout.setPaddings(
                    top = bodyInsets.top
                )

                binding.scrollView.setPaddings(
                    bottom = bodyInsets.bottom + initialScrollViewPaddingBottom
                )
            }
        )
    }

    private fun bind() {
        binding.eraseBtn.setOnClickListener { onEraseClick() }
        binding.sendLogsBtn.setOnClickListener { storeData() }
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onDestroy() {
        // Skips cleanup when onCreate returned early because the SDK was not initialized.
        if (::binding.isInitialized) {
            unbind()
            WindowInsetsHelper.detach(binding.root)
        }
        super.onDestroy()
    }

    private fun unbind() {
        binding.eraseBtn.setOnClickListener(null)
        binding.sendLogsBtn.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)
    }

    override fun updateData(serviceInfo: ServiceInfo, isConnected: Boolean) {
        // An empty MAC counts as no linked sensor. Every field then shows "---" and the sensor
        // section is hidden.
        val isInfoAvailable = (serviceInfo.mac.isNotEmpty())
        // Checked in order, so "not linked" wins even if isConnected is true.
        val statusDeviceText = when {
            !isInfoAvailable -> R.string.device_not_linked
            isConnected -> R.string.connected
            else -> R.string.not_connected
        }
        binding.connectionStatusText.setText(statusDeviceText)

        binding.serialNumberText.text = if (isInfoAvailable) serviceInfo.sensorId else "---"
        binding.funcFirmwareText.text =
            if (isInfoAvailable) serviceInfo.funcFirmwareVersion else "---"
        binding.bleFirmwareText.text =
            if (isInfoAvailable) serviceInfo.bleFirmwareVersion else "---"
        binding.baseFirmwareText.text =
            if (isInfoAvailable) serviceInfo.baseFirmwareVersion else "---"
        binding.macAddressText.text = if (isInfoAvailable) serviceInfo.mac else "---"
        binding.sensorApiText.text = if (isInfoAvailable) serviceInfo.apiVersion else "---"
        binding.sensorInf.gone(!isInfoAvailable)
        // The erase row is hidden while disconnected, and the button is dimmed to half alpha and
        // disabled as well.
        binding.eraseLo.gone(!isConnected)
        binding.eraseBtn.alpha = if (isConnected) 1.0F else 0.5F
        binding.eraseBtn.isEnabled = isConnected
        binding.content.requestLayout()
    }

    override fun showResetMessage() {
        Toast.makeText(this, R.string.reset_suc, Toast.LENGTH_LONG).show()
    }

    /**
     * The presenter uses this to turn log sending on or off.
     */
    override fun setSendLogsButtonEnabled(enabled: Boolean) {
        binding.sendLogsBtn.isEnabled = enabled
    }

    override fun showErrorMessage() {
        Toast.makeText(this, R.string.reset_err, Toast.LENGTH_LONG).show()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ServiceInformationActivity::class.java))
        }
    }
}
