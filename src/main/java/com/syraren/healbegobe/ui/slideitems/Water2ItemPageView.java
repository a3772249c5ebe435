/*
 * Shows a status icon chosen from a time difference and the daily water result held by
 * AppContexts, plus the title of the first active goal. Attaching to a window subscribes the view
 * to event ids 221 and Integer.MAX_VALUE and binds the last DataEvent from AppManager at once, so
 * data is shown without waiting for an event. Detaching unsubscribes it. A 221 event refreshes the
 * icon, and an Integer.MAX_VALUE event reloads the goal title from GoalRepository. The field
 * iconRes carries the last icon between calls so the image is reset only when the chosen icon
 * changes.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import java.util.ArrayList;
import java.util.Map;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.CalculatingDrawable;
import unnamed.DailyWaterResult;
import unnamed.DataEvent;
import unnamed.DayData;
import unnamed.EventBus2;
import unnamed.GoalRepository;
import unnamed.Goal;
import unnamed.GoalRef;

public class Water2ItemPageView extends BasePageView {

    ImageView iconView;
    Context pageContext;

    // layout that contains goal info (goal name)
    LinearLayout goalContainer;
    // goal name text view
    TextView goalText;

    /**
     * Created once per view and reused each time the water result is still being calculated.
     */
    private CalculatingDrawable calculatingDrawable;

    public Water2ItemPageView(Context context) {
        super(context);
        initView(context);
    }

    public Water2ItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Water2ItemPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        pageContext = context;
        inflate(context, R.layout.water_page_item, this);

        iconView = (ImageView) findViewById(R.id.wateritem_icon);
        goalContainer = (LinearLayout) findViewById(R.id.loseweight_goalcontainer);
        goalContainer.setVisibility(View.GONE);

        goalText = (TextView) findViewById(R.id.goal_text);

        calculatingDrawable = new CalculatingDrawable(getResources().getColor(R.color.balanceHeader));
    }

    /**
     * Last icon resource applied to iconView. It is 0 before the first update and -1 after the
     * calculating drawable was shown, so the next resource id always differs and is applied.
     */
    private int iconRes = 0;

    /**
     * The day data is not read; the icon comes only from the values AppContexts returns.
     */
    private void bindData(DayData data) {
        updateIcon();
    }

    private void updateIcon() {

        Float diffTime = AppContexts.getDiffTime(0);
        DailyWaterResult res = AppContexts.getWaterResult(0);

        // With no result, or with the settings disabled, the first icon is set without comparing
        // it to the previous one.
        if(res != null &&!AppSettings.getInstance().isDisabled()) {

            if (res.getState() == DailyWaterResult.ReadingState.CALCULATING) {
                iconView.setImageDrawable(calculatingDrawable);
                iconRes = -1;
                return;
            }


            int prevIcon = iconRes;

            // A missing time difference falls into the first band. The bands are below -30, -30 to
            // below -15, -15 to below 0, and 0 or more. For example -20 is not below -30 but is
            // below -15, so icon_notwell2 is chosen.
            if (diffTime == null || diffTime < -30.0F) {
                iconRes = R.drawable.icon_notwell1;
            } else if (diffTime < -15.0F) {
                iconRes = R.drawable.icon_notwell2;
            } else if (diffTime < .0F) {
                iconRes = R.drawable.icon_notwell3;
            } else {
                iconRes = R.drawable.icon_notwell4;
            }

            // Skips reloading the image when the band has not changed since the last update.
            if (iconRes != prevIcon) {
                iconView.setImageResource(iconRes);
            }
        } else {
            iconRes = R.drawable.icon_notwell1;
            iconView.setImageResource(iconRes);
        }
    }

    @Override
    public void onEvent(int eventId, Object e, Map<String, Object> env) {
        if (eventId == 221) {
            DataEvent d = (DataEvent) e;
            bindData(d.getDayData());
        } else if (eventId == Integer.MAX_VALUE) {

            // Guards against an event arriving before the child views were found.
            if (goalText == null || goalContainer == null) return;

            // Hides and clears the goal first, so each early return below leaves no stale title on
            // screen.
            goalContainer.setVisibility(View.GONE);
            goalText.setText("");

            ArrayList<GoalRef> activeGoals = GoalRepository.getActiveGoals(pageContext);

            if (activeGoals == null || activeGoals.isEmpty()) return;

            Log.v("WaterItemPageView", activeGoals.size() + " active goals");

            // Only the first active goal is shown, however many the repository returns.
            Goal currentGoal = GoalRepository.getGoal(activeGoals.get(0).goalId, pageContext);

            if (currentGoal == null) return;

            String titleText = currentGoal.title;

            goalText.setText(titleText);
            goalContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().subscribe(221, this);
        EventBus2.getInstance().subscribe(Integer.MAX_VALUE, this);

        // Binds the most recent event right away instead of waiting for the next 221 event.
        // Nothing is bound if no event has been recorded yet.
        DataEvent d = AppManager.getInstance().getLastEvent();
        if (d != null) bindData(d.getDayData());
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unsubscribe(this);
        super.onDetachedFromWindow();
    }
}
