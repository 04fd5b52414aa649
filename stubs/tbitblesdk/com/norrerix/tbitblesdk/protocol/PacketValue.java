// Stand-in for the BLE lock SDK's packet payload: the command and its data entries.
package com.norrerix.tbitblesdk.protocol;

import java.util.Arrays;
import java.util.List;

public class PacketValue {
    private final byte commandId;
    private final List<DataBean> data;

    public PacketValue(byte commandId, List<DataBean> data) {
        this.commandId = commandId;
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PacketValue{commandId=" + commandId + ", data=" + data + "}";
    }

    public static class DataBean {
        public byte key;
        public Byte[] value;

        public DataBean(byte key, Byte[] value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return "DataBean{key=" + key + ", value=" + Arrays.toString(value) + "}";
        }
    }
}
