/*
 * Shows a dialog of hint pages in a RecyclerView, one page per HintType entry, with a circle
 * indicator under it. The adapter renders each page and passes button taps back to the fragment.
 * The fragment may forward a tap to HintsViewModel or SupportViewModel, and every tap then closes
 * the dialog. A PagerSnapHelper and SnapOnScrollListener turn scrolling into page-change
 * callbacks, which update the view model and redraw the indicator. The view model's currentPage
 * picks the starting page once, and onDismiss releases the objects that bind created.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartHintsDialogBinding
import com.syraren.healbegobe.databinding.PagerQuickStartHintBinding
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.SupportViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.HintsViewModel
import com.syraren.healbegobe.ui.common.base.BaseVMDialogFragment
import com.syraren.healbegobe.ui.common.components.widget.CircleIndicatorDrawingHolder
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.formatter.isEsLocale
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.tools.dimen
import com.syraren.healbegobe.ui.common.tools.string
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.component.KoinComponent

class HintsFragment : BaseVMDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDismiss; bind and unbind run only while it is non-null,
     * so they are skipped after dismissal.
     */
    private var binding: FragmentQuickStartHintsDialogBinding? = null

    /**
     * Its circle count is the number of hint types and its active circle follows the snapped page;
     * set to null in unbind.
     */
    private var drawingHolder: CircleIndicatorDrawingHolder? = null
    /**
     * Kept in fields so unbind detaches exactly the helper and listener that bind attached.
     */
    private var snapHelper: PagerSnapHelper? = null
    private var onScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Filled on the first page change, so the dimension is looked up once per fragment instance.
     */
    private var dialogWidth: Int? = null

    // Shared with the activity: the support button closes this dialog while the e-mail's details load.
    private val supportViewModel: SupportViewModel by sharedViewModel()
    /**
     * Receives page selections and location-settings taps; its currentPage supplies the starting
     * page.
     */
    private val viewModel: HintsViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme while dropping the title bar.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentQuickStartHintsDialogBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the assertion cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.bind()
    }

    /**
     * Wires the adapter with the tap handler, then the snap helper and its listener. Example: a
     * swipe that settles on page 2 ends in onPositionChange(2), which reports page 2 to the view
     * model and redraws the indicator with circle 2 active.
     */
    private fun FragmentQuickStartHintsDialogBinding.bind() {
        drawingHolder = CircleIndicatorDrawingHolder(root.context).apply {
            setCountSafe(HintType.values().size)
        }

        // Tells the RecyclerView its size may change with its content, which pairs with the
        // re-measure SnapOnScrollListener does when scrolling stops.
        pager.setHasFixedSize(false)
        // Only TURN_ON_LOCATION and CONTACT_TO_SUPPORT trigger an action; the other types reach
        // the dismiss call alone.
        pager.adapter = HintsAdapter { type ->
            when (type) {
                HintType.TURN_ON_LOCATION -> viewModel.goToLocationSettings()
                HintType.CONTACT_TO_SUPPORT -> {
                    // The e-mail route is taken only when isEsLocale holds for the configuration's
                    // current locale.
                    if (isEsLocale(requireContext().resources.configuration.getCurrentLocale())) {
                        supportViewModel.goToSupportEmail()
                    } else {
                        supportViewModel.goToSupport()
                    }
                }
                else -> Unit
            }

            // Unlike dismiss(), this does not throw if the fragment state has already been saved.
            dismissAllowingStateLoss()
        }
        snapHelper = PagerSnapHelper()
        onScrollListener = pager.attachSnapHelperWithListener(
            snapHelper!!,
            object : OnSnapPositionChangeListener {
                override fun onPositionChange(position: Int) {
                    viewModel.pageSelected(position)
                    drawingHolder?.setActiveCircleIndexSafe(position)

                    // The indicator drawable is rebuilt at the cached width on every change; after
                    // unbind drawingHolder is null, so the drawable would be set to null.
                    val width = dialogWidth ?: indicator.context.dimen(R.dimen.dialog_width).also {
                        dialogWidth = it
                    }
                    indicator.drawable = drawingHolder?.getDrawable(width)
                }
            }
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Back presses close the dialog; the callback is tied to viewLifecycleOwner, so it is
        // removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@HintsFragment.dismiss()
                }
            })

        observeViewModel()
    }

    /**
     * Lets only the first currentPage emission move the pager, so later emissions do not override
     * the user's own scrolling.
     */
    private var initialPageHasSet = false

    private fun observeViewModel() {
        // The page count is given to the view model before currentPage is observed.
        viewModel.setPagesCount(HintType.values().size)

        viewModel.currentPage.observe(viewLifecycleOwner) { page ->
            if (!initialPageHasSet) {
                // Clamp the requested page into the range of hint pages
                val destination = when {
                    page < 0 -> 0
                    // With four hint types, a requested page of 7 becomes 3 and -1 becomes 0.
                    page >= HintType.values().size -> HintType.values().lastIndex
                    else -> page
                }

                binding?.pager?.apply {
                    val size = adapter?.itemCount ?: 0
                    // If the adapter is missing or shorter than the clamped index, no scroll
                    // happens, but the flag is still set.
                    if (destination in 0 until size) {
                        scrollToPosition(destination)
                    }
                }

                initialPageHasSet = true
            }
        }
    }

    /**
     * View-bound objects are released before the superclass dismisses; nulling binding makes later
     * binding?.bind or unbind calls do nothing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        binding?.unbind()
        binding = null

        super.onDismiss(dialog)
    }

    private fun FragmentQuickStartHintsDialogBinding.unbind() {
        drawingHolder = null
        // Must run before the fields are nulled, since it reads snapHelper and onScrollListener.
        pager.detachSnapHelperWithListener(snapHelper, onScrollListener)
        snapHelper = null
        onScrollListener = null
        pager.adapter = null
    }

    /**
     * Returns the listener so the caller can store it and remove it later.
     */
    private fun RecyclerView.attachSnapHelperWithListener(
        snapHelper: SnapHelper,
        onSnapPositionChangeListener: OnSnapPositionChangeListener
    ): RecyclerView.OnScrollListener {
        snapHelper.attachToRecyclerView(this)
        val listener = SnapOnScrollListener(
            snapHelper,
            onSnapPositionChangeListener
        )
        addOnScrollListener(listener)
        return listener
    }

    private fun RecyclerView.detachSnapHelperWithListener(
        snapHelper: SnapHelper?,
        listener: RecyclerView.OnScrollListener?
    ) {
        // Passing null detaches the snap helper from whatever RecyclerView it was attached to.
        snapHelper?.attachToRecyclerView(null)
        listener?.let { removeOnScrollListener(it) }
    }

    override val viewModels: List<BaseViewModel>
        get() = listOf(supportViewModel, viewModel)

    companion object {
        fun start(context: Context) {
            // Shows a new instance, with no tag, on the fragment manager of the activity that
            // IntentUtils resolves from the context.
            HintsFragment().show(IntentUtils.getFragmentActivity(context).supportFragmentManager, null)
        }
    }

    /**
     * Each entry is one page, and its ordinal is its page position. hint1 is an optional single
     * string. hint2 holds the paragraphs joined into the second text view.
     */
    enum class HintType(
        @DrawableRes val icon: Int,
        @ColorRes val backgroundTint: Int,
        @StringRes val title: Int,
        @StringRes val buttonText: Int,
        @StringRes val hint1: Int?,
        @StringRes vararg val hint2: Int
    ) {
        TURN_ON_GOBE(
            icon = R.drawable.ic_wristband,
            backgroundTint = R.color.primarycolor,
            title = R.string.e60_syraren_not_found,
            buttonText = R.string.understood,
            hint1 = R.string.make_sure,
            hint2 = *intArrayOf(
                R.string.gobe3_charge_advice,
                R.string.gobe2_advice
            )
        ),
        TURN_ON_LOCATION(
            icon = R.drawable.ic_location,
            backgroundTint = R.color.teal,
            title = R.string.geo_request,
            buttonText = R.string.settings_menu,
            hint1 = null,
            hint2 = *intArrayOf(R.string.requires_location_services)
        ),
        TURN_OFF_OTHER_DEVICES(
            icon = R.drawable.ic_link_off,
            backgroundTint = R.color.main_purple,
            title = R.string.disconnect_request,
            buttonText = R.string.understood,
            hint1 = null,
            hint2 = *intArrayOf(R.string.multiconnection_advice)
        ),
        CONTACT_TO_SUPPORT(
            icon = R.drawable.ic_contact_support,
            backgroundTint = R.color.orangey_red,
            title = R.string.contact_support,
            buttonText = R.string.support,
            hint1 = null,
            hint2 = *intArrayOf(R.string.contact_support_desc)
        )
    }

    /**
     * Binds position n to HintType.values()[n], so the pages follow the enum's declaration order.
     */
    class HintsAdapter(
        private val onItemClickListener: (type: HintType) -> Unit
    ) : RecyclerView.Adapter<HintsAdapter.HintViewHolder>(), KoinComponent {

        override fun getItemCount(): Int {
            return HintType.values().size
        }

        class HintViewHolder(
            private val hintBinding: PagerQuickStartHintBinding
        ) : RecyclerView.ViewHolder(hintBinding.root) {

            @SuppressLint("UseCompatLoadingForDrawables")
            fun bind(type: HintType, onItemClickListener: (HintType) -> Unit) {
                with(hintBinding) {
                    val context = root.context
                    icon.setImageDrawable(context.getDrawable(type.icon))
                    icon.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, type.backgroundTint))
                    title.setText(type.title)

                    // The hint1 view is hidden when the type has none; otherwise its text is set
                    // on the next line.
                    hint1.gone(type.hint1 == null)
                    type.hint1?.let(hint1::setText)

                    // Several hint2 strings are joined by "\n\n", and the span sizes only the
                    // second newline, in pixels. Example: strings A and B give A, \n\n, B. A
                    // single string is used as is, and an empty hint2 gives null text.
                    hint2.text = if (type.hint2.size > 1) {
                        val separator = SpannableString("\n\n")
                        val separatorSize = context.dimen(R.dimen.hints_paragraph_top_margin)
                        separator.setSpan(
                            AbsoluteSizeSpan(separatorSize, false),
                            1,
                            separator.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        type.hint2.foldIndexed(SpannableStringBuilder()) { index, acc, stringRes ->
                            acc.append(context.string(stringRes))

                            if (index != type.hint2.lastIndex) {
                                acc.append(separator)
                            }

                            acc
                        }
                    } else {
                        type.hint2.firstOrNull()?.let(context::string)
                    }

                    button.setText(type.buttonText)
                    // The click reports this holder's type, so every page's button routes through
                    // the single fragment handler.
                    button.setOnClickListener {
                        onItemClickListener.invoke(type)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintViewHolder {
            return HintViewHolder(
                PagerQuickStartHintBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: HintViewHolder, position: Int) {
            holder.bind(HintType.values()[position], onItemClickListener)
        }
    }

    /**
     * Reports a page change only when the snap target differs from the last one reported. Because
     * it starts at NO_POSITION, the first scroll always reports.
     */
    private class SnapOnScrollListener(
        private val snapHelper: SnapHelper,
        private val listener: OnSnapPositionChangeListener
    ) : RecyclerView.OnScrollListener() {

        private var position = RecyclerView.NO_POSITION

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // When scrolling stops, the pager is measured with unspecified specs and a layout is
            // requested, so its size is recomputed for the page now shown.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                recyclerView.requestLayout()
            }
        }

        /**
         * Called on every scroll step, so the comparison stops repeated reports for the same page.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val snapPosition = getSnapPosition(snapHelper, recyclerView)

            if (position != snapPosition) {
                listener.onPositionChange(snapPosition)
                position = snapPosition
            }
        }

        /**
         * Returns NO_POSITION when there is no layout manager or no view to snap to, and that
         * value is then passed to the listener like a page.
         */
        private fun getSnapPosition(snapHelper: SnapHelper, view: RecyclerView): Int {
            val layoutManager = view.layoutManager ?: return RecyclerView.NO_POSITION
            val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
            return layoutManager.getPosition(snapView)
        }
    }

    interface OnSnapPositionChangeListener {

        fun onPositionChange(position: Int)
    }
}
