package com.jalvonor.smartclient.link.modbus;

/**
 * One Modbus RTU frame: slave address, function code and data. The CRC is added by bytes() and
 * checked by ModBus.decodeC2S.
 */
public class ModBusMsg {
    private int addr;
    private int func;
    private byte[] data;

    /**
     * 请求帧，例如读保持寄存器: new ModBusMsg(1, 0x03, new byte[]{0, 0, 0, 2}) 从寄存器 0 读 2 个
     */
    public ModBusMsg(int addr, int func, byte[] data) {
        this.addr = addr;
        this.func = func;
        this.data = data;
    }

    /**
     * The whole frame as sent on the wire, CRC low byte first.
     */
    public byte[] bytes() {
        byte[] frame = new byte[data.length + 4];
        frame[0] = (byte) addr;
        frame[1] = (byte) func;
        System.arraycopy(data, 0, frame, 2, data.length);
        int crc = ModBus.crc(frame, 0, data.length + 2);
        frame[data.length + 2] = (byte) crc;
        frame[data.length + 3] = (byte) (crc >> 8);
        return frame;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes()) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }
}
