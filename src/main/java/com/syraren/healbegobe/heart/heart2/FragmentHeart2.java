/*
 * Heart-rate screen: a pager of daily plots, a matching pager of values, a total label, a status
 * icon and, for some regions, a measuring button. onStart rebuilds the pagers. onResume subscribes
 * to two event sources. Every update path ends in pageChangeListener.onPageSelected for the
 * current item, which recomputes that day's average, labels, icon, dimming and scale position.
 * Live readings from onMessage are kept in latestValue and used only for the last page, which is
 * today.
 */
package com.syraren.healbegobe.heart.heart2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.info_helpers.HelpDialog;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.dialogs.DialogPressureMeasure;
import com.syraren.healbegobe.ui.graph.pager_adapters.HeartDaysAdapter;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView2;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.DaySyncEvent;
import unnamed.EventBus2;
import unnamed.EventListener;
import unnamed.HeartGraphData;
import unnamed.HeartRateData;
import unnamed.HeartReading;
import unnamed.HelpSection;
import unnamed.NumberTextSetter;
import unnamed.Profile;
import unnamed.StatsChangedEvent;

public class FragmentHeart2 extends BaseFragment implements EventListener {

    @InjectView(R.id.total)
    TextView total;

    @InjectView(R.id.status_icon)
    ImageView status_icon;

    @InjectView(R.id.pager)
    ViewPager pager;

    @InjectView(R.id.today)
    TextView today;

    @InjectView(R.id.header)
    TextView header;

    @InjectView(R.id.page_points)
    CirclePageIndicator page_points;

    @InjectView(R.id.legend)
    View legend;

    @InjectView(R.id.fab)
    FloatingActionButton fab;


    String zeroText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read here, while the fragment is attached; updateTotal shows this text for any value of
        // 0 or below.
        zeroText = getString(2131100285);
        return inflater.inflate(2130903139, container, false);
    }


    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    /**
     * The positive button's listener is empty, so the button only dismisses the dialog.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message).
                        setPositiveButton(2131099928, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
        builder.show();
    }

    @OnClick(R.id.info)
    void info() {
        App.getInstance().trackEvent("Open Info", null);
        HelpDialog.newInstance(HelpSection.HEART).show(getFragmentManager(), "help");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any use of the annotated fields below. It also hooks the info view's
        // click to info().
        ButterKnife.inject(this, view);

        // Moves the top padding up by getTopOffset() and drops the horizontal padding.
        view.setPadding(0, view.getPaddingTop() - getTopOffset(), 0, view.getPaddingBottom());

        // The button is shown only when the profile country is TW, CN or HK; the same check
        // decides whether the listener is attached.
        fab.setVisibility(isChineseLocale() ? View.VISIBLE : View.GONE);
        if (isChineseLocale()) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // measuring stays true while the dialog is open, so extra taps are ignored
                    // until onDismiss clears it. With no device, only a message is shown and
                    // measuring is never set.
                    if (!measuring) {
                        if (AppManager.getInstance().getDevice() == null) {
                            showMessage(getString(2131099944));
                        } else {
                            measuring = true;
                            DialogPressureMeasure.newInstance().show(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onPressureMeasured();
                                }
                            });
                        }
                    }
                }
            });
        }

        inflater = LayoutInflater.from(view.getContext());
    }

    private boolean measuring;

    private LayoutInflater inflater;

    /**
     * Runs when the measurement dialog is dismissed, whether or not a value was taken. It clears
     * the flag and then refreshes today's page and the whole selection.
     */
    private void onPressureMeasured() {
        measuring = false;
        Analytics.logEvent("pressure_measured", null);
        View todayPage = pager.findViewWithTag("CURRENT DAY");

        if (todayPage != null) {
            Log.i("FragmentHeart2", "Today View founded.");
            HeartDaysAdapter.updatePage(todayPage, 0);
            pageChangeListener.onPageSelected(pager.getCurrentItem());
        }
    }

    private boolean isChineseLocale() {
        Profile.GeneralData gd = AppContexts.getGeneralData(getActivity());
        // A null country makes equals throw a NullPointerException here.
        return (gd.country.equals("TW") || gd.country.equals("CN") || gd.country.equals("HK"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the graph data and both adapters are rebuilt each time the
        // fragment becomes visible.
        setupPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to message code 220, which is delivered to onMessage. onPause unsubscribes,
        // so live values arrive only while resumed.
        EventBus2.getInstance().subscribe(220, this);
        HeartRateData latestHeart = null;
        if ((latestHeart = AppManager.getInstance().getLastHeartRate()) != null) {
            updateTotal(latestHeart.getHeartRate());
            updateStatusIcon(latestHeart.getHeartRate());
        }
        // Refreshes the current page, which recomputes the total and icon set just above from the
        // selected day.
        pageChangeListener.onPageSelected(pager.getCurrentItem());
        // The default EventBus calls the onEventMainThread methods below on the main thread until
        // onPause unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        EventBus2.getInstance().unsubscribe(this);
        super.onPause();
    }


    /**
     * A day sync and a stats change both only re-run the page refresh for the current item.
     */
    public void onEventMainThread(DaySyncEvent daySyncEvent) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    public void onEventMainThread(StatsChangedEvent statsChangedEvent) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    HeartDaysAdapter2 daysAdapter;
    @InjectView(R.id.heart_scale)
    GraphScaleView2 heart_scale;

    private HeartGraphData graphData;

    /**
     * Page index counts from the oldest day, so the last index (getCount() - 1) is today. The day
     * pager, the scale and the values pager all start there.
     */
    void setupPager() {
        graphData = new HeartGraphData();
        daysAdapter = new HeartDaysAdapter2(graphData, getActivity());

        pager.setAdapter(daysAdapter);

        // The indicator is attached after the adapter is set, so it can read the page count.
        page_points.setViewPager(pager);

        status_icon.setImageResource(2130837748);

        pager.setPageTransformer(true, pageTransformer);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(daysAdapter.getCount() - 1);

        // Plot widths are unknown until layout, so today's scroll waits for the first global
        // layout. The listener removes itself, so it runs once per setup.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Day offset 0 is today, matching the offset that onPageSelected computes for the
                // last page. The plot scrolls to the newest reading's timestamp.
                ArrayList<HeartReading> lastReadings = AppContexts.getHeartReadings(0);
                if (lastReadings != null && !lastReadings.isEmpty()) {
                    daysAdapter.scrollToDate(lastReadings.get(lastReadings.size() - 1).timestamp);
                }
            }
        });

        heart_scale.setAdapter(graphData);
        heart_scale.setPage(daysAdapter.getCount() - 1);
        heart_scale.smoothHide();

        // Set one past the last page, so the first onPageSelected sees a page change and moves the
        // values pager instead of only refreshing it.
        lastPage = daysAdapter.getCount();

        valuesAdapter = new HeartValuesAdapter(getActivity());
        values.setAdapter(valuesAdapter);
        values.setCurrentItem(daysAdapter.getCount() - 1, false);
        values.setBlockedOn(1);
    }

    ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View view, float arg) {
            // Once a page is at least halfway off to the left, its ruler jumps to its right end.
            // Each page is a HorizontalScrollView created by HeartDaysAdapter2.
            if (arg <= -0.5) {
                HorizontalScrollView ruler = (HorizontalScrollView) view;
                ruler.fullScroll(View.FOCUS_RIGHT);
            }
        }
    };

    /**
     * -1 means there is no live reading. A value of 0 or more comes from the last message.
     */
    int latestValue = -1;

    @Override
    public void onMessage(int what, Object obj, Map<String, Object> extras) {
        if (obj != null) {
            HeartRateData data = (HeartRateData) obj;
            latestValue = data.getHeartRate();
        } else {
            latestValue = -1;
        }

        // A live value counts only while settings exist, are not disabled and the device is
        // connected; otherwise it is forced to -1.
        if (AppSettings.getInstance() == null || AppSettings.getInstance().isDisabled() || !AppManager.getInstance().isConnected()) {
            latestValue = -1;
        }

        // Toasts fire only on a state change. The first missing value while still connected shows
        // one toast. The first valid value after a missing one shows the other. Losing the value
        // because of a disconnect sets the flag without a toast.
        if (latestValue < 0) {
            if (!disconnected && AppManager.getInstance().isConnected()) {
                Toast.makeText(getActivity(), 2131100135, Toast.LENGTH_SHORT).show();
            }
            disconnected = true;
        } else {
            if (disconnected) {
                Toast.makeText(getActivity(), 2131100131, Toast.LENGTH_SHORT).show();
            }
            disconnected = false;
        }
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    int lastPosition = 0;

    void updateDate(int currentPage) {
        int diff = daysAdapter.getCount() - currentPage - 1;

        if (currentPage != lastPosition) {
            lastPosition = currentPage;

            Calendar plusCal = Calendar.getInstance();
            plusCal.add(Calendar.DAY_OF_YEAR, diff);

            Date plusDate = plusCal.getTime();
            String date_format = "yyyy-MM-dd";

            SimpleDateFormat dayFormat = new SimpleDateFormat(date_format);
            String dayString = dayFormat.format(plusDate);
        }
    }

    /**
     * The page selected last time. onPageSelected compares against it before overwriting it at the
     * end.
     */
    int lastPage = 0;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int page) {
        }

        @Override
        public void onPageSelected(int page) {
            values.requestLayout();

            // A newly selected page moves the values pager with animation. Re-selecting the same
            // page only refreshes its values.
            if (lastPage != page)
                values.setCurrentItem(page, true);
            else
                valuesAdapter.refreshPage(page);

            updateDate(page);
            Log.v("FragmentHeart2", "Scrolled to page: " + page);

            page_points.setCurrentItem(page);

            // Converts a page to a day offset. With 7 pages, page 4 gives offset 7 - 1 - 4 = 2.
            ArrayList<HeartReading> data = AppContexts.getHeartReadings(
                    daysAdapter.getCount() - 1 - page);

            int value = -1;

            // Averages only the non-zero readings with integer division: 70, 0 and 81 give 151 / 2
            // = 75. With no readings, or only zeros, the result is -1.
            if (data != null && !data.isEmpty()) {
                value = 0;
                int num = 0;

                for (HeartReading h : data) {
                    if (h.heartRate != 0) {
                        value += h.heartRate;
                        num++;
                    }
                }
                if (num > 0) value = value / num;
                else value = -1;
            }

            // For today, the stored average is replaced by the live latestValue, or by -1 when
            // disconnected or disabled.
            if (page == daysAdapter.getCount() - 1) { // adequa pro dia atual.
                if (AppManager.getInstance().isConnected() && AppSettings.getInstance() != null
                        && !AppSettings.getInstance().isDisabled())
                    value = latestValue;
                else
                    value = -1;
            }

            // atualiza a label do dia selecionado.
            updateTodayLabel(page);
            updateStatusIcon(value);
            updateTotal(value);

            // Days without readings fade the plots and legend to 30% opacity.
            setPagerDimmed(data != null && !data.isEmpty());

            if (page == daysAdapter.getCount() - 1)
                header.setText(2131099791);
            else
                header.setText(2131099739);

            // HeartDaysAdapter2 tags each plot with its Integer position, and findViewWithTag
            // matches the tag with equals, so the boxed current item finds it.
            StandartPlotView plot = (StandartPlotView) pager.findViewWithTag(pager.getCurrentItem());
            if (plot != null) {
                plot.redraw();
            }

            // Each page root is tagged "scroll_" plus its position. Setting the listener again
            // replaces the earlier one.
            HorizontalScrollView scroll = (HorizontalScrollView)
                    pager.findViewWithTag("scroll_" + pager.getCurrentItem());
            if (scroll != null) {
                scroll.setOnTouchListener(scrollTouchListener);
            }

            heart_scale.setPage(page);
            heart_scale.requestLayout();

            lastPage = page;
        }

        // Offset 0 shows the fixed today text and records an analytics event. Any other offset is
        // written as a short month and day without the year.
        void updateTodayLabel(int page) {
            int date = daysAdapter.getCount() - 1 - page;

            if (date == 0) {
                App.getInstance().trackEvent("Opened day", null);
                today.setText(2131100065);
            } else {
                Calendar calendar = Calendar.getInstance();
                // Goes back 24 hours per day of offset; an offset of 3 moves the clock back 72
                // hours.
                calendar.add(Calendar.HOUR, -24 * date);
                String dateString = DateUtils.formatDateTime(App.getInstance(),
                        calendar.getTimeInMillis(),
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);

                today.setText(dateString);
            }
            today.requestLayout();
        }
    };

    @InjectView(R.id.values)
    WrapContentViewPager values;

    private HeartValuesAdapter valuesAdapter;

    private boolean disconnected = false;

    // Shows the scale while a day's plot is touched and hides it on release
    final View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    heart_scale.smoothShow();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    heart_scale.smoothHide();
                    Log.d("ANIMTEST", "heart_scale.smoothHide();");

                    break;
            }
            // Returning false lets the scroll view still handle the touch and scroll.
            return false;
        }
    };

    /**
     * Loaded lazily from the user info and cached; -1 marks a value that has not been read yet.
     */
    private int getBaseline() {
        if (baseline == -1)
            baseline = AppContexts.getUserInfo().heartRateBaseline;

        return baseline;
    }

    /**
     * Picks one of four images by how far the value is above the baseline. With a baseline of 60:
     * 101 and up, 81 to 100, 61 to 80, and 60 or below. The -1 for "no data" falls in the lowest
     * band.
     */
    void updateStatusIcon(int value) {
        int bl = getBaseline();
        if (value > bl + 40) {
            status_icon.setImageResource(2130837820);
        } else if (value > bl + 20) {
            status_icon.setImageResource(2130837819);
        } else if (value > bl) {
            status_icon.setImageResource(2130837818);
        } else {
            status_icon.setImageResource(2130837817);
        }
    }

    int lastTotal = -1;

    /**
     * Values of 0 or below show zeroText. Otherwise the number animates over 300 ms from the last
     * shown value to the new one, with the unit text appended.
     */
    void updateTotal(int newTotal) {
        if (newTotal <= 0) {
            total.setText(zeroText);
        } else {
            // After a -1, the count starts from 0: going from -1 to 72 animates 0 to 72.
            int curTotal = lastTotal < 0 ? 0 : lastTotal;
            NumberTextSetter.setValue(total, curTotal, " " + getString(2131099835));
            NumberTextSetter.animateValue(total, curTotal, newTotal, 300, 0, " " + getString(2131099835));
        }

        // Stored even when it is not shown, so the next animation starts from the right place.
        lastTotal = newTotal;
    }

    private int baseline = -1;

    private void setPagerDimmed(boolean val) {
        if (val) {
            pager.setAlpha(1.00f);
            legend.setAlpha(1.00f);
        } else {
            pager.setAlpha(0.30f);
            legend.setAlpha(0.30f);
        }
    }
}
