/*
 * Runs one collector link as a polled state machine guarded by mInnerLock, where each doWork call
 * takes one step. From INIT it closes the old link and sends the UDP command. setSocket then hands
 * over the TCP connection that arrives in response. After that, writeFrame stores one ModBus frame
 * and its ResponseHandler, and doWork writes the frame. It then polls the input stream until a
 * reply decodes, times out or fails, and reports the outcome through the handler. Repeated
 * timeouts or any I/O error return the state to INIT, which redoes the UDP handshake.
 */
package com.jalvonor.smartclient.link.collector;

import android.os.SystemClock;

import com.jalvonor.smartclient.link.modbus.ModBus;
import com.jalvonor.smartclient.link.modbus.ModBusMsg;
import com.jalvonor.smartclient.link.net.UDPSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Collector {
    // Collector 的最大接收数据超时时间--毫秒
    private static final long FRAME_RECEIVE_TIMEOUT_MAX = 5000;
    // UDP Sended后,Tcp Receive的超时毫秒
    private static final long UDP_RECEIVE_TIMEOUT_MAX = 6000;
    // Collector 的最大接收数据超时后次数
    private static final int MAX_RECEIVE_FAILED_TIME = 2;

    private static final String TAG = "com.eybond.modbus.indep.Collector";

    /**
     * Counts consecutive receive timeouts; it is cleared by any reply and at SOCKET_ACCEPT.
     */
    private int receiveFailedTime;
    private InputStream receiveStream;
    private OutputStream sendStream;
    private Socket socket;
    private String ipString;
    private String serverIpString;
    private String ssidString;

    /**
     * Holds one of the STATE_* values. It is changed only by doWork, receiveFrame, countFailedTime
     * and setSocket, all under mInnerLock.
     */
    private int currentState;

    // 开始等待接收数据的时间
    private long receiveStartTime;
    /**
     * Reply assembly buffer; at most 256 bytes of one reply are read before it is passed on.
     */
    private byte[] buff = new byte[256];
    // 本次应答已收到的字节数
    private int received;

    // 内部锁，保护该实例的线程安全
    private Object mInnerLock = new Object();
    /**
     * Frame set by writeFrame and waiting for the FRAME_SEND step; it is cleared once a send is
     * tried, whether or not the send worked.
     */
    private ModBusMsg mCurrentFrame;
    private ModBusMsg receiveMsg;
    private boolean isConnected;
    /**
     * Time of the last UDP send, measured against the 6000 ms wait in STATE_UDP_SENDED.
     */
    private long _UDPStartTime;


    private static final int STATE_INIT = 0;
    private static final int STATE_UDP_SENDED = 1;
    private static final int STATE_SOCKET_ACCEPT = 2;
    private static final int STATE_FRAME_SEND = 3;
    private static final int STATE_FRAME_SENDED = 4;
    private static final int STATE_FRAME_RECEIVE = 5;
    private static final int STATE_FRAME_RECEIVED = 6;

    public static final int ERROR_CODE_SUCCESS = 0;

    public static final int ERROR_CODE_RECEIVE_TIMEOUT = 1;

    public static final int ERROR_CODE_RECEIVE_EXCEPTION = 2;

    public static final int ERROR_CODE_COLLECTOR_BUSY = 3;
    /**
     * Callback of the command in flight. It stays set from writeFrame until the reply, timeout or
     * error is reported, and writeFrame checks it to detect a busy collector.
     */
    private ResponseHandler handler;
    private BlockingQueue<Map<ModBusMsg, ResponseHandler>> modbusQueue;

    public Collector(String ssid, String collectorIp, String hostIp) {
        this.modbusQueue = new LinkedBlockingQueue<Map<ModBusMsg, ResponseHandler>>();

        this.ipString = collectorIp;
        this.serverIpString = hostIp;
        this.ssidString = ssid;

        this.currentState = STATE_INIT;
    }

    /**
     * Each call runs only the branch for the current state, so one command spans several calls:
     * send, sended, then one or more receive calls. Handlers are called while mInnerLock is held,
     * so they must not block.
     */
    public void doWork() {
        synchronized (mInnerLock) {
            if (currentState == STATE_INIT) {
                try {
                    // A link given up on is closed first, so isConnected reports false again.
                    release();
                    // 通过UDP，让 Collector 连接本服务TCP
                    _UDPStartTime = SystemClock.elapsedRealtime();
                    // The state moves before the send. If sendUDP throws, the collector still
                    // waits the 6000 ms before INIT tries again; if release throws, the state
                    // stays INIT and the next call retries.
                    currentState = STATE_UDP_SENDED;
                    sendUDP(ipString, serverIpString);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "send udp failed", e);
                }
            } else if (currentState == STATE_UDP_SENDED) {
                long interval = SystemClock.elapsedRealtime() - _UDPStartTime;
                // Example: a UDP send at t=1000 ms with no setSocket by t=7001 gives an interval
                // of 6001 > 6000, so the next call resends.
                if (interval > UDP_RECEIVE_TIMEOUT_MAX) {
                    android.util.Log.e(TAG,
                            "udp sended but tcp receive timeout...ssidString="
                                    + ssidString + "..." + toString());
                    currentState = STATE_INIT;
                }
            } else if (currentState == STATE_SOCKET_ACCEPT) {
                resetCollector();
                setConntectSate(true);
                currentState = STATE_FRAME_SEND;
            } else if (currentState == STATE_FRAME_SEND) {
                try {
                    // With no frame queued, the state stays FRAME_SEND and each call simply checks
                    // again.
                    if (mCurrentFrame != null) {
                        sendFrame(mCurrentFrame);
                        currentState = STATE_FRAME_SENDED;
                    }
                } catch (Exception e) {
                    currentState = STATE_INIT;
                    if (handler != null) {
                        receiveMsg = null;
                        handler.onHandle(receiveMsg,
                                ERROR_CODE_RECEIVE_EXCEPTION);
                        handler = null;
                    }
                    android.util.Log.e(TAG, "send frame failed", e);
                } finally {
                    // The frame is cleared even when the write threw, so a failed frame is not
                    // resent after reconnecting.
                    mCurrentFrame = null;
                }
            } else if (currentState == STATE_FRAME_SENDED) {
                // 记录当前时间，以进行超时判断
                receiveStartTime = SystemClock.elapsedRealtime();
                // Resetting received starts each reply at buff[0], so only bytes read after this
                // point are decoded.
                currentState = STATE_FRAME_RECEIVE;
                receiveMsg = null;
                received = 0;
            } else if (currentState == STATE_FRAME_RECEIVE) {
                try {
                    receiveFrame();
                } catch (Exception e) {
                    currentState = STATE_INIT;
                    if (handler != null) {
                        handler.onHandle(receiveMsg,
                                ERROR_CODE_RECEIVE_EXCEPTION);
                        handler = null;
                    }
                    android.util.Log.e(TAG, "receive frame failed", e);
                }
            } else if (currentState == STATE_FRAME_RECEIVED) {
                // Ready for the next writeFrame; the link stays open between commands.
                currentState = STATE_FRAME_SEND;
            }
        }
    }

    private void resetCollector() {
        receiveFailedTime = 0;
    }

    /**
     * Each call wraps its pair in a new single-entry map and offers it to modbusQueue without
     * taking mInnerLock.
     */
    public void addFrame(ModBusMsg msg, ResponseHandler handler) {
        Map<ModBusMsg, ResponseHandler> md = new HashMap<ModBusMsg, ResponseHandler>();
        md.put(msg, handler);
        modbusQueue.offer(md);
    }

    /**
     * Returns false only for a null handler. A busy collector answers through the handler at once,
     * on the caller's thread, and still returns true. handler is cleared only after onHandle
     * returns, so a writeFrame issued inside a callback gets COLLECTOR_BUSY. A frame accepted
     * while disconnected waits until the link reaches FRAME_SEND.
     */
    public boolean writeFrame(ModBusMsg msg, ResponseHandler handler) {
        if (handler == null) {
            return false;
        }

        synchronized (mInnerLock) {
            // 已经有命令在执行: not yet sent, or sent and its reply still awaited
            if (mCurrentFrame != null || this.handler != null) {
                handler.onHandle(null, ERROR_CODE_COLLECTOR_BUSY);
                return true;
            }

            mCurrentFrame = msg;
            this.handler = handler;
            return true;
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Returns false for a null or a different ssid, whatever the link state.
     */
    public boolean isConnected(String ssid) {
        if (ssid != null && ssid.equals(this.ssidString)) {
            return isConnected;
        }
        return false;
    }

    private void setConntectSate(boolean sate) {
        this.isConnected = sate;
    }

    private void sendFrame(ModBusMsg msg) throws IOException {
        sendStream.write(msg.bytes());
    }

    private void receiveFrame() throws IOException {
        if (receiveStream.available() == 0) {
            // 判断等待数据超时
            long interval = SystemClock.elapsedRealtime() - receiveStartTime;
            if (interval > FRAME_RECEIVE_TIMEOUT_MAX) {
                android.util.Log.e(TAG, "receive data wait timeout... ");
                // FRAME_RECEIVED is set first so that countFailedTime can still replace it with
                // INIT once the limit is reached.
                currentState = STATE_FRAME_RECEIVED;
                countFailedTime();
                handler.onHandle(receiveMsg, ERROR_CODE_RECEIVE_TIMEOUT);
                handler = null;
            }
        } else {
            // available() is positive, so read returns at least one byte. A reply may come in
            // several pieces: they are gathered until they decode as one frame (or fill the 256
            // bytes), and the timeout above still applies while the rest is awaited.
            received += receiveStream.read(buff, received, buff.length - received);
            receiveMsg = ModBus.decodeC2S(buff, 0, received);
            // A full buffer ends the wait even when decodeC2S returned null, and that result is
            // passed on with ERROR_CODE_SUCCESS.
            if (receiveMsg == null && received < buff.length) {
                return;
            }
            currentState = STATE_FRAME_RECEIVED;
            // Any reply clears the streak, so only consecutive timeouts count toward a reconnect.
            receiveFailedTime = 0;

            if (handler != null) {
                handler.onHandle(receiveMsg, ERROR_CODE_SUCCESS);
                handler = null;
            }
        }
    }

    /**
     * The count goes from 0 to 1, then 1 to 2. The third consecutive timeout finds 2 and resets
     * the link, so the collector gets three silent 5000 ms waits before the UDP handshake is
     * redone.
     */
    private void countFailedTime() {
        if (receiveFailedTime >= MAX_RECEIVE_FAILED_TIME) {
            currentState = STATE_INIT;
            receiveFailedTime = 0;
        } else {
            receiveFailedTime++;
        }
    }

    /**
     * The payload text carries modBusIP with port 8899, and UDPSender is given routeIP and port
     * 58899. getBytes uses the default charset.
     */
    private UDPSender initUdpSend(String modBusIP, String routeIP) {
        String setOrderString = "set>server=" + modBusIP
                + ":8899;";

        byte[] sendData = setOrderString.getBytes();

        return new UDPSender(routeIP, 58899, sendData);
    }

    private void sendUDP(final String modBusIP, final String routeIP)
            throws Exception {
        initUdpSend(modBusIP, routeIP).send();
    }

    /**
     * Each field is nulled after closing, so a second call skips whatever is already closed.
     * isConnected turns false first, even if a later close throws.
     */
    public void release() throws IOException {
        synchronized (mInnerLock) {
            setConntectSate(false);
            if (sendStream != null) {
                sendStream.close();
                sendStream = null;
            }

            if (receiveStream != null) {
                receiveStream.close();
                receiveStream = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }
        }

    }

    /**
     * Accepted in any state, not only UDP_SENDED; the next doWork marks the link connected. If the
     * streams cannot be obtained, the state returns to INIT so the UDP request is sent again.
     */
    public void setSocket(Socket socket) {
        synchronized (mInnerLock) {
            android.util.Log.e(TAG,
                    "synchronized tcp socket accepted...ssidString="
                            + ssidString + "..." + toString() + "..." + "socket"
                            + socket.toString());

            this.socket = socket;

            try {
                receiveStream = this.socket.getInputStream();
                sendStream = this.socket.getOutputStream();
                currentState = STATE_SOCKET_ACCEPT;
            } catch (IOException ioe) {
                android.util.Log.e(TAG,
                        "socket accept failed,then send socket again", ioe);
                currentState = STATE_INIT;
            }
        }
    }

    public interface ResponseHandler {

        /**
         * 处理响应结果
         *
         * @param resp      收到的响应帧，失败时可能为 null
         * @param errorCode ERROR_CODE_* 之一
         */
        void onHandle(ModBusMsg resp, int errorCode);
    }
}
