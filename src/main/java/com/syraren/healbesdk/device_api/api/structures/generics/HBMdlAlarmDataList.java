/*
 * Holds a tagged alarm list as a generic block whose body is a four-byte tag followed by
 * consecutive 8-byte alarm records. Serializing writes the tag, then each record's bytes in array
 * order.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

import java.util.Arrays;
import java.util.List;

public class HBMdlAlarmDataList extends HBGenericData {

    private long tag;
    private HBMdlAlarmData[] alarms;

    public HBMdlAlarmDataList(byte[] bb) {
        super(bb);
    }

    public HBMdlAlarmDataList() {
        // 0x8713 equals TYPE_ID_ALARM_DATA_LIST (0x8700 + 19).
        super(0x8713);
        this.tag = 0;
        this.alarms = new HBMdlAlarmData[]{};
    }

    @Override
    protected void childParse(byte[] bb) {
        ByteBufferReader reader = new ByteBufferReader(bb);
        tag = reader.getUInt32();
        byte[] alarms = reader.getTail();
        // A tail shorter than one record, or no tail at all, gives an empty list.
        if (alarms == null || alarms.length < 8) {
            this.alarms = new HBMdlAlarmData[0];
        } else {
            parseAlarms(alarms);
        }
    }

    private void parseAlarms(byte[] b) {
        // Integer division drops a partial record, so a 20-byte tail gives 2 alarms and leaves 4
        // bytes unread.
        int size = b.length / 8;
        ByteBufferReader reader = new ByteBufferReader(b);
        this.alarms = new HBMdlAlarmData[size];
        for (int i = 0; i < size; i++) {
            alarms[i] = new HBMdlAlarmData(reader.getBytes(8));
        }
    }

    @Override
    protected byte[] getChildBytes() {
        ByteBufferBuilder data = new ByteBufferBuilder(getChildSize())
        .putUInt32(tag);
        for (HBMdlAlarmData alarm : alarms) {
            data.putBytes(alarm.getBytes());
        }
        return data.bytes();
    }

    @Override
    protected int getChildSize() {
        // The body is four tag bytes plus eight per alarm. For 3 alarms that is 4 + 24 = 28 bytes,
        // so getBytes yields 30 with the identifier.
        return alarms.length * 8 + 4;
    }

    @Override
    public String toString() {
        return "{tag: " + tag + ", alarms: " + Arrays.toString(alarms) + "}";
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public List<HBMdlAlarmData> getAlarmList() {
        // Arrays.asList returns a fixed-size view backed by the array, so set writes through to
        // the array while add and remove throw.
        return Arrays.asList(this.alarms);
    }

    /**
     * Keeps the given array itself. It must not be null, because getChildSize reads its length.
     */
    public void setAlarmList(HBMdlAlarmData[] list) {
        this.alarms = list;
    }
}
