package com.jalvonor.smartclient.link.modbus;

/**
 * Modbus RTU framing: CRC-16/MODBUS and decoding of the frames a collector sends to the server.
 */
public class ModBus {

    /**
     * Decodes buf[off, off + len) as one collector-to-server frame (address, function, data,
     * CRC). Returns null when it is shorter than 4 bytes or its CRC does not match.
     */
    public static ModBusMsg decodeC2S(byte[] buf, int off, int len) {
        if (buf == null || len < 4) {
            return null;
        }
        int crc = crc(buf, off, len - 2);
        if ((buf[off + len - 2] & 0xFF) != (crc & 0xFF)
                || (buf[off + len - 1] & 0xFF) != (crc >> 8)) {
            return null;
        }
        byte[] data = new byte[len - 4];
        System.arraycopy(buf, off + 2, data, 0, data.length);
        return new ModBusMsg(buf[off] & 0xFF, buf[off + 1] & 0xFF, data);
    }

    // CRC-16/MODBUS: 初值 0xFFFF, 多项式 0xA001 (反序)
    static int crc(byte[] buf, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
