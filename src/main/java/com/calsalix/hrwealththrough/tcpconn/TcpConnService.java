/*
 * Keeps one TCP link to the quote server. A reader thread connects, reads framed replies and
 * broadcasts each one as JSON to the action registered for its m_nType, retrying one second after
 * any drop. Request broadcasts record that mapping in a concurrent map and are written on a single
 * writer thread. The volatile socket is shared by both threads. onDestroy sets stopped before
 * closing it, so the reader exits instead of reconnecting.
 */
package com.calsalix.hrwealththrough.tcpconn;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.EntityToJson;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;

/**
 * 行情服务：与行情服务器保持一条TCP连接，把界面广播来的请求包发出去，
 * 应答转成JSON后广播给请求该m_nType的action；连上和断开时向已知的action广播m_nType=1，断开后自动重连。
 */
public class TcpConnService extends Service {

	private static final long RETRY_DELAY = 1000;

	/** m_nType -> 接收应答的action */
	private final Map<Short, String> actions = new ConcurrentHashMap<Short, String>();
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private volatile Socket socket;
	private volatile boolean stopped;
	private Thread reader;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final byte[] pack = intent.getByteArrayExtra("bytes_package");
			String action = intent.getStringExtra("action");
			// Only intents with type 1 that carry both a packet and an action are handled;
			// anything else is ignored.
			if (intent.getIntExtra("type", 0) != 1 || pack == null || action == null) {
				return;
			}
			// The packet's first two bytes are its big-endian m_nType. Replies of that type then
			// go to this action, and a later request of the same type from another action replaces
			// it.
			actions.put(ByteBuffer.wrap(pack).getShort(), action);
			writer.execute(new Runnable() {
				public void run() {
					send(pack);
				}
			});
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(ConstUtils.BORDCAST_SERVICE_ACTION));
		reader = new Thread(new Runnable() {
			public void run() {
				connectAndRead();
			}
		}, "TcpConnService");
		reader.start();
	}

	@Override
	public void onDestroy() {
		stopped = true;
		// Closing unblocks the reader's readShort with an IOException, and interrupt ends its
		// retry sleep.
		close(socket);
		reader.interrupt();
		writer.shutdownNow();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 未连接时丢弃：连上后界面收到m_nType=1会重新请求 */
	private void send(byte[] pack) {
		// Reads the volatile field once, so a concurrent reset to null cannot fall between the
		// check and the write.
		Socket s = socket;
		if (s == null) {
			return;
		}
		try {
			s.getOutputStream().write(pack);
			s.getOutputStream().flush();
		} catch (IOException e) {
			close(s);
		}
	}

	private void connectAndRead() {
		while (!stopped) {
			try {
				Socket s = new Socket(UrlUtils.QUOTE_HOST, UrlUtils.QUOTE_PORT);
				socket = s;
				// onDestroy may run while the connect call blocks, so stopped is checked again
				// once a socket exists.
				if (stopped) {
					close(s);
					return;
				}
				broadcastState();
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				while (true) {
					// Frame: short type, short echoed index, int body length, then the body.
					// readFully throws EOFException if the stream ends early, which ends this
					// loop.
					short m_nType = in.readShort();
					char index = (char) in.readShort();
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					deliver(m_nType, index, body);
				}
			} catch (IOException e) {
				Log.i("Test_conn", "行情连接断开: " + e);
			}
			// Only a connection that had been set is cleared and reported, so failed connect
			// attempts send no state broadcast.
			if (socket != null) {
				close(socket);
				socket = null;
				if (!stopped) {
					broadcastState();
				}
			}
			try {
				Thread.sleep(RETRY_DELAY);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void deliver(short m_nType, char index, byte[] body) {
		String action = actions.get(m_nType);
		if (action == null) {
			return;
		}
		try {
			Intent intent = new Intent(action);
			intent.putExtra("m_nType", m_nType);
			intent.putExtra("date", EntityToJson.replyToJson(m_nType, body));
			// Only K-line replies pass the echoed index on, as a one-character string in the type
			// extra.
			if (m_nType == 1026) {
				intent.putExtra("type", String.valueOf(index));
			}
			sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 连接状态改变 */
	private void broadcastState() {
		// A set gives each action one notice even when it handles several types.
		for (String action : new HashSet<String>(actions.values())) {
			Intent intent = new Intent(action);
			intent.putExtra("m_nType", (short) 1);
			sendBroadcast(intent);
		}
	}

	private static void close(Socket s) {
		if (s == null) {
			return;
		}
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
