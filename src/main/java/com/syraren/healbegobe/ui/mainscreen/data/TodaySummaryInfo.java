/*
 * Bundles everything the dashboard shows for the current day into one value with no setters, so
 * any change needs a new instance. The no-argument constructor gives a disconnected, off-hand,
 * no-data state, and the full constructor stores each argument as given. isConnected and isOnline
 * derive the link status from clientState and onHand, and equals and hashCode let two snapshots be
 * compared by value.
 */
package com.syraren.healbegobe.ui.mainscreen.data;

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight;
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary;
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate;
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData;
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState;
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState;
import com.syraren.healbesdk.business_api.tasks.entity.HeartRate;
import com.syraren.healbesdk.business_api.user.data.WeightUnits;
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice;
import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.models.healthdata.HDWeight;

/**
 * Snapshot of today's dashboard state. equals and hashCode cover the same ten fields and leave out
 * neuroData and syrarenDevice. Snapshots that differ only in those two compare equal.
 */
public class TodaySummaryInfo {

    private ClientState clientState;
    private boolean onHand;
    private DaySummary daySummary;
    private CurrentHeartRate heartRate;
    private HydrationState hydrationState;
    private StressState stressState;
    private int accumulatedStress;
    /**
     * An HDWeight entry, set independently of weightFromMeasurements, which holds a plain number.
     */
    private HDWeight weight;
    /**
     * Boxed, so the full constructor may leave it null; the no-argument constructor sets 0f.
     */
    private Float weightFromMeasurements;
    private WeightUnits weightUnits;
    private NeuroData neuroData;
    private SyrarenDevice syrarenDevice;

    /**
     * Gives a non-null value to every field: a heart rate entity, an empty weight, zero for the
     * measured weight, kilograms, and the EMPTY neuro and device constants.
     */
    public TodaySummaryInfo() {
        this.clientState = ClientState.DISCONNECTED;
        this.onHand = false;
        this.daySummary = new DaySummary();
        this.heartRate = new HeartRate();
        this.hydrationState = HydrationState.NO_DATA;
        this.stressState = StressState.NO_DATA;
        this.accumulatedStress = 0;
        this.weight = Weight.getEmpty();
        this.weightFromMeasurements = 0f;
        this.weightUnits = WeightUnits.KG;
        this.neuroData = NeuroData.EMPTY;
        this.syrarenDevice = SyrarenDevice.EMPTY;
    }

    /**
     * No argument is checked, so any object field may be null. equals treats two null fields as
     * equal, and hashCode adds 0 for a null field.
     */
    public TodaySummaryInfo(ClientState clientState,
                            boolean onHand,
                            DaySummary daySummary,
                            CurrentHeartRate heartRate,
                            HydrationState hydrationState,
                            StressState stressState,
                            int accumulatedStress,
                            HDWeight weight,
                            Float weightFromMeasurements,
                            WeightUnits weightUnits,
                            NeuroData neuroData,
                            SyrarenDevice device) {
        this.clientState = clientState;
        this.onHand = onHand;
        this.daySummary = daySummary;
        this.heartRate = heartRate;
        this.hydrationState = hydrationState;
        this.stressState = stressState;
        this.accumulatedStress = accumulatedStress;
        this.weight = weight;
        this.weightFromMeasurements = weightFromMeasurements;
        this.weightUnits = weightUnits;
        this.neuroData = neuroData;
        this.syrarenDevice = device;
    }

    /**
     * Only READY counts as connected; every other client state reads as not connected.
     */
    public boolean isConnected() {
        return clientState == ClientState.READY;
    }

    public ClientState getClientState() {
        return clientState;
    }

    public boolean isOnHand() {
        return onHand;
    }

    public DaySummary getDaySummary() {
        return daySummary;
    }

    public CurrentHeartRate getHeartRate() {
        return heartRate;
    }

    public HydrationState getHydrationState() {
        return hydrationState;
    }

    public NeuroData getNeuroData() {
        return neuroData;
    }

    /**
     * Named without the get prefix, unlike the other accessors.
     */
    public SyrarenDevice syrarenDevice() {
        return syrarenDevice;
    }

    public StressState getStressState() {
        return stressState;
    }

    public int getAccumulatedStress() {
        return accumulatedStress;
    }

    public WeightUnits getWeightUnits() {
        return weightUnits;
    }

    public HDWeight getWeight() {
        return weight;
    }

    public Float getWeightFromMeasurements() {
        return weightFromMeasurements;
    }

    /**
     * True only when the client state is READY and onHand is set; for example, a READY device with
     * onHand false gives false.
     */
    public boolean isOnline() {
        return isConnected() && isOnHand();
    }

    /**
     * Uses instanceof, so an instance of a subclass can compare equal to a base instance with the
     * same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TodaySummaryInfo)) return false;

        TodaySummaryInfo that = (TodaySummaryInfo) o;

        if (isOnHand() != that.isOnHand()) return false;
        if (getAccumulatedStress() != that.getAccumulatedStress()) return false;
        // ClientState, HydrationState, StressState and WeightUnits are compared with ==, so these
        // fields must be the same instance to match.
        if (getClientState() != that.getClientState()) return false;
        if (getDaySummary() != null ? !getDaySummary().equals(that.getDaySummary()) : that.getDaySummary() != null)
            return false;
        if (getHeartRate() != null ? !getHeartRate().equals(that.getHeartRate()) : that.getHeartRate() != null)
            return false;
        if (getHydrationState() != that.getHydrationState()) return false;
        if (getStressState() != that.getStressState()) return false;
        if (getWeight() != null ? !getWeight().equals(that.getWeight()) : that.getWeight() != null)
            return false;
        // Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ.
        if (getWeightFromMeasurements() != null ? !getWeightFromMeasurements().equals(that.getWeightFromMeasurements()) : that.getWeightFromMeasurements() != null)
            return false;
        return getWeightUnits() == that.getWeightUnits();

    }

    @Override
    public int hashCode() {
        // Folds in the same ten fields as equals, in the same order, each with the usual 31
        // multiplier, so equal snapshots give equal hashes.
        int result = getClientState() != null ? getClientState().hashCode() : 0;
        result = 31 * result + (isOnHand() ? 1 : 0);
        result = 31 * result + (getDaySummary() != null ? getDaySummary().hashCode() : 0);
        result = 31 * result + (getHeartRate() != null ? getHeartRate().hashCode() : 0);
        result = 31 * result + (getHydrationState() != null ? getHydrationState().hashCode() : 0);
        result = 31 * result + (getStressState() != null ? getStressState().hashCode() : 0);
        result = 31 * result + getAccumulatedStress();
        result = 31 * result + (getWeight() != null ? getWeight().hashCode() : 0);
        result = 31 * result + (getWeightFromMeasurements() != null ? getWeightFromMeasurements().hashCode() : 0);
        result = 31 * result + (getWeightUnits() != null ? getWeightUnits().hashCode() : 0);
        return result;
    }

    /**
     * weightFromMeasurements is printed under the label syrarenUserWeight. neuroData and
     * syrarenDevice are not printed.
     */
    @Override
    public String toString() {
        return "TodaySummaryInfo{" +
                "clientState=" + clientState +
                ", onHand=" + onHand +
                ", daySummary=" + daySummary +
                ", heartRate=" + heartRate +
                ", hydrationState=" + hydrationState +
                ", stressState=" + stressState +
                ", accumulatedStress=" + accumulatedStress +
                ", weight=" + weight +
                ", syrarenUserWeight=" + weightFromMeasurements +
                ", weightUnits=" + weightUnits +
                '}';
    }
}
