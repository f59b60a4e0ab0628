package server;

import com.sun.net.httpserver.HttpServer;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Random;

/**
 * Stand-in for the market-flash (行情快讯) API, which can't be had: /LightHandler.ashx?method=getlistbefore
 * answers a JSON array [{"time":"yyyy-MM-dd HH:mm","content":"..."}, ...], newest first. The flashes are
 * made from the stand-in's clock: one per quarter hour over the last five hours, each on an instrument of
 * Instruments with a price drawn from a generator seeded by its time, so a flash stays the same between calls.
 */
public class FlashApi {
	private static final int COUNT = 20;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(HttpServer server) {
		server.createContext("/LightHandler.ashx", exchange -> {
			if (!"getlistbefore".equals(PortalServer.params(exchange).get("method"))) {
				PortalServer.reply(exchange, 404, new byte[0]);
				return;
			}
			PortalServer.reply(exchange, flashes(LocalDateTime.now()));
		});
	}

	private static String flashes(LocalDateTime now) {
		LocalDateTime slot = now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() / 15 * 15);
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < COUNT; i++) {
			LocalDateTime time = slot.minusMinutes(15L * i);
			Random random = new Random(time.toEpochSecond(ZoneOffset.UTC));
			Instruments.Market market = Instruments.MARKETS.get(random.nextInt(Instruments.MARKETS.size()));
			Instruments.Code code = market.codes()[random.nextInt(market.codes().length)];
			double change = (random.nextDouble() - 0.5) * 4;
			String content = String.format(Locale.US, "%s报%.2f，%s%.2f%%", code.name(),
					code.price() * (1 + change / 100), change >= 0 ? "涨" : "跌", Math.abs(change));
			json.append(i == 0 ? "" : ",").append("{\"time\":\"").append(time.format(TIME))
					.append("\",\"content\":\"").append(content).append("\"}");
		}
		return json.append("]").toString();
	}
}
