/*
 * Shows an editable name field with the keyboard already open and sends every text change to the
 * presenter's nameChanged, then sends the current text to storeData when the button is tapped. The
 * presenter answers through init, updateButtonState, showProgress, onError and goForward.
 * goForward hides the keyboard and asks the host activity, if it is a StartRouter, to open the
 * main screen. The text watcher and click listener are added in onViewCreated and removed in
 * onDestroyView, so they never outlive the view they were put on. Back presses take the same path
 * as the skip button.
 */
package com.syraren.healbegobe.ui.wristband

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.arellomobile.mvp.presenter.InjectPresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.WristbandNamePresenter
import com.syraren.healbegobe.presentation.views.WristbandNameView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.ViewUtils
import com.syraren.healbegobe.ui.common.components.SyrarenToast
import com.syraren.healbegobe.ui.common.components.SkipFragment
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.start.first_connect.StartRouter

import kotlinx.android.synthetic.main.fragment_set_go_be_name.view.*

class SetGoBeNameFragment : SkipFragment(), WristbandNameView, NavigationListener {
    // Set by the presenter binder before use; because it is lateinit, reading it before injection
    // throws.
    @InjectPresenter
    internal lateinit var mPresenter: WristbandNamePresenter

    companion object {
        fun instance(): Fragment {
            return SetGoBeNameFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_set_go_be_name, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keyboard opens on the name field as soon as the view exists.
        KeyboardHelper.showKeyboard(this.view!!.name)
        bind()
        initTint()
    }

    private fun initTint() {
        ActivityWindowManager.adjustStatusBarByMargins(view!!.title)
        ActivityWindowManager.adjustNavigationBarByMargins(view!!.skip_button)

    }

    private fun bind() {
        // The current text is read at tap time; if the field or its text is null, storeData is not
        // called.
        view!!.button.setOnClickListener { v -> view!!.name?.text?.toString()?.let { mPresenter.storeData(it) } }
        // The watcher is kept in a field so that unbind can remove this exact instance.
        onNameTextChanged = TextWatcherHelper
                .onTextChanged { s -> mPresenter.nameChanged(s) }
        view!!.name.addTextChangedListener(onNameTextChanged)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getSkipButton may return null, in which case the label is left unchanged.
        getSkipButton()?.setText(R.string.finish)
    }

    override fun onDestroyView() {
        // Listeners are removed before the base class tears the view down, while view is still
        // reachable.
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        view!!.button?.setOnClickListener(null)
        if (onNameTextChanged != null) {
            view!!.name?.removeTextChangedListener(onNameTextChanged)
            onNameTextChanged = null
        }
    }

    override fun onError() {
        SyrarenToast.showToast(activity, R.string.failed)
    }

    override fun showProgress(show: Boolean) {
        // The two views swap: show = true hides the button and shows progress, and show = false
        // does the opposite.
        ViewUtils.gone(view!!.progress, !show)
        ViewUtils.gone(view!!.button, show)
    }

    override fun updateButtonState(enable: Boolean) {
        view!!.button.isEnabled = enable
    }

    override fun goForward(savedName: String?) {
        (activity as? StartRouter)?.goMain()
        KeyboardHelper.hideKeyboard(view!!.name)
    }

    private var onNameTextChanged: TextWatcher? = null

    override fun onBackPressed(): Boolean {
        onSkipButtonClick()
        // Back acts like tapping the skip button, and true reports the press as handled.
        return true
    }

    override fun init(name: String) {
        view!!.name.setText(name)
        // Puts the cursor after the prefilled text, so "Band" gives selection 4.
        view!!.name.setSelection(name.length)
    }
}
