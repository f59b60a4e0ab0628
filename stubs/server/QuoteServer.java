package server;

import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the TCP quote server, which can't be had. Listens on 127.0.0.1 at the app's quote
 * port (UrlUtils.QUOTE_PORT; the quote host name points here through -Djdk.net.hosts.file=stubs/hosts)
 * and speaks the binary format of Tcp_Conn_Controller / EntityToJson.
 * Prices of Instruments' codes move by themselves (a seeded random walk, a tick every 0.5 s); history
 * before the start walks back from the start price, deterministically from the seed, as 1-minute,
 * 5-minute and day bars (every day trades, sessions from the market's open to close); 1026 aggregates
 * them m_nPeriodNum base bars a bar.
 */
public class QuoteServer {
	private static final long SEED = 20151109L;
	private static final int DAY = 1440;
	/** 实时每分钟的量：每0.5秒一步，约七成价格有变动，每次1~10 */
	private static final int MINUTE_VOLUME = 460;

	private static ServerSocket serverSocket;
	private static LocalDateTime startTime;
	private static final List<Quote> quotes = new ArrayList<Quote>();
	private static final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private static final Random walk = new Random(SEED);

	/** 一个品种的行情 */
	private static final class Quote {
		final Instruments.Market market;
		final Instruments.Code code;
		final short codeType;
		final int open, length;
		final long seed;
		double price;
		boolean moved;
		/** 开始后的一分钟K线：1分钟序号 -> {开,高,低,收,量} */
		final TreeMap<Long, double[]> minutes = new TreeMap<Long, double[]>();

		Quote(Instruments.Market market, Instruments.Code code) {
			this.market = market;
			this.code = code;
			codeType = (short) Integer.parseInt(market.codeType(), 16);
			open = minuteOfDay(market.open());
			length = minuteOfDay(market.close()) - open;
			seed = SEED ^ (market.codeType() + code.code()).hashCode();
			price = code.price();
		}

		int raw(double p) {
			return (int) Math.round(p * market.unit());
		}

		/** 每天的基本周期数 */
		int perDay(int base) {
			return base == DAY ? 1 : length / base;
		}

		/** 时刻所在的基本周期序号（开市前算上一交易日的最后一个周期） */
		long slot(LocalDateTime t, int base) {
			long day = t.toLocalDate().toEpochDay();
			int m = t.getHour() * 60 + t.getMinute() - open;
			int idx = m < 0 ? perDay(base) - 1 : base == DAY ? 0 : Math.min(perDay(base) - 1, m / base);
			return (m < 0 ? day - 1 : day) * perDay(base) + idx;
		}

		/** 周期的日期：日线yyyyMMdd，分钟线yyMMddHHmm（周期开始时刻） */
		long date(long slot, int base) {
			LocalDate day = LocalDate.ofEpochDay(Math.floorDiv(slot, perDay(base)));
			int m = open + (int) Math.floorMod(slot, perDay(base)) * base;
			long ymd = day.getYear() * 10000L + day.getMonthValue() * 100 + day.getDayOfMonth();
			return base == DAY ? ymd : (ymd % 1000000) * 10000 + (m / 60) * 100 + m % 60;
		}

		/** 1分钟线from..to{开,高,低,收,量}，旧的在前：开始之前从起始价往回走，之后由实时价格合成 */
		double[][] minuteBars(long from, long to) {
			long anchor = slot(startTime, 1), first = Math.min(from, anchor), last = Math.max(to, anchor);
			double[][] bars = new double[(int) (last - first + 1)][];
			double close = code.price();
			for (long o = anchor; o >= first; o--) {
				Random r = new Random(mix(seed, 1, o));
				double op = close / Math.exp(0.0006 * r.nextGaussian());
				bars[(int) (o - first)] = bar(op, close, 0.0006, MINUTE_VOLUME, r);
				close = op;
			}
			// 没有成交的分钟为平线
			long filled = anchor;
			for (Map.Entry<Long, double[]> e : minutes.tailMap(anchor).entrySet()) {
				for (; filled < Math.min(e.getKey(), last); filled++) {
					double c = bars[(int) (filled - first)][3];
					bars[(int) (filled + 1 - first)] = new double[] { c, c, c, c, 0 };
				}
				if (e.getKey() <= last) {
					merge(bars, e.getKey() - first, e.getValue());
				}
			}
			for (; filled < last; filled++) {
				double c = bars[(int) (filled - first)][3];
				bars[(int) (filled + 1 - first)] = new double[] { c, c, c, c, 0 };
			}
			return Arrays.copyOfRange(bars, (int) (from - first), (int) (to - first + 1));
		}

		/** 序号from..to的基本周期K线，旧的在前：5分钟线和开始以来的日线由1分钟线合成，更早的日线从开始那天的开盘价往回走 */
		double[][] bars(int base, long from, long to) {
			if (base == 1) {
				return minuteBars(from, to);
			}
			long anchorDay = slot(startTime, DAY);
			long dayFrom = base == DAY ? Math.max(from, anchorDay) : Math.floorDiv(from, perDay(base));
			long dayTo = base == DAY ? Math.max(to, anchorDay) : Math.floorDiv(to, perDay(base));
			long minFrom = dayFrom * perDay(1);
			double[][] m = minuteBars(minFrom, Math.min(slot(LocalDateTime.now(), 1), (dayTo + 1) * perDay(1) - 1));
			double[][] bars = new double[(int) (to - from + 1)][];
			double close = 0;
			for (int i = 0; i < m.length; i++) {
				long day = Math.floorDiv(minFrom + i, perDay(1));
				long o = base == DAY ? day : day * perDay(base) + Math.min(perDay(base) - 1, (int) Math.floorMod(minFrom + i, perDay(1)) / base);
				if (close == 0) {
					close = m[i][0];
				}
				if (o >= from && o <= to) {
					merge(bars, o - from, m[i]);
				}
			}
			for (long d = anchorDay - 1; base == DAY && d >= from; d--) {
				Random r = new Random(mix(seed, DAY, d));
				close /= Math.exp(0.002 * r.nextGaussian());
				double op = close / Math.exp(0.012 * r.nextGaussian());
				if (d <= to) {
					bars[(int) (d - from)] = bar(op, close, 0.012, MINUTE_VOLUME * perDay(1), r);
				}
				close = op;
			}
			return bars;
		}

		private static double[] bar(double open, double close, double sigma, int volume, Random r) {
			return new double[] { open, Math.max(open, close) * (1 + sigma * Math.abs(r.nextGaussian()) / 2),
					Math.min(open, close) * (1 - sigma * Math.abs(r.nextGaussian()) / 2), close,
					Math.round(volume * (0.5 + r.nextDouble())) };
		}

		private static void merge(double[][] bars, long i, double[] m) {
			double[] bar = bars[(int) i];
			if (bar == null) {
				bars[(int) i] = m.clone();
				return;
			}
			bar[1] = Math.max(bar[1], m[1]);
			bar[2] = Math.min(bar[2], m[2]);
			bar[3] = m[3];
			bar[4] += m[4];
		}

		/** 开市后的秒数（休市时为整个交易时段） */
		int second(LocalDateTime t) {
			int s = t.toLocalTime().toSecondOfDay() - open * 60;
			return s < 0 || s >= length * 60 ? length * 60 : s;
		}

		/** 实时行情：6字节代码, short 代码类型, int 开,高,低,新,买,卖,昨收,总量,秒数 */
		void real(ByteBuffer out, LocalDateTime now) {
			long day = slot(now, DAY);
			double[][] d = bars(DAY, day - 1, day);
			out.put(codeBytes()).putShort(codeType);
			out.putInt(raw(d[1][0])).putInt(raw(d[1][1])).putInt(raw(d[1][2])).putInt(raw(price));
			out.putInt(raw(price) - 1).putInt(raw(price) + 1).putInt(raw(d[0][3])).putInt((int) d[1][4]).putInt(second(now));
		}

		byte[] codeBytes() {
			return Arrays.copyOf(code.code().getBytes(StandardCharsets.US_ASCII), 6);
		}
	}

	/** 一个连接 */
	private static final class Client extends Thread {
		final Socket socket;
		volatile List<Quote> subscribed = new ArrayList<Quote>();

		Client(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					short type = in.readShort();
					short index = in.readShort();
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					ByteBuffer b = ByteBuffer.wrap(body);
					synchronized (quotes) {
						if (type == 513 || type == 2561) {
							List<Quote> list = new ArrayList<Quote>();
							for (int n = b.getShort(); n > 0; n--) {
								byte[] code = new byte[6];
								b.get(code);
								Quote q = find(b.getShort(), code);
								if (q != null) {
									list.add(q);
								}
							}
							if (type == 2561) {
								subscribed = list;
							}
							send(type, index, real(list));
						} else if (type == 769 || type == 1026) {
							short codeType = b.getShort();
							byte[] code = new byte[6];
							b.get(code);
							Quote q = find(codeType, code);
							send(type, index, type == 769 ? trend(codeType, code, q)
									: history(codeType, code, q, b.getShort(), b.getShort() & 0xFFFF, b.getShort(), b.getInt()));
						}
					}
				}
			} catch (IOException e) {
				clients.remove(this);
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}

		synchronized void send(short type, short index, byte[] body) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(ByteBuffer.allocate(8 + body.length).putShort(type).putShort(index).putInt(body.length).put(body).array());
			out.flush();
		}
	}

	/** Starts the server once in this JVM. */
	public static synchronized void start() throws IOException {
		if (serverSocket != null) {
			return;
		}
		serverSocket = new ServerSocket(UrlUtils.QUOTE_PORT, 50, InetAddress.getLoopbackAddress());
		startTime = LocalDateTime.now();
		for (Instruments.Market market : Instruments.MARKETS) {
			for (Instruments.Code code : market.codes()) {
				quotes.add(new Quote(market, code));
			}
		}
		Thread accept = new Thread(QuoteServer::accept, "QuoteServer");
		accept.setDaemon(true);
		accept.start();
		Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "QuoteServer-tick");
			t.setDaemon(true);
			return t;
		}).scheduleAtFixedRate(QuoteServer::tick, 500, 500, TimeUnit.MILLISECONDS);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("QuoteServer on 127.0.0.1:" + UrlUtils.QUOTE_PORT);
		Thread.currentThread().join();
	}

	/** Tests: closes every current connection (the server keeps listening). */
	public static void dropConnections() {
		for (Client client : clients) {
			clients.remove(client);
			try {
				client.socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void accept() {
		while (true) {
			try {
				Client client = new Client(serverSocket.accept());
				clients.add(client);
				client.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** 价格随机游走一步，并向订阅了变动品种的连接推送2561 */
	private static void tick() {
		synchronized (quotes) {
			LocalDateTime now = LocalDateTime.now();
			for (Quote q : quotes) {
				double old = q.price;
				if (walk.nextInt(10) < 7) {
					q.price *= Math.exp(0.0003 * walk.nextGaussian());
				}
				q.moved = q.raw(q.price) != q.raw(old);
				double[] m = q.minutes.computeIfAbsent(q.slot(now, 1), k -> new double[] { old, old, old, old, 0 });
				m[1] = Math.max(m[1], q.price);
				m[2] = Math.min(m[2], q.price);
				m[3] = q.price;
				m[4] += q.moved ? 1 + walk.nextInt(10) : 0;
			}
			for (Client client : clients) {
				List<Quote> moved = new ArrayList<Quote>();
				for (Quote q : client.subscribed) {
					if (q.moved) {
						moved.add(q);
					}
				}
				if (!moved.isEmpty()) {
					try {
						client.send((short) 2561, (short) 0, real(moved));
					} catch (IOException e) {
						clients.remove(client);
					}
				}
			}
		}
	}

	private static Quote find(short codeType, byte[] code) {
		String c = new String(code, StandardCharsets.US_ASCII).trim();
		for (Quote q : quotes) {
			if (q.codeType == codeType && q.code.code().equals(c)) {
				return q;
			}
		}
		return null;
	}

	private static byte[] real(List<Quote> list) {
		ByteBuffer out = ByteBuffer.allocate(2 + list.size() * 44);
		out.putShort((short) list.size());
		LocalDateTime now = LocalDateTime.now();
		for (Quote q : list) {
			q.real(out, now);
		}
		return out.array();
	}

	/** 769：当前交易时段开市以来每分钟一点 */
	private static byte[] trend(short codeType, byte[] code, Quote q) {
		double[][] bars = new double[0][];
		if (q != null) {
			long cur = q.slot(LocalDateTime.now(), 1);
			bars = q.bars(1, cur - Math.floorMod(cur, q.perDay(1)), cur);
		}
		ByteBuffer out = ByteBuffer.allocate(12 + bars.length * 8);
		out.putShort(codeType).put(code).putInt(bars.length);
		for (double[] bar : bars) {
			out.putInt(q.raw(bar[3])).putInt((int) bar[4]);
		}
		return out.array();
	}

	/** 1026：m_nPeriodNum根基本周期合成一根，约m_nDay/m_nPeriodNum根，跳过最新的begin根 */
	private static byte[] history(short codeType, byte[] code, Quote q, short period, int days, short num, int begin) {
		List<double[]> out = new ArrayList<double[]>();
		if (q != null) {
			int base = period == 16 ? DAY : period == 48 ? 5 : 1;
			int n = Math.max(1, (int) num);
			long cur = q.slot(LocalDateTime.now(), base);
			long newest = Math.floorDiv(cur, n) - Math.max(0, begin);
			long oldest = newest - Math.max(1, days / n) + 1;
			long from = oldest * n, to = Math.min(cur, newest * n + n - 1);
			double[][] bars = from <= to ? q.bars(base, from, to) : new double[0][];
			for (int i = 0; i < bars.length; i += n) {
				double[] bar = bars[i].clone();
				for (int j = i + 1; j < Math.min(bars.length, i + n); j++) {
					bar[1] = Math.max(bar[1], bars[j][1]);
					bar[2] = Math.min(bar[2], bars[j][2]);
					bar[3] = bars[j][3];
				}
				bar[4] = q.date(from + i, base);
				out.add(bar);
			}
		}
		ByteBuffer b = ByteBuffer.allocate(12 + out.size() * 24);
		b.putShort(codeType).put(code).putInt(out.size());
		for (double[] bar : out) {
			b.putLong((long) bar[4]).putInt(q.raw(bar[0])).putInt(q.raw(bar[1])).putInt(q.raw(bar[2])).putInt(q.raw(bar[3]));
		}
		return b.array();
	}

	private static int minuteOfDay(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	private static long mix(long seed, int base, long slot) {
		long z = seed + base * 0x9E3779B97F4A7C15L + slot * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return z ^ (z >>> 31);
	}
}
