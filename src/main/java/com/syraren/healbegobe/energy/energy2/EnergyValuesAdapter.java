/*
 * Shows a fixed week of daily energy summaries, one pager page per day, with the last position as
 * today. instantiateItem inflates a page and builds a PageHolder, which binds the page's views and
 * fills them from the stored day data. The holder is kept by position until destroyItem drops it,
 * so refreshPage can rebind a live page and getItemObject can hand its root view to the
 * WrapContentViewPager. A page with a measurement shows intake, burned, macro grams and
 * percentages, distance and steps. A page without one hides those sections and shows a header and
 * text chosen from the day and the app state.
 */
package com.syraren.healbegobe.energy.energy2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;

import java.util.Calendar;
import java.util.HashMap;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.DateUtils2;
import unnamed.DayData;
import unnamed.DayMeasurement;
import unnamed.PageAdapter;
import unnamed.UnitsSettings;
import unnamed.ValueFormatter;

class EnergyValuesAdapter extends PageAdapter implements WrapContentViewPager.ItemProvider {
    private String emptyText;
    private Context context;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer,PageHolder> holders = new HashMap<>();

    @Override
    public Object getItemObject(int position) {
        PageHolder holder = holders.get(position);
        return holder != null ? holder.getRoot() : null;
    }

    /**
     * Holds one page's views and its position, and renders that page's data into them.
     */
    class PageHolder {
        @InjectView(R.id.nd_header)
        TextView nd_header;
        @InjectView(R.id.nd_text)
        TextView nd_text;
        @InjectView(R.id.main_table)
        View main_table;
        @InjectView(R.id.gray_view)
        View gray_view;
        @InjectView(R.id.nut_header)
        View nut_header;
        @InjectView(R.id.secondary_table)
        View secondary_table;
        @InjectView(R.id.intake)
        TextView intake;
        @InjectView(R.id.burned)
        TextView burned;
        @InjectView(R.id.steps)
        TextView steps;
        @InjectView(R.id.distance)
        TextView distance;
        @InjectView(R.id.fat_plus)
        TextView fat_plus;
        @InjectView(R.id.fat_percent)
        TextView fat_percent;
        @InjectView(R.id.carbs_plus)
        TextView carbs_plus;
        @InjectView(R.id.carbs_percent)
        TextView carbs_percent;
        @InjectView(R.id.protein_plus)
        TextView protein_plus;
        @InjectView(R.id.proteins_percent)
        TextView proteins_percent;

        ViewGroup root;
        int position;
        LayoutInflater inflater;

        public ViewGroup getRoot() {
            return root;
        }

        PageHolder(ViewGroup root, int position, LayoutInflater inflater) {
            this.root = root;
            this.position = position;
            this.inflater = inflater;
            // Injection must come before bindValues, which writes through these fields.
            ButterKnife.inject(this, root);
            bindValues();
        }

        public void release() {
            // Drops the root so a stale holder no longer hands out its page.
            root = null;
        }

        /**
         * The no-data header and text are always the opposite of the four value sections: one
         * group is visible and the other is gone.
         */
        private void setValuesVisible(boolean vis) {
            if (vis) {
                nd_header.setVisibility(View.GONE);
                nd_text.setVisibility(View.GONE);
                main_table.setVisibility(View.VISIBLE);
                gray_view.setVisibility(View.VISIBLE);
                nut_header.setVisibility(View.VISIBLE);
                secondary_table.setVisibility(View.VISIBLE);
            } else {
                nd_header.setVisibility(View.VISIBLE);
                nd_text.setVisibility(View.VISIBLE);
                main_table.setVisibility(View.GONE);
                gray_view.setVisibility(View.GONE);
                nut_header.setVisibility(View.GONE);
                secondary_table.setVisibility(View.GONE);
            }
        }

        public void bindValues() {
            // Day data is fetched with the page's days-ago count, e.g. position 6 of 7 passes 0. A
            // missing day, or a day without a measurement, takes the no-data branch.
            DayData data = AppContexts.getDayData(getCount() - 1 - position);
            DayMeasurement measurement = data != null ? data.getMeasurement() : null;
            if (measurement != null) {
                setValuesVisible(true);

                Integer intakeV = Math.round(measurement.intake);
                // Burned is negated before display, so 350.4 burned shows as -350.
                Integer burnedV = -Math.round(measurement.burned);
                Integer fatPlusV = Math.round(measurement.fat);
                Integer carbsPlusV = Math.round(measurement.carbs);
                Integer proteinPlusV = Math.round(measurement.protein);
                int distanceV = Math.round(measurement.distance);
                int stepsV = Math.round(measurement.steps);

                Integer fatPercentV = 0, carbsPercentV = 0, proteinsPercentV = 0;
                // The percentages share the total grams of fat, carbs and protein; when all three
                // are zero, every percentage stays at 0.
                float bZHUSum = measurement.fat + measurement.carbs + measurement.protein;
                if (bZHUSum != 0) {
                    fatPercentV = Math.round(measurement.fat * 100 / bZHUSum);
                    carbsPercentV = Math.round(measurement.carbs * 100 / bZHUSum);
                    proteinsPercentV = Math.round(measurement.protein * 100 / bZHUSum);
                    int sum = fatPercentV + carbsPercentV + proteinsPercentV;
                    // rounding may leave the total off 100; the difference goes to carbs
                    if (sum != 100) {
                        // Example: 10 g of each gives 33 + 33 + 33 = 99, so carbs becomes 34.
                        carbsPercentV += 100 - sum;
                    }
                }

                setIntake(intakeV);
                setBurned(burnedV);
                setFatPlus(fatPlusV);
                setFatPercent(fatPercentV);
                setCarbsPlus(carbsPlusV);
                setCarbsPercent(carbsPercentV);
                setProteinPlus(proteinPlusV);
                setProteinsPercent(proteinsPercentV);
                setDistance(distanceV);
                setSteps(stepsV);
            } else {
                setValuesVisible(false);

                int daysAgo = (getCount() - 1 - position);
                // The last data time is in seconds; it is multiplied by 1000 wherever a
                // millisecond time is needed.
                long now = AppContexts.getLastDataTime();

                // For today the message depends on AppManager being active and on the AppSettings
                // flag; when AppManager is not active, today falls through to the later checks.
                if (daysAgo == 0 && AppManager.getInstance().isActive() && !AppSettings.getInstance().isEnabled()) {
                    showDateHeader(position,
                            EnergyValuesAdapter.this.context.getString(R.string.__no_intake_title_today),
                            EnergyValuesAdapter.this.context.getString(R.string.__no_intake_duration_today),
                            now
                    );
                } else if (daysAgo == 0 && AppManager.getInstance().isActive() && AppSettings.getInstance().isEnabled()) {
                    showDateHeader(position,
                            EnergyValuesAdapter.this.context.getString(R.string.__no_intake_exclusion_mode_title_today),
                            EnergyValuesAdapter.this.context.getString(R.string.__no_intake_duration_exclusion_mode_today),
                            now
                    );
                } else if (DateUtils2.daysSince(now * 1000) < daysAgo) {
                    showDateHeader(position,
                            EnergyValuesAdapter.this.context.getString(R.string.__no_intake_title_future),
                            EnergyValuesAdapter.this.context.getString(R.string.__no_intake_duration_future),
                            now
                    );
                } else {
                    // Any other day gets the plain no-intake title, with its text built around the
                    // last data time.
                    showDateHeader(position,
                            EnergyValuesAdapter.this.context.getString(R.string.__no_intake_title),
                            EnergyValuesAdapter.this.context.getString(R.string.__duration_last_intake_date),
                            now
                    );
                }
            }
        }

        /**
         * Fills the no-data header and text by literal replacement of the DAY and TIME markers in
         * the given patterns.
         */
        void showDateHeader(int position, String headPattern, String textPattern, long timestamp) {
            int daysAgo = (getCount() - 1 - position);
            String dateString;
            // Today and yesterday use words, and older days get a numeric date.
            if (daysAgo == 0) {
                dateString = EnergyValuesAdapter.this.context.getString(R.string.today_msg);
            } else if (daysAgo == 1) {
                dateString = EnergyValuesAdapter.this.context.getString(R.string.__yesterday_word_capitalized);
            } else {
                Calendar calendar = Calendar.getInstance();
                // Steps back whole 24-hour spans from the current time, e.g. daysAgo 3 means 72
                // hours back.
                calendar.add(Calendar.HOUR, -24 * daysAgo);
                dateString = DateUtils.formatDateTime(App.getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE);
            }
            nd_header.setText(headPattern.replace(
                    "DAY",
                    dateString));
            // The time of the timestamp is followed, on pages other than today, by a space and the
            // same date word or date.
            nd_text.setText(textPattern.replace(
                    "TIME",
                    DateUtils.formatDateTime(App.getContext(), timestamp * 1000, DateUtils.FORMAT_SHOW_TIME) + (daysAgo == 0 ? "" : " " + dateString)));
        }

        /**
         * A null value shows the empty text. The setters for burned, the grams and the percentages
         * follow the same pattern, with a % suffix for the percentages.
         */
        void setIntake(Integer value) {
            if (value == null) {
                intake.setText(emptyText);
            } else {
                ValueFormatter.setValue(intake, value, "");
            }
        }

        void setBurned(Integer value) {
            if (value == null) {
                burned.setText(emptyText);
            } else {
                ValueFormatter.setValue(burned, value, "", true);
            }
        }

        void setFatPlus(Integer value) {
            if (value == null) {
                fat_plus.setText(emptyText);
            } else {
                ValueFormatter.setValue(fat_plus, value, "");
            }
        }

        void setFatPercent(Integer value) {
            if (value == null) {
                fat_percent.setText(emptyText);
            } else {
                ValueFormatter.setSimpleValue(fat_percent, value, "%");
            }
        }

        void setCarbsPlus(Integer value) {
            if (value == null) {
                carbs_plus.setText(emptyText);
            } else {
                ValueFormatter.setValue(carbs_plus, value, "");
            }
        }

        void setCarbsPercent(Integer value) {
            if (value == null) {
                carbs_percent.setText(emptyText);
            } else {
                ValueFormatter.setSimpleValue(carbs_percent, value, "%");
            }
        }

        void setProteinPlus(Integer value) {
            if (value == null) {
                protein_plus.setText(emptyText);
            } else {
                ValueFormatter.setValue(protein_plus, value, "");
            }
        }

        void setProteinsPercent(Integer value) {
            if (value == null) {
                proteins_percent.setText(emptyText);
            } else {
                ValueFormatter.setSimpleValue(proteins_percent, value, "%");
            }
        }

        void setDistance(Integer value) {
            // Distance and steps use -1 instead of null as their no-value mark.
            if (value == -1) {
                distance.setText(emptyText);
            } else if (UnitsSettings.getInstance().getUnitSystem() == 0) {
                ValueFormatter.setNumber(distance, value, EnergyValuesAdapter.this.context.getString(R.string.__abbr_km));
            } else {
                ValueFormatter.setDistance(distance, value);
            }
        }

        void setSteps(Integer value) {
            if (value == -1) {
                steps.setText(emptyText);
            } else {
                // Steps are printed with no unit.
                ValueFormatter.setNumber(steps, value, null);
            }
        }
    }

    EnergyValuesAdapter(Context context) {
        this.context = context;
        // The empty placeholder text is read once and reused by every setter.
        emptyText = context.getString(R.string._empty_text);
    }

    /**
     * Rebinds the values of the page at the given position if it is currently instantiated.
     * @param position index of the page
     */
    public void refreshPage(int position) {
        // Pages that are not instantiated are skipped; they bind fresh data when next created.
        if (holders.containsKey(position)) {
            PageHolder holder = holders.get(position);
            holder.bindValues();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The container supplies layout parameters, but the view is attached by the addView call
        // below.
        ViewGroup body = (ViewGroup) inflater.inflate(R.layout.view_date_page, container, false);

        PageHolder holder = new PageHolder(body, position, inflater);
        // A holder for the same position replaces any earlier one.
        holders.put(position, holder);

        container.addView(body);
        return body;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (holders.containsKey(position)) {
            PageHolder holder = holders.get(position);
            holder.release();
            holders.remove(Integer.valueOf(position));
        }
        // The view is removed even when no holder was recorded.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at seven pages: position 6 is today and position 0 is six days ago.
        return 7;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page object is its root view, so identity is enough.
        return view == obj;
    }
}
