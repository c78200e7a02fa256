// Stand-in for the push server (the real "ddpush" UDP server can't be had): a small UDP server on 127.0.0.1.
// Protocol (UTF-8 datagrams): the app's PushService sends "HELLO <user>" on RESET and "TICK <user>" as heartbeat;
// the server remembers each user's address from them and sends each queued message as one datagram whose
// payload is the message JSON (what MainActivity.parseJSON reads).
package backend;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds each user's messages in a list until that user's last known address is stored. Both queue
 * and every incoming HELLO or TICK send the list in order while holding the object lock. A failed
 * send leaves the unsent messages queued for the next flush.
 */
public class PushServer {
	private final int port;
	private final Map<String, SocketAddress> addresses = new HashMap<>();
	private final Map<String, List<String>> queues = new HashMap<>();
	private DatagramSocket socket;

	public PushServer(int port) {
		this.port = port;
	}

	public synchronized void start() {
		try {
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} catch (IOException e) {
			throw new IllegalStateException("push server can't bind port " + port, e);
		}
		DatagramSocket s = socket;
		Thread t = new Thread(() -> receive(s), "PushServer-" + port);
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		addresses.clear();
		queues.clear();
	}

	/** Queues a message for a user (the device token); sent at once if the user's address is known. */
	public synchronized void queue(String user, String json) {
		queues.computeIfAbsent(user, u -> new ArrayList<>()).add(json);
		flush(user);
	}

	private void receive(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (!s.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				String[] parts = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim().split(" ", 2);
				if (parts.length == 2 && (parts[0].equals("HELLO") || parts[0].equals("TICK"))) {
					synchronized (this) {
						addresses.put(parts[1], p.getSocketAddress());
						flush(parts[1]);
					}
				}
			} catch (IOException e) {
				// closed by stop(), or a bad packet: keep going while open
			}
		}
	}

	private void flush(String user) {
		SocketAddress to = addresses.get(user);
		List<String> q = queues.get(user);
		if (to == null || q == null || socket == null) {
			return;
		}
		while (!q.isEmpty()) {
			byte[] data = q.get(0).getBytes(StandardCharsets.UTF_8);
			try {
				socket.send(new DatagramPacket(data, data.length, to));
			} catch (IOException e) {
				return;
			}
			q.remove(0);
		}
	}
}
