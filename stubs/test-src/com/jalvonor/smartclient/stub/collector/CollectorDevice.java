/*
 * Stand-in for the data-collector device (the WiFi Modbus collector the app links to locally).
 * It listens on UDP 127.0.0.1:58899 for "set>server=IP:PORT;", connects back over TCP to IP:PORT
 * and answers each Modbus RTU "read holding registers" (0x03) request from its own registers.
 * While silent is set it reads requests and answers none; while split is set it sends each
 * answer in two pieces, 50 ms apart, as a TCP link may deliver it.
 */
package com.jalvonor.smartclient.stub.collector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectorDevice implements Runnable {
    private static final Pattern SET_SERVER = Pattern.compile("set>server=([0-9.]+):(\\d+);");

    private final int[] registers;
    public volatile boolean silent;
    public volatile boolean split;
    private DatagramSocket udp;
    private volatile Socket tcp;

    public CollectorDevice(int... registers) {
        this.registers = registers;
    }

    public void start() throws IOException {
        udp = new DatagramSocket(58899, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "collector-device");
        t.setDaemon(true);
        t.start();
    }

    public void close() throws IOException {
        udp.close();
        if (tcp != null) {
            tcp.close();
        }
    }

    @Override
    public void run() {
        byte[] buf = new byte[256];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                Matcher m = SET_SERVER.matcher(new String(buf, 0, p.getLength(), "US-ASCII"));
                if (m.matches()) {
                    serve(m.group(1), Integer.parseInt(m.group(2)));
                }
            }
        } catch (IOException closed) {
            // close() ends the device
        }
    }

    private void serve(String host, int port) {
        try (Socket s = new Socket(host, port)) {
            tcp = s;
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] req = new byte[8];
            while (true) {
                in.readFully(req);
                int crc = crc(req, 6);
                if ((req[6] & 0xFF) != (crc & 0xFF) || (req[7] & 0xFF) != crc >> 8 || silent) {
                    continue;
                }
                int start = (req[2] & 0xFF) << 8 | req[3] & 0xFF;
                int count = (req[4] & 0xFF) << 8 | req[5] & 0xFF;
                byte[] resp;
                if (req[1] != 0x03) {
                    resp = new byte[]{req[0], (byte) (req[1] | 0x80), 0x01, 0, 0};
                } else if (count < 1 || start + count > registers.length) {
                    resp = new byte[]{req[0], (byte) 0x83, 0x02, 0, 0};
                } else {
                    resp = new byte[5 + 2 * count];
                    resp[0] = req[0];
                    resp[1] = 0x03;
                    resp[2] = (byte) (2 * count);
                    for (int i = 0; i < count; i++) {
                        resp[3 + 2 * i] = (byte) (registers[start + i] >> 8);
                        resp[4 + 2 * i] = (byte) registers[start + i];
                    }
                }
                crc = crc(resp, resp.length - 2);
                resp[resp.length - 2] = (byte) crc;
                resp[resp.length - 1] = (byte) (crc >> 8);
                if (split) {
                    out.write(resp, 0, 3);
                    out.flush();
                    Thread.sleep(50);
                    out.write(resp, 3, resp.length - 3);
                } else {
                    out.write(resp);
                }
            }
        } catch (IOException | InterruptedException e) {
            // link dropped: wait for the next UDP request
        }
    }

    private static int crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
