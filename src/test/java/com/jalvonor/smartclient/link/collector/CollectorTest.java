/*
 * Runs the collector against a stub Modbus device over a loopback connection on port 8899. The
 * accepted socket is handed to the collector, and the test writes read-register frames and pumps
 * doWork itself. Each answer reaches a main-looper handler as a Message whose what is the
 * handler's success or failure code and whose arg1 is the collector's error code. Further cases
 * cover a silent device, a reply split into pieces, a second frame written while one is pending,
 * and CRC checks in ModBus.decodeC2S.
 */
package com.jalvonor.smartclient.link.collector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvonor.smartclient.link.modbus.ModBus;
import com.jalvonor.smartclient.link.modbus.ModBusMsg;
import com.jalvonor.smartclient.stub.collector.CollectorDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectorTest {
    private CollectorDevice device;
    private ServerSocket server;
    private Collector collector;
    private Handler handler;
    private final List<Message> results = new ArrayList<Message>();

    @Before
    public void setUp() throws Exception {
        // The device serves three registers holding 230, 1500 and 42; the reads below expect them
        // at addresses 0, 1 and 2.
        device = new CollectorDevice(230, 1500, 42);
        device.start();
        server = new ServerSocket();
        // Reuse lets each test bind the fixed port again while the previous test's closed socket
        // lingers.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", 8899));
        collector = new Collector("COLLECTOR-AP", "127.0.0.1", "127.0.0.1");
        // accept blocks, so it runs on its own thread; closing the server in tearDown ends it if
        // no connection came.
        new Thread() {
            @Override
            public void run() {
                try {
                    collector.setSocket(server.accept());
                } catch (IOException e) {
                    // server closed
                }
            }
        }.start();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept.
                results.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        collector.release();
        server.close();
        device.close();
    }

    // Writes the request and drives doWork (advancing the clock) until the handler gets the answer.
    private Message exchange(int start, int count) throws Exception {
        results.clear();
        // Function 0x03 takes the start address and count as two big-endian words. Only the low
        // bytes are set here, so start and count must stay below 256. The handler reports success
        // with what 1 and failure with what 2.
        collector.writeFrame(new ModBusMsg(1, 0x03, new byte[]{0, (byte) start, 0, (byte) count}),
                new DefaultResponseHandler(1, 2, handler));
        // Nothing else calls doWork here. Each round sleeps 5 ms for socket traffic and advances
        // the main looper 20 ms; if no answer comes in 1000 rounds, results.get(0) throws.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            collector.doWork();
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return results.get(0);
    }

    private static int register(Message msg, int i) {
        byte[] b = ((ModBusMsg) msg.obj).bytes();
        // A read reply holds the address, function and byte count, then each register big-endian
        // from byte 3. For example, 1500 arrives as 0x05, 0xDC, and & 0xFF stops 0xDC from turning
        // negative.
        return (b[3 + 2 * i] & 0xFF) << 8 | b[4 + 2 * i] & 0xFF;
    }

    @Test
    public void twoReadsReturnTheDeviceRegisters() throws Exception {
        Message first = exchange(0, 2);
        assertTrue(collector.isConnected("COLLECTOR-AP"));
        assertEquals(1, first.what);
        assertEquals(Collector.ERROR_CODE_SUCCESS, first.arg1);
        assertEquals(230, register(first, 0));
        assertEquals(1500, register(first, 1));

        Message second = exchange(2, 1);
        assertEquals(1, second.what);
        assertEquals(42, register(second, 0));
    }

    @Test
    public void silentDeviceEndsInReceiveTimeout() throws Exception {
        device.silent = true;
        Message msg = exchange(0, 2);
        // Failure code 2 carries the receive-timeout error because the silent device never
        // answers.
        assertEquals(2, msg.what);
        assertEquals(Collector.ERROR_CODE_RECEIVE_TIMEOUT, msg.arg1);
    }

    @Test
    public void replyArrivingInPiecesIsOneAnswer() throws Exception {
        device.split = true;
        Message first = exchange(0, 2);
        assertEquals(1, first.what);
        assertEquals(1500, register(first, 1));
        assertEquals(42, register(exchange(2, 1), 0));
    }

    @Test
    public void frameWrittenWhileAReplyIsAwaitedIsRefusedAsBusy() throws Exception {
        device.silent = true;
        collector.writeFrame(new ModBusMsg(1, 0x03, new byte[]{0, 0, 0, 2}), new DefaultResponseHandler(1, 2, handler));
        // Waits for the connection without advancing the looper, so no handler message is
        // delivered yet.
        for (int i = 0; i < 1000 && !collector.isConnected(); i++) {
            collector.doWork();
            Thread.sleep(5);
        }
        collector.doWork();// sends the frame
        collector.doWork();// starts waiting for its reply
        // Its handler uses 3 and 4, so the busy refusal (what 4) can be told apart from the first
        // frame's answers.
        collector.writeFrame(new ModBusMsg(1, 0x03, new byte[]{0, 2, 0, 1}), new DefaultResponseHandler(3, 4, handler));
        // The refusal arrives with no doWork call in between, so it comes straight from
        // writeFrame.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, results.get(0).what);
        assertEquals(Collector.ERROR_CODE_COLLECTOR_BUSY, results.get(0).arg1);

        // the first frame's caller still gets its own answer
        for (int i = 0; i < 1000 && results.size() < 2; i++) {
            collector.doWork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(2, results.get(1).what);
        assertEquals(Collector.ERROR_CODE_RECEIVE_TIMEOUT, results.get(1).arg1);
    }

    @Test
    public void decodeC2SRejectsBadCrcAndIncompleteFrames() {
        byte[] frame = new ModBusMsg(1, 0x03, new byte[]{2, 0, 42}).bytes();
        assertArrayEquals(frame, ModBus.decodeC2S(frame, 0, frame.length).bytes());
        // A frame one byte short of full, or just the three header bytes, is incomplete and gives
        // null.
        assertNull(ModBus.decodeC2S(frame, 0, frame.length - 1));
        assertNull(ModBus.decodeC2S(frame, 0, 3));
        // Byte 4 is the register value 42. Flipping its low bit leaves the stored CRC wrong, so
        // decoding must fail.
        frame[4] ^= 1;
        assertNull(ModBus.decodeC2S(frame, 0, frame.length));
    }
}
