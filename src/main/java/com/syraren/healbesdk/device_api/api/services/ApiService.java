/*
 * Turns each ApiInterface request for the wristband into a command code plus an optional payload
 * and sends it through one of two BaseService transports built over the same GoBeService. The
 * returned bytes are mapped into typed structures wrapped in RxJava Single or Completable. A
 * Supplier<Boolean> set by bin(), hex() or setUseBin picks the binary or hex transport each time
 * base() runs, while getSensorState and getSensorInfo always go to the hex transport. Record reads
 * come in single and block forms. Block replies are split by parseBlock at a fixed stride, or by
 * parseBlockWithFormatVersion using per-record sizes. Sleep record reads under command 15 wrap the
 * request in a generic-data packet and unwrap the reply with HBGenericDataRaw.
 */
package com.syraren.healbesdk.device_api.api.services;

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity;
import com.syraren.healbesdk.device_api.api.ApiInterface;
import com.syraren.healbesdk.device_api.api.services.base.BaseService;
import com.syraren.healbesdk.device_api.api.services.base.BaseServiceBin;
import com.syraren.healbesdk.device_api.api.services.base.BaseServiceHex;
import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;
import com.syraren.healbesdk.device_api.api.structures.HBControlCmd;
import com.syraren.healbesdk.device_api.api.structures.HBHeartInfo;
import com.syraren.healbesdk.device_api.api.structures.HBHydrationSettings;
import com.syraren.healbesdk.device_api.api.structures.HBLocaleSettings;
import com.syraren.healbesdk.device_api.api.structures.HBRecordSet;
import com.syraren.healbesdk.device_api.api.structures.HBRecordSetBlock;
import com.syraren.healbesdk.device_api.api.structures.HBRecordSetBlockEx2;
import com.syraren.healbesdk.device_api.api.structures.HBRecordSetExBlock;
import com.syraren.healbesdk.device_api.api.structures.HBSensorInfo;
import com.syraren.healbesdk.device_api.api.structures.HBSensorState;
import com.syraren.healbesdk.device_api.api.structures.HBSensorTime;
import com.syraren.healbesdk.device_api.api.structures.HBUserInfo;
import com.syraren.healbesdk.device_api.api.structures.RecordSizeInterface;
import com.syraren.healbesdk.device_api.api.structures.data.HBBloodPressure;
import com.syraren.healbesdk.device_api.api.structures.data.HBFullSummaryEx;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepData;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepDetailedData;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepEvent;
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData;
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2;
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4;
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx;
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx2;
import com.syraren.healbesdk.device_api.api.structures.data.HBUserRecordRange;
import com.syraren.healbesdk.device_api.api.structures.generics.HBGenericData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBGenericDataRaw;
import com.syraren.healbesdk.device_api.api.structures.generics.HBGenericDataRecordSet;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmDataList;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmsConfigData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlPrivateData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlSleepConfigData;
import com.syraren.healbesdk.device_api.internal.SyrarenConfig;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.utils.ArrayUtils;
import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.utils.Supplier;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The transport is picked when a method is called, not when its Single is subscribed, because
 * base() runs while the chain is being built.
 */
public class ApiService implements ApiInterface {

    /**
     * Both transports are built from the same GoBeService. hex also serves the two reads that
     * ignore the selection.
     */
    private final BaseService hex;
    private final BaseService bin;

    /**
     * saved and sup start as the same supplier returning false, so base() picks the hex transport
     * until bin(), hex() or setUseBin is called.
     */
    private Supplier<Boolean> saved = () -> false;
    private Supplier<Boolean> sup = saved;

    /**
     * Reports false, which selects hex, and on each read points sup back at saved. bin(), hex()
     * and setUseBin assign both fields together, so with the shown code this reset leaves sup
     * unchanged.
     */
    private final Supplier<Boolean> useHex = () -> {
        sup = saved;
        return false;
    };
    /**
     * Works like useHex but reports true, which selects the bin transport.
     */
    private final Supplier<Boolean> useBin = () -> {
        sup = saved;
        return true;
    };

    public ApiService(GoBeService service) {
        this.hex = new BaseServiceHex(service);
        this.bin = new BaseServiceBin(service);
    }

    /**
     * Fixes the selection to the binary transport and returns this so calls can be chained, e.g.
     * api.bin().getUserInfo(). The choice stays in force for later calls until hex() or setUseBin
     * replaces it.
     */
    @Override
    public ApiInterface bin() {
        saved = sup = useBin;
        return this;
    }

    /**
     * Mirror of bin(): fixes the selection to the hex transport for later calls.
     */
    @Override
    public ApiInterface hex() {
        saved = sup = useHex;
        return this;
    }

    /**
     * Installs a caller supplier that is queried on every base() call, so its answer can change
     * which transport each later request uses. A null supplier makes the next base() call throw
     * NullPointerException.
     */
    @Override
    public void setUseBin(Supplier<Boolean> shouldUseBin) {
        sup = shouldUseBin;
        saved = shouldUseBin;
    }

    /**
     * Returns the supplier itself, not its current value, so a caller can keep it and restore it
     * later through setUseBin.
     */
    @Override
    public Supplier<Boolean> getUseBin() {
        return sup;
    }

    /**
     * Evaluates the supplier once per call, so a dynamic supplier is consulted again by every
     * base() invocation.
     */
    private boolean useBin() {
        return sup.get();
    }

    private BaseService base() {
        return useBin() ? bin : hex;
    }

    /**
     * Sends command 1 through the hex transport whatever bin(), hex() or setUseBin selected, and
     * parses the reply as HBSensorState.
     */
    @Override
    public Single<HBSensorState> getSensorState() {
        return hex.get((byte) 1)
                .map(HBSensorState::new);
    }

    /**
     * Command 5 is also written by setUserInfo. Here it goes out as a read with no payload.
     */
    @Override
    public Single<HBUserInfo> getUserInfo() {
        return base().get((byte) 5)
                .map(HBUserInfo::new);
    }

    @Override
    public Single<HBHeartInfo> getHeartInfo() {
        return base().get((byte) 18)
                .map(HBHeartInfo::new);
    }

    /**
     * Reads a BLE characteristic through the chosen transport's service instead of a numbered
     * command. The bytes are turned into text with ArrayUtils.toStringReverse.
     */
    @Override
    public Single<String> getSerialNumber() {
        return base().getService()
                .readCharacteristic(GoBeWristband.DEVICE_SN_CHAR_UUID)
                .map(ArrayUtils::toStringReverse);
    }

    /**
     * Single-record form: HBRecordSet carries the start index and count. recIndex is passed to the
     * HBUserRecordRange constructor along with the reply bytes.
     */
    @Override
    public Single<HBUserRecordRange> getRecordsRange(long recIndex, int recCount) {

        log("Try to fetch %d HBUserRecordRange record(s) from index = %d", recCount, recIndex);

        HBRecordSet request = new HBRecordSet(recIndex, recCount);

        return base().get((byte) 20, request.getBytes())
                .map(bytes -> new HBUserRecordRange(recIndex, bytes));
    }

    /**
     * Block form of getRecordsRange: the request adds maxBlockSize, and parseBlock numbers the
     * resulting records starting from recIndex.
     */
    @Override
    public Single<List<HBUserRecordRange>> getRecordsRangeBlock(long recIndex, int recCount) {

        // The entity size passed to SyrarenConfig.entityCount must equal the stride given to
        // parseBlock below (44 here). If the two differ, the block is cut at the wrong boundaries.
        // The same pairing holds in every *Block method.
        int maxBlockSize = SyrarenConfig.entityCount(44);

        log("Try to fetch %d x %d HBUserRecordRangeBlock record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlock request = new HBRecordSetBlock(recIndex, recCount, maxBlockSize);

        return base().get((byte) 20, request.getBytes())
                .map(bytes -> parseBlock(bytes, HBUserRecordRange::new, 44, recIndex));
    }

    @Override
    public Single<HBShortSummaryEx2> getShortSummaryEx2(long recIndex, int recCount) {

        log("Try to fetch %d HBShortSummaryEx2 record(s) from index = %d", recCount, recIndex);

        HBRecordSet request = new HBRecordSet(recIndex, recCount);

        return base().get((byte) 45, request.getBytes())
                .map(bytes -> new HBShortSummaryEx2(recIndex, bytes));
    }

    /**
     * Same request shape as getShortSummaryEx2 under command 45, with the reply cut into 26-byte
     * records.
     */
    @Override
    public Single<List<HBShortSummaryEx2>> getShortSummaryEx2Block(long recIndex, int recCount) {

        int maxBlockSize = SyrarenConfig.entityCount(26);

        log("Try to fetch %d x %d HBShortSummaryEx2Block record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlock request = new HBRecordSetBlock(recIndex, recCount, maxBlockSize);

        return base().get((byte) 45, request.getBytes())
                .map(bytes -> parseBlock(bytes, HBShortSummaryEx2::new, 26, recIndex));
    }

    /**
     * Unlike the other single-record reads, the reply is parsed without recIndex, since the
     * HBShortSummaryEx4 constructor used here takes only the bytes.
     */
    @Override
    public Single<HBShortSummaryEx4> getShortSummaryEx4(long recIndex, int recCount) {

        log("Try to fetch %d HBShortSummaryEx4 record(s) from index = %d", recCount, recIndex);

        HBRecordSet request = new HBRecordSet(recIndex, recCount);

        return base().get((byte) 38, request.getBytes())
                .map(HBShortSummaryEx4::new);
    }

    @Override
    public Single<List<HBShortSummaryEx4>> getShortSummaryEx4Block(long recIndex, int recCount) {

        int maxBlockSize = SyrarenConfig.entityCount(40);

        log("Try to fetch %d x %d HBShortSummaryEx4Block record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlock request = new HBRecordSetBlock(recIndex, recCount, maxBlockSize);

        // The factory ignores the index parseBlock supplies, but parseBlock still advances it by
        // each entity's getEntryRecsCount.
        return base().get((byte) 38, request.getBytes())
                .map(bytes -> parseBlock(bytes, (index, eventBytes) -> new HBShortSummaryEx4(eventBytes), 40, recIndex));
    }

    /**
     * The default block size is SyrarenConfig.entityCount of the largest HBShortSummaryEx4 record
     * size, as reported by its companion. The work is delegated to the overload below.
     */
    @Override
    public Single<List<HBShortSummaryEx4>> getShortSummaryEx4BlockEx2(long recIndex, int recCount, int formatVersion) {

        int maxBlockSize = SyrarenConfig.entityCount(HBShortSummaryEx4.Companion.getMaxSize());

        return getShortSummaryEx4BlockEx2(recIndex, recCount, formatVersion, maxBlockSize);
    }

    /**
     * The HBRecordSetBlockEx2 request also carries formatVersion. The reply is split using
     * per-record sizes from HBShortSummaryEx4.Companion instead of a fixed stride. recIndex goes
     * only into the request and the log, so the parsed records get no index from this method.
     */
    @Override
    public Single<List<HBShortSummaryEx4>> getShortSummaryEx4BlockEx2(long recIndex, int recCount,
            int formatVersion, int maxBlockSize) {

        log("Try to fetch %d x %d HBShortSummaryEx4BlockEx2 record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlockEx2 request = new HBRecordSetBlockEx2(recIndex, recCount, maxBlockSize, formatVersion);

        return base().get((byte) 38, request.getBytes())
                .map(bytes -> parseBlockWithFormatVersion(bytes, HBShortSummaryEx4.Companion, HBShortSummaryEx4::new));
    }

    @Override
    public Single<HBSystemEventEx2> getSystemEventEx2(long recIndex, int recCount) {

        log("Try to fetch %d HBSystemEventEx2 record(s) from index = %d", recCount, recIndex);

        HBRecordSet request = new HBRecordSet(recIndex, recCount);

        return base().get((byte) 30, request.getBytes())
                .map(bytes -> new HBSystemEventEx2(recIndex, bytes));
    }

    /**
     * Fixed 130-byte stride. Records are numbered from recIndex by parseBlock.
     */
    @Override
    public Single<List<HBSystemEventEx2>> getSystemEventEx2Block(long recIndex, int recCount) {

        int maxBlockSize = SyrarenConfig.entityCount(130);

        log("Try to fetch %d x %d HBSystemEventEx2Block record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlock request = new HBRecordSetBlock(recIndex, recCount, maxBlockSize);

        return base().get((byte) 30, request.getBytes())
                .map(bytes -> parseBlock(bytes, HBSystemEventEx2::new, 130, recIndex));
    }

    @Override
    public Single<HBFullSummaryEx> getFullSummaryEx(long recIndex, int recCount) {
        log("Try to fetch %d HBFullSummaryEx record(s) from index = %d", recCount, recIndex);

        HBRecordSet request = new HBRecordSet(recIndex, recCount);

        // recIndex == -1L sends command 44 without the record-set payload, and any other value
        // sends the HBRecordSet. The index, including -1, is passed on to HBFullSummaryEx.
        return (recIndex == -1L ?
                base().get((byte) 44) :
                base().get((byte) 44, request.getBytes()))
                .map(bytes -> new HBFullSummaryEx(recIndex, bytes));
    }

    @Override
    public Single<List<HBFullSummaryEx>> getFullSummaryExBlock(long recIndex, int recCount) {

        int maxBlockSize = SyrarenConfig.entityCount(96);

        log("Try to fetch %d x %d HBFullSummaryExBlock record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlock request = new HBRecordSetBlock(recIndex, recCount, maxBlockSize);

        return base().get((byte) 44, request.getBytes())
                .map(bytes -> parseBlock(bytes, HBFullSummaryEx::new, 96, recIndex));
    }

    @Override
    public Single<HBPerMealData> getPerMealData(long recIndex, int recCount) {
        log("Try to fetch %d HBPerMealData record(s) from index = %d", recCount, recIndex);

        HBRecordSet request = new HBRecordSet(recIndex, recCount);

        return base().get((byte) 19, request.getBytes())
                .map(bytes -> new HBPerMealData(recIndex, bytes));
    }

    /**
     * Same pattern as the other fixed-stride blocks, with command 19 and a 48-byte stride.
     */
    @Override
    public Single<List<HBPerMealData>> getPerMealDataBlock(long recIndex, int recCount) {
        int maxBlockSize = SyrarenConfig.entityCount(48);

        log("Try to fetch %d x %d HBPerMealDataBlock record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlock request = new HBRecordSetBlock(recIndex, recCount, maxBlockSize);

        return base().get((byte) 19, request.getBytes())
                .map(bytes -> parseBlock(bytes, HBPerMealData::new, 48, recIndex));
    }

    @Override
    public Single<HBMdlSleepEvent> getSleep2Events(long recIndex, int recCount) {

        log("Try to fetch %d HBMdlSleepEvent record(s) from index = %d", recCount, recIndex);

        // The record set is wrapped in a generic-data packet of type 33811 and sent under command
        // 15. The reply is unwrapped with HBGenericDataRaw.getData before HBMdlSleepEvent parses
        // the payload.
        HBGenericData request = HBGenericDataRecordSet.packed(33811,
                new HBRecordSet(recIndex, recCount));

        return base().get((byte) 15, request.getBytes())
                .map(HBGenericDataRaw::new)
                .map(HBGenericDataRaw::getData)
                .map(bytes -> new HBMdlSleepEvent(recIndex, bytes));
    }

    /**
     * Same generic-data path as getSleep2Events, but with an HBRecordSetExBlock request whose
     * third argument is 0, and a 20-byte parseBlock stride.
     */
    @Override
    public Single<List<HBMdlSleepEvent>> getSleep2EventsBlock(long recIndex, int recCount) {
        int maxBlockSize = SyrarenConfig.entityCount(20);

        log("Try to fetch %d x %d HBMdlSleepEvent record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBGenericData request = HBGenericDataRecordSet.packed(33811,
                new HBRecordSetExBlock(recIndex, recCount, 0, maxBlockSize));

        return base().get((byte) 15, request.getBytes())
                .map(HBGenericDataRaw::new)
                .map(HBGenericDataRaw::getData)
                .map(bytes -> parseBlock(bytes, HBMdlSleepEvent::new, 20, recIndex))
                // Copy the total record count of the first record to every record of the block
                .map(sleepEvents -> {
                    // An empty block is returned as an empty list.
                    if (sleepEvents.isEmpty()) {
                        return sleepEvents;
                    }
                    // parseBlock has already numbered the records from recIndex. The first
                    // record's total is then written into every record, including the first
                    // itself.
                    long totalRecords = sleepEvents.get(0).getTotalRecords();
                    for (HBMdlSleepEvent record : sleepEvents) {
                        record.setTotalRecords(totalRecords);
                    }
                    return sleepEvents;
                });
    }

    @Override
    public Single<HBSystemEventEx> getSleepOldEvents(long recIndex, int recCount) {

        log("Try to fetch %d HBSleepEventEx record(s) from index = %d", recCount, recIndex);

        HBRecordSet request = new HBRecordSet(recIndex, recCount);

        return base().get((byte) 43, request.getBytes())
                .map(bytes -> new HBSystemEventEx(recIndex, bytes));
    }

    /**
     * Same command 43 as getSleepOldEvents, split into 20-byte HBSystemEventEx records.
     */
    @Override
    public Single<List<HBSystemEventEx>> getSleepOldEventsBlock(long recIndex, int recCount) {

        int maxBlockSize = SyrarenConfig.entityCount(20);

        log("Try to fetch %d x %d HBSleepEventExBlock record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBRecordSetBlock request = new HBRecordSetBlock(recIndex, recCount, maxBlockSize);

        return base().get((byte) 43, request.getBytes())
                .map(bytes -> parseBlock(bytes, HBSystemEventEx::new, 20, recIndex));
    }

    @Override
    public Single<HBMdlSleepData> getSleepData(long recIndex, int recCount) {
        log("Try to fetch %d HBMdlSleepData record(s) from index = %d", recCount, recIndex);

        HBGenericData request = HBGenericDataRecordSet.packed(33808,
                new HBRecordSet(recIndex, recCount));

        // As in getFullSummaryEx, -1 sends only the type 33808 header from HBGenericData.type with
        // no record set. Otherwise the packed record-set request is sent, and both replies are
        // unwrapped the same way.
        return (recIndex == -1L ?
                base().get((byte) 15, HBGenericData.type(33808).getBytes()) :
                base().get((byte) 15, request.getBytes()))
                .map(HBGenericDataRaw::new)
                .map(HBGenericDataRaw::getData)
                .map(bytes -> new HBMdlSleepData(recIndex, bytes));
    }

    @Override
    public Single<HBMdlSleepDetailedData> getSleepDetailedData(long recIndex, int recCount) {
        log("Try to fetch %d HBMdlSleepDetailedData record(s) from index = %d", recCount, recIndex);

        HBGenericData request = HBGenericDataRecordSet.packed(33809,
                new HBRecordSet(recIndex, recCount));

        return base().get((byte) 15, request.getBytes())
                .map(HBGenericDataRaw::new)
                .map(HBGenericDataRaw::getData)
                .map(bytes -> new HBMdlSleepDetailedData(recIndex, bytes));
    }

    /**
     * Generic-data block read of type 33809, split at a 14-byte stride.
     */
    @Override
    public Single<List<HBMdlSleepDetailedData>> getSleepDetailedDataBlock(long recIndex, int recCount) {
        int maxBlockSize = SyrarenConfig.entityCount(14);

        log("Try to fetch %d x %d HBMdlSleepDetailedData record(s) from index = %d", maxBlockSize, recCount, recIndex);

        HBGenericData request = HBGenericDataRecordSet.packed(33809,
                new HBRecordSetExBlock(recIndex, recCount, 0, maxBlockSize));

        return base().get((byte) 15, request.getBytes())
                .map(HBGenericDataRaw::new)
                .map(HBGenericDataRaw::getData)
                .map(bytes -> parseBlock(bytes, HBMdlSleepDetailedData::new, 14, recIndex));
    }

    @Override
    public Single<HBSensorInfo> getSensorInfo() {

        // Two requests run in sequence on the hex transport: flatMap waits for the BLE version
        // before sending command 10, then both values build HBSensorInfo, which is logged on
        // success. If the first request fails, the whole Single fails and the second is never
        // sent.
        return hex.getBleVersion()
                .flatMap(bleVersion ->
                        hex.get((byte) 10)
                                .map(bytes -> new HBSensorInfo(bytes, bleVersion))
                )
                .doOnSuccess(sensorInfo -> Timber.d(sensorInfo.toString()));
    }

    @Override
    public Completable stopSensor() {
        // apiExecNoResponse sends the command built by cmdSet without a data reply being parsed.
        // ignoreElement turns its Single into a Completable, so only completion or error reaches
        // the caller.
        return base().getService()
                .apiExecNoResponse(base().cmdSet((byte) 127, HBControlCmd.STOP_SENSOR.getBytes()))
                .ignoreElement();
    }

    @Override
    public Completable startSensor() {
        // Same path as stopSensor, carrying the START_SENSOR payload under command 127.
        return base().getService()
                .apiExecNoResponse(base().cmdSet((byte) 127, HBControlCmd.START_SENSOR.getBytes()))
                .ignoreElement();
    }

    @Override
    public Completable resetSensor() {
        // Same path as stopSensor, carrying the RESET_SENSOR payload.
        return base().getService()
                .apiExecNoResponse(base().cmdSet((byte) 127, HBControlCmd.RESET_SENSOR.getBytes()))
                .ignoreElement();
    }

    @Override
    public Completable requestBloodPressureMeasurementStart() {
        // (byte) -1 is the bit pattern 0xFF, used here as the command code in place of the 127
        // used by the other control commands.
        return base().getService()
                .apiExecNoResponse(base().cmdSet((byte) -1, HBControlCmd.MEASURE_PRESSURE.getBytes()))
                .ignoreElement();
    }

    @Override
    public Single<HBBloodPressure> measureBloodPressure() {
        // Reads command 8 and parses the reply as HBBloodPressure. It does not send
        // MEASURE_PRESSURE itself.
        return base()
                .get((byte) 8)
                .map(HBBloodPressure::new);
    }

    @Override
    public Single<HBSensorState> setSensorTime(HBSensorTime sensorTime) {
        // setWithType takes the command, the payload and a type byte. Here the type byte is 1 and
        // the reply is parsed as HBSensorState.
        return base()
                .setWithType((byte) 2, sensorTime.getBytes(), (byte) 1)
                .map(HBSensorState::new);
    }

    @Override
    public Single<HBSensorState> setUserInfo(HBUserInfo data) {
        return base().setWithType((byte) 5, data.getBytes(), (byte) 1)
                .map(HBSensorState::new);
    }

    @Override
    public Single<HBSensorState> updateUserInfo(HBUserInfo data) {
        // Sends the same HBUserInfo bytes as setUserInfo, but under command 6 instead of 5.
        return base().setWithType((byte) 6, data.getBytes(), (byte) 1)
                .map(HBSensorState::new);
    }

    @Override
    public Single<HBSensorTime> getSensorTime() {
        return base().get((byte) 2)
                .map(HBSensorTime::new);
    }

    @Override
    public Single<HBSensorTime> setSensorTimezone(int iDeffsec) {
        // Packs the offset into a 4-byte buffer with putHBTime. It is sent under command 3 with
        // type byte 2, and the reply is parsed as HBSensorTime.
        ByteBufferBuilder bb = new ByteBufferBuilder(4);
        bb.putHBTime(iDeffsec);

        return base().setWithType((byte) 3, bb.bytes(), (byte) 2)
                .map(HBSensorTime::new);
    }

    @Override
    public Single<HBHydrationSettings> getHydrationSettings() {
        return base().get((byte) 26)
                .map(HBHydrationSettings::new);
    }

    @Override
    public Single<HBCmdStatus> setHydrationSettings(HBHydrationSettings hydrationSettings) {
        // Shares command 26 with getHydrationSettings. The write uses type byte 0 and reports only
        // an HBCmdStatus.
        return base().setWithType((byte) 26,
                hydrationSettings.getBytes(),
                (byte) 0)
                .map(HBCmdStatus::new);
    }

    @Override
    public Single<HBLocaleSettings> getLocaleSettings() {
        return base()
                .get((byte) 13)
                .map(HBLocaleSettings::new);
    }

    @Override
    public Single<HBCmdStatus> setLocaleSettings(HBLocaleSettings localeSettings) {
        // Shares command 13 with getLocaleSettings and, like the other type-0 writes, answers with
        // an HBCmdStatus.
        return base().setWithType((byte) 13,
                localeSettings.getBytes(),
                (byte) 0)
                .map(HBCmdStatus::new);
    }

    @Override
    public Single<HBMdlSleepConfigData> getSleepConfigData() {
        // Generic module reads send command 15 with an HBGenericData.type header naming the
        // module. Unlike the sleep record reads, the reply goes straight to the structure's
        // constructor without HBGenericDataRaw.
        return base().get((byte) 15,
                HBGenericData.type(33794).getBytes())
                .map(HBMdlSleepConfigData::new);
    }

    @Override
    public Single<HBCmdStatus> setSleepConfigData(HBMdlSleepConfigData bo_SleepData) {
        // No HBGenericData header is added here: the payload is exactly bo_SleepData.getBytes().
        return base().setWithType((byte) 15,
                bo_SleepData.getBytes(),
                (byte) 0)
                .map(HBCmdStatus::new);
    }

    @Override
    public Single<HBMdlPrivateData> getMdlPrivateData(int moduleType) {
        // moduleType is passed straight to HBGenericData.type, so this one method serves whatever
        // module number the caller names.
        return base()
                .get((byte) 15, HBGenericData.type(moduleType).getBytes())
                .map(HBMdlPrivateData::new);
    }

    @Override
    public Single<HBCmdStatus> setMdlPrivateData(HBMdlPrivateData data) {
        return base()
                .setWithType((byte) 15, data.getBytes(), (byte) 0)
                .map(HBCmdStatus::new);
    }

    @Override
    public Single<HBMdlAlarmsConfigData> getAlarmsConfigData() {
        // Module read with type 34562. The reply is parsed directly as HBMdlAlarmsConfigData.
        return base().get((byte) 15, HBGenericData.type(34562).getBytes())
                .map(HBMdlAlarmsConfigData::new);
    }

    @Override
    public Single<HBMdlAlarmDataList> getAlarmDataList() {
        return base().get((byte) 15, HBGenericData.type(34579).getBytes())
                .map(HBMdlAlarmDataList::new);
    }

    @Override
    public Single<HBCmdStatus> setAlarmDataList(HBMdlAlarmDataList alarmDataList) {
        // Writes the list bytes unchanged under command 15 with type byte 0, as setMdlPrivateData
        // does.
        return base().setWithType((byte) 15, alarmDataList.getBytes(), (byte) 0)
                .map(HBCmdStatus::new);
    }

    //region Private

    private void log(String pattern, Object... param) {
        Timber.d(pattern, param);
    }

    /**
     * Cuts blockData into consecutive ENTITY_SIZE-byte slices and builds one entity per slice with
     * createFun, passing the running record index. The index starts at baseRecIndex and grows by
     * each entity's getEntryRecsCount, not by one. With base 100, an 88-byte block and stride 44,
     * the first entity gets 100 and the second 100 plus the first's count. An empty block yields
     * an empty list. A length that is not a multiple of ENTITY_SIZE makes the last get throw
     * BufferUnderflowException, which fails the Single rather than returning a partial list.
     */
    private <EntityType extends HBSensorEntity> List<EntityType> parseBlock(
            byte[] blockData,
            BiFunction<Long, byte[], EntityType> createFun,
            int ENTITY_SIZE,
            long baseRecIndex) throws Exception {
        // The capacity is only a sizing hint. An ENTITY_SIZE of zero throws ArithmeticException
        // here.
        List<EntityType> entities = new ArrayList<>(blockData.length / ENTITY_SIZE);
        ByteBuffer blockBuffer = ByteBuffer.wrap(blockData);
        long recIndex = baseRecIndex;
        // One array is refilled for every slice, so each createFun call receives the same array.
        // An entity that kept the reference instead of reading it during construction would later
        // see another slice's bytes.
        byte[] entityData = new byte[ENTITY_SIZE];
        // ByteBuffer.get(byte[]) advances the position by the array length, and that advance is
        // what ends the loop.
        while (blockBuffer.position() < blockBuffer.capacity()) {
            blockBuffer.get(entityData);
            EntityType entity = createFun.apply(recIndex, entityData);
            entities.add(entity);
            recIndex += entity.getEntryRecsCount();
        }

        return entities;
    }

    /**
     * Splits a block of variable-length records, asking recordMetaData for the size of the record
     * that starts at each position. Parsing stops without error at the first record whose size is
     * unknown or would run past the end. The leftover bytes are logged and the records parsed so
     * far are returned. Example: in a 60-byte block of 24-byte records, the third record at pos 48
     * fails because 48 + 24 > 60, so 12 bytes are logged and two records returned.
     */
    private <EntityType extends HBSensorEntity> List<EntityType> parseBlockWithFormatVersion(
            byte[] blockData,
            RecordSizeInterface recordMetaData,
            Function<byte[], EntityType> createFun) throws Exception {

        // Dividing by the minimum record size gives an upper bound on the record count, used only
        // as a capacity hint.
        List<EntityType> entities = new ArrayList<>(blockData.length / recordMetaData.getMinSize());
        // Starts at the maximum record size and is reused for every record, so it is usually
        // longer than the current record.
        byte[] entityData = new byte[recordMetaData.getMaxSize()];
        int pos = 0;
        // Iterate over whole block
        while (pos < blockData.length) {
            // Calculate size of next entity
            int entitySize = recordMetaData.getRecordSize(blockData, pos);
            // Testing Integer.MAX_VALUE first short-circuits before the sum, which would otherwise
            // overflow to a negative number and pass the bounds test.
            if (entitySize == Integer.MAX_VALUE // Unknown length possibly due to unsupported format
                    || entitySize + pos > blockData.length) { // entity cannot completely fit into the block data
                int excessLength = blockData.length - pos;
                byte excess[] = new byte[excessLength];
                System.arraycopy(blockData, pos, excess, 0, excessLength);
                Timber.e("Excess data in block: %s", ArrayUtils.toString(excess));
                break;
            }

            // Grows only when getRecordSize reports a record larger than the current buffer. The
            // buffer never shrinks back.
            if (entityData.length < entitySize) {
                // allocate bigger buffer if needed
                entityData = new byte[entitySize];
            }

            // Copy entity data
            System.arraycopy(blockData, pos, entityData, 0, entitySize);
            // createFun gets the whole buffer, not a copy trimmed to entitySize. Past entitySize
            // it can still hold bytes of an earlier, longer record, so the array length does not
            // give the record length.
            EntityType entity = createFun.apply(entityData);
            entities.add(entity);
            // Advancing by the reported size moves pos to the first byte of the next record, or to
            // the end of the block.
            pos += entitySize;
        }

        return entities;
    }

    //endregion
}
