/*
 * Shows a dialog for entering a wristband name and relays the result through a
 * WristbandNamePresenter. Text edits go to presenter.nameChanged, and the presenter replies
 * through updateButtonState to enable or disable OK. OK, or the keyboard's Done action while OK is
 * enabled, sends the text to presenter.storeData. The presenter then drives showProgress and
 * either onError or goForward, which logs an analytics event, passes the name to the callback set
 * in the companion show, and dismisses. Listeners are attached in onViewCreated and detached in
 * onDestroyView.
 */
package com.syraren.healbegobe.ui.gobepage

import android.content.Context
import android.os.Bundle
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DialogFragmentSetGoBeNameBinding
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.WristbandNamePresenter
import com.syraren.healbegobe.presentation.views.WristbandNameView
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.gone
import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter

class SetGoBeNameDialogFragment : MvpAppCompatDialogFragment(), WristbandNameView,
    TextView.OnEditorActionListener {

    @InjectPresenter
    internal lateinit var presenter: WristbandNamePresenter

    /**
     * Holds the view binding between onCreateView and the view's destruction; every view-touching
     * callback goes through it with a null check.
     */
    private var binding: DialogFragmentSetGoBeNameBinding? = null
    /**
     * The watcher is kept so unbind can remove this exact instance, since
     * removeTextChangedListener matches by reference.
     */
    private var onNameTextChangedListener: TextWatcher? = null
    private var onGoBeNameSetListener: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DialogFragmentSetGoBeNameBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_NoPadding)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The Done key only submits when OK is enabled, so the presenter's validation also gates
        // keyboard submission; returning false lets the default editor handling run.
        if (binding != null && binding!!.btnOk.isEnabled && actionId == EditorInfo.IME_ACTION_DONE) {
            binding!!.btnOk.performClick()
            return true
        } else {
            return false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
    }

    private fun bind() {
        binding?.apply {
            val onClose = View.OnClickListener { dismiss() }
            topLayout.setOnClickListener(onClose)
            btnClose.setOnClickListener(onClose)
            // The empty listener consumes taps on the card, so they are not passed to a clickable
            // view behind it that would close the dialog.
            card.setOnClickListener { }

            btnOk.setOnClickListener {
                // A null text means nothing is stored and the dialog stays open.
                name.text?.toString()?.let { presenter.storeData(it) }
            }
            onNameTextChangedListener = TextWatcherHelper.onTextChanged { presenter.nameChanged(it) }
            onNameTextChangedListener?.let { name.addTextChangedListener(it) }
            name.setOnEditorActionListener(this@SetGoBeNameDialogFragment)
        }
    }

    override fun onDestroyView() {
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        binding?.apply {
            topLayout.setOnClickListener(null)
            btnClose.setOnClickListener(null)
            btnOk.setOnClickListener(null)
            // The watcher is removed and the field cleared together, so a later unbind does
            // nothing more.
            onNameTextChangedListener?.run {
                name.removeTextChangedListener(this)
                onNameTextChangedListener = null
            }
            name.setOnEditorActionListener(null)
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // The tag lookup stops a second copy from being added while one is already in the manager.
        if (fragmentManager.findFragmentByTag(tag()) == null) {
            show(fragmentManager, tag())
        }
    }

    override fun init(name: String) {
        binding?.apply {
            this.name.setText(name)
            // Puts the cursor at the end of the prefilled name, for example at position 5 for a
            // five-letter name.
            this.name.setSelection(name.length)
        }
    }

    override fun showProgress(inProgress: Boolean) {
        binding?.apply {
            // While a save runs, the progress indicator and the OK button are toggled in opposite
            // directions, and closing is disabled.
            progress.gone(!inProgress)
            btnOk.gone(inProgress)
            btnClose.isEnabled = !inProgress
        }
    }

    override fun updateButtonState(enabled: Boolean) {
        binding?.apply {
            btnOk.isEnabled = enabled
        }
    }

    override fun onError() {
        context?.apply {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_LONG).show()
        }
    }

    override fun goForward(name: String) {
        Analytics.logEvent(AnalyticsEvents.WRISTBAND_RENAME)
        name?.apply {
            onGoBeNameSetListener?.invoke(this)
        }
        dismiss()
    }

    companion object {
        fun tag() = SetGoBeNameDialogFragment::class.java.canonicalName

        /**
         * The callback is stored on the new instance before it is shown; goForward invokes it with
         * the saved name.
         */
        fun show(context: Context, onGoBeNameSet: ((String) -> Unit)?): SetGoBeNameDialogFragment {
            val dialog = SetGoBeNameDialogFragment()
            dialog.onGoBeNameSetListener = onGoBeNameSet
            val fm = IntentUtils.getFragmentActivity(context).supportFragmentManager
            dialog.show(fm)
            return dialog
        }
    }
}
