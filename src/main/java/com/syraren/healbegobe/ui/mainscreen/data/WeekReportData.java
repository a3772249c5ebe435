/*
 * Turns a list of day summaries for one report week into per-kind lists for energy, heart,
 * hydration, sleep, stress and neuro data. It also precomputes which kinds have any usable day.
 * The constructor first fills the lists in input order, then runs the presence checks that read
 * them, and stores the results in final flags that the getters return. The static isValid methods
 * define a usable day for each kind and are public as well. Equality looks at the week offset and
 * five of the lists, ignoring order.
 */
package com.syraren.healbegobe.ui.mainscreen.data;

import android.annotation.SuppressLint;

import com.syraren.healbesdk.business_api.healthdata.data.DaySummary;
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary;
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary;
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary;
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary;
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary;
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary;
import com.syraren.healbesdk.business_api.user.data.DistanceUnits;
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion;
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class WeekReportData {

    private final int weeksBack;
    private final DistanceUnits distanceUnits;
    private final List<EnergySummary> energySummaries = new ArrayList<>();
    private final List<HeartSummary> heartSummaries = new ArrayList<>();
    private final List<HydrationSummary> hydrationSummaries = new ArrayList<>();
    private final List<SleepSummary> sleepSummaries = new ArrayList<>();
    private final List<StressSummary> stressSummaries = new ArrayList<>();
    private final List<NeuroSummary> betSummaries = new ArrayList<>();
    private final List<Byte> hoursOfWearing;
    private final SyrarenDevice syrarenDevice;

    private final boolean energyPresents;
    private final boolean intakePresents;
    private final boolean activityPresents;
    private final boolean heartPresents;
    private final boolean hydrationPresents;
    private final boolean sleepPresents;
    private final boolean stressPresents;
    private final boolean betPresents;
    private final boolean dataPresents;

    /**
     * Precondition: daySummaries must hold at least seven entries, because every presence check
     * reads indexes 0 to 6 and ArrayList.get throws IndexOutOfBoundsException otherwise. Entries
     * past the seventh are kept in the lists but ignored by the flags. syrarenDevice must be
     * non-null because betPresents calls getVersion on it.
     */
    @SuppressLint("LogNotTimber")
    public WeekReportData(int weeksBack, List<DaySummary> daySummaries, DistanceUnits distanceUnits, List<Byte> hoursOfWearing, SyrarenDevice syrarenDevice) {
        this.weeksBack = weeksBack;
        this.distanceUnits = distanceUnits;
        this.hoursOfWearing = hoursOfWearing;
        this.syrarenDevice = syrarenDevice;

        // Each summary supplies index i of every list, so index i means the same day across all
        // six lists.
        for(DaySummary summary : daySummaries){
            energySummaries.add(summary.getEnergySummary().get());
            heartSummaries.add(summary.getHeartSummary().get());
            hydrationSummaries.add(summary.getHydrationSummary().get());
            sleepSummaries.add(summary.getSleepSummary().get());
            betSummaries.add(summary.getNeuroSummary().get());
            stressSummaries.add(summary.getStressSummary().get());
        }

        // These calls must run after the loop because each one reads the filled lists.
        energyPresents = energyPresents();
        intakePresents = intakePresents();
        activityPresents = activityPresents();
        heartPresents = heartPresents();
        hydrationPresents = hydrationPresents();
        sleepPresents = sleepPresents();
        stressPresents = stressPresents();
        betPresents = betPresents();

        // Activity and neuro flags are not included, so a week with only steps or only neuro data
        // reports no data.
        dataPresents = energyPresents || intakePresents || heartPresents || hydrationPresents || sleepPresents || stressPresents;
    }

    public DistanceUnits getDistanceUnits() {
        return distanceUnits;
    }

    public int getWeeksBack() {
        return weeksBack;
    }

    /**
     * presentsCount >= 1 just means at least one of the first seven days passed; every presence
     * check below follows the same pattern.
     */
    private boolean energyPresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValidForPresenceBalance(energySummaries.get(i))) {
                presentsCount++;
            }
        }
        return presentsCount >= 1;
    }

    private boolean intakePresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValidIntake(energySummaries.get(i))) {
                presentsCount++;
            }
        }
        return presentsCount >= 1;
    }

    public static boolean isValidIntake(EnergySummary energySummary) {
        return energySummary != null && energySummary.getEnergyIn() > 0;
    }

    /**
     * Counts a day only when rounded intake and rounded expenditure differ. For example, intake
     * 2000.4 and expenditure 1999.6 both round to 2000, giving 0, so that day is not counted even
     * though both values are present.
     */
    private static boolean isValidForPresenceBalance(EnergySummary input) {
        return input != null && Math.round(input.getEnergyIn()) - Math.round(input.getEnergyOut()) != 0;
    }

    private boolean activityPresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValidActivity(energySummaries.get(i))) {
                presentsCount++;
            }
        }
        return presentsCount >= 1;
    }

    public static boolean isValidActivity(EnergySummary energySummary) {
        return energySummary != null && energySummary.getSteps() > 0;
    }

    public List<Byte> getHoursOfWearing() {
        return hoursOfWearing;
    }

    private boolean heartPresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValid(heartSummaries.get(i))) {
                presentsCount++;
            }
        }
        return presentsCount >= 1;
    }

    public static boolean isValid(HeartSummary input) {
        // A day counts when max plus min heart rate is positive, so a day with both at 0 is empty.
        return input != null && input.getMaxHr() + input.getMinHr() > 0;
    }

    private boolean hydrationPresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValid(hydrationSummaries.get(i))) {
                presentsCount++;
            }
        }
        return presentsCount >= 1;
    }

    /**
     * The dehydration and normal hydration durations, summed in minutes, must be positive.
     */
    public static boolean isValid(HydrationSummary input) {
        return input != null && input.getDehydrationDuration(TimeUnit.MINUTES) +
                input.getNormalHydrationDuration(TimeUnit.MINUTES) > 0;
    }

    private boolean sleepPresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValid(sleepSummaries.get(i))) {
                presentsCount++;
            }
        }
        return presentsCount >= 1;
    }

    public static boolean isValid(SleepSummary input) {
        return input != null && input.getSleepDuration(TimeUnit.MINUTES) > 0;
    }

    /**
     * The four neuro zone durations are summed in seconds, and any positive total counts.
     */
    public static boolean isValid(NeuroSummary input) {
        return input != null && input.getCalmnessGsrDuration(TimeUnit.SECONDS) +
                input.getEfficacyGsrDuration(TimeUnit.SECONDS) +
                input.getTensionGsrDuration(TimeUnit.SECONDS) +
                input.getOverloadGsrDuration(TimeUnit.SECONDS) > 0;
    }

    private boolean stressPresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValid(stressSummaries.get(i))) {
                presentsCount++;
            }
        }
        return presentsCount >= 1;
    }

    private boolean betPresents() {
        int presentsCount = 0;
        for(int i = 0; i <= 6; i++) {
            if (isValid(betSummaries.get(i))) {
                presentsCount++;
            }
        }
        // A neuro summary counts only when its durations sum above zero. The flag also requires the
        // device version to equal GOBE_3_0.
        return presentsCount >= 1 && syrarenDevice.getVersion().equals(GoBeVersion.GOBE_3_0);
    }

    /**
     * The five stress level durations are summed in seconds, and any positive total counts.
     */
    public static boolean isValid(StressSummary input) {
        return input != null && input.getNoStressDuration(TimeUnit.SECONDS) +
                input.getLightDuration(TimeUnit.SECONDS) +
                input.getModerateStressDuration(TimeUnit.SECONDS) +
                input.getHighStressDuration(TimeUnit.SECONDS) +
                input.getVeryHighStressDuration(TimeUnit.SECONDS) > 0;
    }

    public boolean isDataPresents() {
        return dataPresents;
    }

    public boolean isEnergyPresents() {
        return energyPresents;
    }

    public boolean isIntakePresents() {
        return intakePresents;
    }

    public boolean isActivityPresents() {
        return activityPresents;
    }

    public boolean isHeartPresents() {
        return heartPresents;
    }

    public boolean isHydrationPresents() {
        return hydrationPresents;
    }

    public boolean isSleepPresents() {
        return sleepPresents;
    }

    public boolean isStressPresents() {
        return stressPresents;
    }

    public boolean isBetPresented() {
        return betPresents;
    }

    /**
     * Compares weeksBack and the energy, heart, hydration, sleep and stress lists only.
     * distanceUnits, hoursOfWearing, the device, the neuro list and the flags are left out, so
     * reports that differ only in those compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeekReportData that = (WeekReportData) o;
        return weeksBack == that.weeksBack &&
                isListEqualsWithoutOrder(energySummaries, that.energySummaries) &&
                isListEqualsWithoutOrder(heartSummaries, that.heartSummaries) &&
                isListEqualsWithoutOrder(hydrationSummaries, that.hydrationSummaries) &&
                isListEqualsWithoutOrder(sleepSummaries, that.sleepSummaries) &&
                isListEqualsWithoutOrder(stressSummaries, that.stressSummaries);
    }

    @Override
    public int hashCode() {
        // Wraps each list in a HashSet so that order does not change the hash. Lists equal under
        // isListEqualsWithoutOrder hold the same distinct elements, so their sets and hashes
        // match.
        return Objects.hash(weeksBack, new HashSet<>(energySummaries), new HashSet<>(heartSummaries), new HashSet<>(hydrationSummaries), new HashSet<>(sleepSummaries), new HashSet<>(stressSummaries));
    }

    /**
     * Checks size and mutual containment, not how often each element repeats. For example, [a, a,
     * b] and [a, b, b] have the same size and contain each other's elements, so they compare
     * equal.
     */
    private static <T> boolean isListEqualsWithoutOrder(List<T> list, List<T> otherList) {
        return list.size() == otherList.size() &&
                list.containsAll(otherList) &&
                otherList.containsAll(list);
    }

    /**
     * Returns the internal list itself; changing it alters equals and hashCode but not the
     * precomputed flags.
     */
    public List<EnergySummary> getEnergySummaries() {
        return energySummaries;
    }

    public List<HeartSummary> getHeartSummaries() {
        return heartSummaries;
    }

    public List<HydrationSummary> getHydrationSummaries() {
        return hydrationSummaries;
    }

    public List<SleepSummary> getSleepSummaries() {
        return sleepSummaries;
    }

    public List<StressSummary> getStressSummaries() {
        return stressSummaries;
    }

    public List<NeuroSummary> getBetSummaries() {
        return betSummaries;
    }

    /**
     * Only checks for null, unlike isValidForPresenceBalance, which also needs a non-zero rounded
     * balance.
     */
    public static boolean isValidBalance(EnergySummary input) {
        return input != null;
    }
}
