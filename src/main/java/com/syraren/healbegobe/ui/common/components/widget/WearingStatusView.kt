/*
 * A card that acts as an MVP view for wearing status and stores the latest status the presenter
 * reports, so analytics callers can read it. The host must call initMvpDelegate before attach. On
 * attach, a child Moxy delegate is made under the host's delegate and goes through create and
 * attach. On detach it saves state, detaches and is dropped, so each attach makes a fresh
 * delegate. The status callbacks only push a value into the subject and do not change what the
 * card shows.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import com.syraren.healbegobe.presentation.presenters.WearingStatusPresenter
import com.syraren.healbegobe.presentation.views.graph.WearingStatusMvpView
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter

class WearingStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCardView(context, attrs),
    WearingStatusMvpView {
    @InjectPresenter
    public lateinit var presenter: WearingStatusPresenter

    /**
     * BehaviorSubject keeps the last pushed value, and both getters read it.
     */
    private var analyticsSubject: BehaviorSubject<AnalyticsValue> = BehaviorSubject.create()
    private var mMvpDelegate: MvpDelegate<WearingStatusView>? = null
    private var mParentDelegate: WeakReference<MvpDelegate<*>>? = null

    /**
     * The delegate is created lazily and only while the weak parent delegate is still alive, using
     * the view id as its key. Otherwise this returns null and the attach and detach calls do
     * nothing.
     */
    private fun getMMvpDelegate(): MvpDelegate<WearingStatusView>? {
        if (mMvpDelegate != null) {
            return mMvpDelegate
        } else {
            val mParentDelegate = this.mParentDelegate
            if (mParentDelegate != null) {
                val parentDelegate: MvpDelegate<*>? = mParentDelegate.get()
                if (parentDelegate != null) {
                    mMvpDelegate = MvpDelegate<WearingStatusView>(this).apply {
                        setParentDelegate(parentDelegate, this@WearingStatusView.getId().toString())
                    }
                } else {
                    return null
                }
                return mMvpDelegate
            } else {
                return null
            }
        }
    }

    /**
     * The host gives its delegate before the view is attached; it is kept weakly, and the presenter
     * is bound under it on each attach.
     */
    fun initMvpDelegate(parentDelegate: MvpDelegate<*>) {
        mParentDelegate = WeakReference(parentDelegate)
    }

    public fun getUsageStatusValue(): AnalyticsValue {
        // Before any status arrives, this returns a wear time of 0 with an empty status.
        return analyticsSubject.value ?: AnalyticsValue(0, "")
    }

    fun getCanLogUsageStatus(): Boolean {
        // False until the first status callback, then true for the life of the view, because the
        // subject is never reset.
        return analyticsSubject.hasValue()
    }

    public override fun showStatusGoodWearing(wearTime: Int, second: Int) {
        analyticsSubject.onNext(AnalyticsValue(wearTime, "good_data"))
    }

    public override fun showStatusNotEnoughWearing(wearTime: Int, second: Int) {
        analyticsSubject.onNext(AnalyticsValue(wearTime, "not_enough_data"))
    }

    public override fun showStatusCollectingData(wearTime: Int, second: Int) {
        analyticsSubject.onNext(AnalyticsValue(wearTime, "analyzing"))
    }

    protected override fun onAttachedToWindow() {
        super<MaterialCardView>.onAttachedToWindow()
        getMMvpDelegate()?.onCreate()
        // onCreate must run before onAttach, and both go to the same cached delegate.
        getMMvpDelegate()?.onAttach()
    }

    protected override fun onDetachedFromWindow() {
        getMMvpDelegate()?.onSaveInstanceState()
        getMMvpDelegate()?.onDetach()
        // Cleared so the next attach builds a new delegate, keyed by the id the view has at that
        // time.
        mMvpDelegate = null
        super<MaterialCardView>.onDetachedFromWindow()
    }

    companion object {
    }

    class AnalyticsValue(
        private val wearTime: Int,
        private val status: String
    ) {
        fun getWearTime(): Int = wearTime

        fun getStatus(): String = status
    }
}
