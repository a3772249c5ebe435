/*
 * Shows an icon for how much of the water goal is still open and, like the other page views, the
 * title of the first active goal. Attaching to a window subscribes the view to event ids 221 and
 * Integer.MAX_VALUE and binds the last DataEvent from AppManager at once; detaching unsubscribes
 * it. A 221 event builds a WaterGoalCalculator from the day's measurement and picks one of four
 * icons from the remaining percentage. An Integer.MAX_VALUE event reloads the goal title from
 * GoalRepository.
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

import unnamed.AppManager;
import unnamed.DataEvent;
import unnamed.DayData;
import unnamed.DayMeasurement;
import unnamed.EventBus2;
import unnamed.GoalRepository;
import unnamed.Goal;
import unnamed.GoalRef;
import unnamed.WaterGoalCalculator;

public class WaterItemPageView extends BasePageView {

    ImageView iconView;
    Context pageContext;

    // layout that contains goal info (goal name)
    LinearLayout goalContainer;
    // goal name text view
    TextView goalText;

    public WaterItemPageView(Context context) {
        super(context);
        initView(context);
    }

    public WaterItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaterItemPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        pageContext = context;
        inflate(context, R.layout.water_page_item, this);

        iconView = (ImageView) findViewById(R.id.wateritem_icon);
        goalContainer = (LinearLayout) findViewById(R.id.loseweight_goalcontainer);
        // Hidden until an Integer.MAX_VALUE event finds an active goal with a title.
        goalContainer.setVisibility(View.GONE);

        goalText = (TextView) findViewById(R.id.goal_text);
    }

    /**
     * Last icon resource applied. It is 0 at first so the first bind sets an image, and later
     * binds compare against it to skip redundant reloads.
     */
    private int iconRes = 0;

    private void bindData(DayData data) {
        // A null day leaves the current icon unchanged.
        if (data == null) return;
        DayMeasurement raw = data.getMeasurement();
        WaterGoalCalculator stats = new WaterGoalCalculator(raw);

        // Remaining share of the goal in percent; a current of 0 gives 100.
        float normValue = (1.0f - stats.current / stats.goal) * 100.0f;

        int prevIcon = iconRes;
        // The bands are up to 25, up to 50, up to 75 and above 75 percent remaining. A current at
        // or above the goal yields 0 or less and so icon_notwell1, while a current of 0 yields 100
        // and icon_notwell4.
        if (normValue <= 25.0f) {
            iconRes = R.drawable.icon_notwell1;
        } else if (normValue <= 50.0f) {
            iconRes = R.drawable.icon_notwell2;
        } else if (normValue <= 75.0f) {
            iconRes = R.drawable.icon_notwell3;
        } else {
            iconRes = R.drawable.icon_notwell4;
        }
        if (iconRes != prevIcon) {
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

            // Hides and clears the goal first, so each early return below leaves no stale title
            // visible.
            goalContainer.setVisibility(View.GONE);
            goalText.setText("");

            ArrayList<GoalRef> activeGoals = GoalRepository.getActiveGoals(pageContext);

            if (activeGoals == null || activeGoals.isEmpty()) return;

            Log.v("WaterItemPageView", activeGoals.size() + " active goals");

            // Only the first active goal is used, however many are returned.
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

        // Binds the most recent event right away rather than waiting for the next 221 event.
        DataEvent d = AppManager.getInstance().getLastEvent();
        if (d != null) bindData(d.getDayData());
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unsubscribe(this);
        super.onDetachedFromWindow();
    }
}
