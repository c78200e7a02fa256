/*
 * All network work runs on one worker thread, so a RESET and a TICK can never overlap. A separate
 * daemon thread blocks on the current socket and ends when that socket is closed. Received text is
 * handed to the main thread before it is broadcast, and only this app's package receives it. Each
 * command re-arms one wake-up alarm for the next tick, so the service keeps beating for as long as
 * the commands keep arriving.
 */
package com.lorberex.beautifultv.service;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.lorberex.beautifultv.receiver.TickAlarmReceiver;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.dpush.udp.Params;

/**
 * 点到点推送服务（UDP）。
 * CMD=RESET：重新打开 UDP 套接字，向 SERVER_IP:SERVER_PORT 发送 "HELLO <USER_NAME>"，并启动接收线程；
 * CMD=TICK：发送心跳 "TICK <USER_NAME>"（未连接时同 RESET）。两者都预约下一次心跳闹钟（TickAlarmReceiver）。
 * 收到的每个数据报（推送消息 JSON）以广播 "com.lorberex.action.dpush"、extra "dPushMsg" 发出。
 * 发送/接收的包数记在 Params 偏好的 SENT_PKGS / RECEIVE_PKGS。
 */
public class PushService extends Service {

	private static final String TAG = "PushService";
	public static final String ACTION_DPUSH = "com.lorberex.action.dpush";
	/** 心跳间隔 */
	public static final long TICK_INTERVAL = 60 * 1000;

	/**
	 * A single-thread executor runs reset and send in submission order.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Broadcasts are posted here from the receiver thread, so they are sent on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * volatile because the worker thread replaces it while the receiver thread and send read it.
	 */
	private volatile DatagramSocket mSocket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a sticky restart the intent can be null. The command is then null and nothing
		// runs, but the service stays started.
		final String cmd = intent == null ? null : intent.getStringExtra("CMD");
		AppUtils.logUtil(TAG, "----CMD----" + cmd, "1");
		if ("RESET".equals(cmd) || "TICK".equals(cmd)) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// A TICK that arrives with no open socket reconnects instead, so a failed or
					// closed socket is repaired on the next heartbeat.
					if ("RESET".equals(cmd) || mSocket == null) {
						reset();
					} else {
						send("TICK");
					}
				}
			});
			// Re-armed on every RESET or TICK. The PendingIntent is always the same, so each call
			// replaces the pending alarm instead of adding another.
			scheduleTick();
		}
		// START_STICKY asks the system to restart the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the worker first and then closes the socket. Closing the socket makes the blocked
		// receive throw, which ends the receiver loop.
		mExecutor.shutdownNow();
		closeSocket();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(tickIntent());
	}

	/** 预约下一次心跳 */
	private void scheduleTick() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TICK_INTERVAL, tickIntent());
	}

	private PendingIntent tickIntent() {
		// The same request code and target always yield the same PendingIntent, so set and cancel
		// act on one alarm.
		return PendingIntent.getBroadcast(this, 0, new Intent(this, TickAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(Params.DEFAULT_PRE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized with the assignment in reset, so closing and replacing the socket never
	 * interleave.
	 */
	private synchronized void closeSocket() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}

	/** 重新打开套接字、启动接收线程并问候服务器（在工作线程执行） */
	private void reset() {
		// Closing the old socket ends its receiver thread before a new one starts.
		closeSocket();
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket();
		} catch (Exception e) {
			AppUtils.logUtil(TAG, "----open socket failed----" + e, "1");
			// If the socket fails to open, mSocket stays null and the next TICK tries reset again.
			return;
		}
		synchronized (this) {
			mSocket = socket;
		}
		Thread receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				receive(socket);
			}
		}, "PushService-receiver");
		// A daemon thread does not keep the process alive.
		receiver.setDaemon(true);
		receiver.start();
		// HELLO is sent only after the receiver is running, so an immediate reply is not missed.
		send("HELLO");
	}

	/** 发送 "<cmd> <用户名>" 到推送服务器 */
	private void send(String cmd) {
		SharedPreferences sp = prefs();
		String host = sp.getString(Params.SERVER_IP, "");
		DatagramSocket socket = mSocket;
		// Nothing is sent while there is no socket or no server address in the preferences.
		if (socket == null || host.length() == 0) {
			return;
		}
		try {
			// Port 9966 is used when none is stored. A non-numeric port throws here, and the catch
			// below logs it.
			int port = Integer.parseInt(sp.getString(Params.SERVER_PORT, "9966"));
			byte[] data = (cmd + " " + sp.getString(Params.USER_NAME, "")).getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
			count(Params.SENT_PKGS);
		} catch (Exception e) {
			AppUtils.logUtil(TAG, "----send failed----" + e, "1");
		}
	}

	/** 接收循环：套接字关闭时结束 */
	private void receive(DatagramSocket socket) {
		// One 64 KB buffer is reused for every packet. Each message is copied into a String before
		// the next receive overwrites the buffer.
		byte[] buf = new byte[64 * 1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				final String json = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
				count(Params.RECEIVE_PKGS);
				AppUtils.logUtil(TAG, "----received----" + json, "1");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(new Intent(ACTION_DPUSH).setPackage(getPackageName()).putExtra("dPushMsg", json));
					}
				});
			} catch (Exception e) {
				// An exception on a closed socket is the normal way out of the loop, so it is not
				// logged.
				if (!socket.isClosed()) {
					AppUtils.logUtil(TAG, "----receive failed----" + e, "1");
				}
			}
		}
	}

	/**
	 * Synchronized because the worker and receiver threads both update counters. The value is
	 * stored as a string, and an unparsable value restarts at 0, so it becomes "1".
	 */
	private synchronized void count(String key) {
		SharedPreferences sp = prefs();
		long n;
		try {
			n = Long.parseLong(sp.getString(key, "0"));
		} catch (NumberFormatException e) {
			n = 0;
		}
		sp.edit().putString(key, String.valueOf(n + 1)).commit();
	}
}
