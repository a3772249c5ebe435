/*
 * Shows the opening screen of the enter flow: a continue button and a sign-in control that pass
 * control to the hosting EnterActivity, plus a tappable purchase text. The binding exists from
 * onCreateView to onDestroyView. onViewCreated wires the clicks, builds the link and hooks the
 * window insets, and onDestroyView detaches the insets hook before dropping the binding.
 */
package com.syraren.healbegobe.ui.enter.fragments

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentSignStartBinding
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.enter.EnterActivity

class SignStartFragment : BaseMvpFragment() {
    private var binding: FragmentSignStartBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FragmentSignStartBinding.inflate(inflater, container, false)
        .apply { binding = this }
        .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            bind(this)
            initBuyLink(this)
            initTint(this)
        }
    }

    private fun bind(binding: FragmentSignStartBinding) {
        binding.run {
            // If the host is not an EnterActivity, the safe cast yields null and the tap does
            // nothing.
            button.setOnClickListener {
                (activity as? EnterActivity)?.onContinueButtonPressed()
            }
            signIn.setOnClickListener {
                (activity as? EnterActivity)?.onLoginButtonPressed()
            }
        }
    }

    private fun initTint(binding: FragmentSignStartBinding) {
        // Baseline margins are captured once, so repeated inset passes add the inset to the layout
        // value rather than to an already shifted one.
        val logoStartMargin = (binding.logo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val buyLinkStartMargin = (binding.buyIt.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        WindowInsetsHelper.attach(
            root = binding.root,
            applyInsets = { insets, _ ->
                this.binding?.apply {
                    val logoParams = logo.layoutParams as ViewGroup.MarginLayoutParams
                    logoParams.topMargin = insets.top + logoStartMargin
                    logo.layoutParams = logoParams
                    val buyLinkParams = buyIt.layoutParams as ViewGroup.MarginLayoutParams
                    // Unlike the caption-aware restore screen, the bottom inset is always added
                    // here, and the second callback argument is ignored.
                    buyLinkParams.bottomMargin = insets.bottom + buyLinkStartMargin
                    buyIt.layoutParams = buyLinkParams
                }
            }
        )
    }

    private fun initBuyLink(binding: FragmentSignStartBinding) {
        val context = binding.root.context
        val buyLink = context.getString(R.string.buy_link)
        // The buy_link text is substituted into the buy_it format string to form the visible
        // sentence.
        val buyText = SpannableString.valueOf(context.getString(R.string.buy_it, buyLink))
        // The span runs from 0 to the full length, so a tap anywhere in the sentence opens
        // buy_address, not just on the substituted part.
        buyText.setSpan(URLSpan(context.getString(R.string.buy_address)), 0, buyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.buyIt.apply {
            text = buyText
            // Without LinkMovementMethod, the URLSpan would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onDestroyView() {
        binding?.let {
            deinitTint(it)
        }
        binding = null
        super.onDestroyView()
    }

    private fun deinitTint(binding: FragmentSignStartBinding) {
        WindowInsetsHelper.detach(binding.root)
    }
}
