/*
 * Builds the three alert dialogs for a firmware update that cannot go on: no update available,
 * update failed, and no internet connection. Each dialog is shown at once. Its buttons run
 * functions passed in by the caller, so the caller decides what retry and abort do. The two
 * messages that point to support put the support mail string into a formatted resource.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.common.SupportViewModel
import com.syraren.healbegobe.ui.common.components.widget.SyrarenAlertDialog
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.formatter.isEsLocale
import com.syraren.healbegobe.ui.common.tools.string

object FirmwareDialogs {

    fun noUpdatesAvailableDialog(
      context: Context,
      supportViewModel: SupportViewModel,
      withExit: Boolean,
      abortFunction: () -> Unit
    ) {
        val message = context.string(R.string.update_unavailable_desc, context.string(R.string.support_mail))

        SyrarenAlertDialog.Builder(context)
          .setTitle(R.string.no_updates)
          .setMessage(message)
          .setPositiveButton(R.string.syraren_support) {
              // Under a locale that isEsLocale accepts, the support button opens email support.
              // Otherwise it opens the general support route. withExit is passed on in both cases.
              if (isEsLocale(context.resources.configuration.getCurrentLocale()))
                supportViewModel.goToSupportEmail(withExit)
              else supportViewModel.goToSupport(withExit)
          }
          .setNegativeButton(R.string.cancel_update, abortFunction)
          .show()
    }

    fun updateFailedDialog(context: Context, retryFunction: () -> Unit, abortFunction: () -> Unit) {
        // The support mail is built into the failure text so the user sees where to write.
        val message = context.string(R.string.fw_final_error_stat, context.string(R.string.support_mail))

        SyrarenAlertDialog.Builder(context)
          .setTitle(R.string.fw_final_error)
          .setMessage(message)
          .setPositiveButton(R.string.retry, retryFunction)
          .setNegativeButton(R.string.abort_update, abortFunction)
          .show()
    }

    fun noInternetConnectionDialog(context: Context, retryFunction: () -> Unit, abortFunction: () -> Unit) {
        SyrarenAlertDialog.Builder(context)
          .setTitle(R.string.check_internet_connection)
          .setMessage(R.string.connection_failed)
          .setPositiveButton(R.string.retry) { retryFunction() }
          .setNegativeButton(R.string.cancel_update, abortFunction)
          .show()
    }
}
