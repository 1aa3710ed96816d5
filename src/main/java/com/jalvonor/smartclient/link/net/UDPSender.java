/*
 * Sends the stored bytes as one UDP datagram to host:port from a new socket on a free local port.
 * The socket is closed in finally, so a failed host lookup or send still releases it before the
 * exception reaches the caller.
 */
package com.jalvonor.smartclient.link.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one UDP datagram to host:port.
 */
public class UDPSender {
    private String host;
    private int port;
    private byte[] data;

    public UDPSender(String host, int port, byte[] data) {
        this.host = host;
        this.port = port;
        this.data = data;
    }

    public void send() throws Exception {
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.send(new DatagramPacket(data, data.length,
                    InetAddress.getByName(host), port));
        } finally {
            socket.close();
        }
    }
}
