package server;

import java.util.List;

/**
 * 两个替身（码表和行情服务器）共用的品种：九个代码类型，每个市场的名称、价格单位（线上价格 = 价格 x 单位）、
 * 开收市时间（当天，开 < 收）和品种（代码、中文名、起始价格）。
 */
public final class Instruments {
	/** 一个品种 */
	public record Code(String code, String name, double price) {
	}

	/** 一个市场（一张码表） */
	public record Market(String codeType, String name, int unit, String open, String close, Code... codes) {
	}

	/** 代码类型顺序：5b00, 5a00..5a06, 8100 */
	public static final List<Market> MARKETS = List.of(
			new Market("5b00", "伦敦金", 100, "09:00", "15:30",
					new Code("LLG", "伦敦金", 285.50), new Code("LLS", "伦敦银", 4120),
					new Code("LLPT", "伦敦铂金", 220.40), new Code("LLPD", "伦敦钯金", 180.90)),
			new Market("5a00", "天津贵金属", 100, "08:00", "23:30",
					new Code("XAG1", "现货白银", 4150), new Code("XAU", "现货黄金", 286.20),
					new Code("XPT", "现货铂金", 220.50)),
			new Market("5a01", "广东贵金属", 100, "08:00", "23:00",
					new Code("GDAG", "粤贵银", 4140), new Code("GDPT", "粤贵铂", 221.00),
					new Code("GDPD", "粤贵钯", 180.30)),
			new Market("5a02", "大圆银泰", 100, "09:00", "15:00",
					new Code("DYAU", "大圆黄金", 286.15), new Code("DYAG", "大圆白银", 3560)),
			new Market("5a03", "浙江新华", 100, "09:00", "17:00",
					new Code("XHAG", "新华白银", 4110), new Code("XHAU", "新华黄金", 283.60)),
			new Market("5a04", "山东齐鲁", 100, "08:30", "22:00",
					new Code("QLAG", "齐鲁白银", 4130), new Code("QLPT", "齐鲁铂金", 222.00)),
			new Market("5a05", "电交所", 100, "08:00", "22:30",
					new Code("DJAG", "电交所白银", 4125), new Code("DJPD", "电交所钯金", 181.00),
					new Code("DJAU", "电交所黄金", 285.80)),
			new Market("5a06", "渤海商品", 100, "08:00", "23:00",
					new Code("BHAG", "渤海白银", 4135), new Code("BHAU", "渤海黄金", 285.90)),
			new Market("8100", "国际现货", 100, "06:00", "23:59",
					new Code("XAUUSD", "国际黄金", 1180.50), new Code("XAGUSD", "国际白银", 15.90),
					new Code("XPTUSD", "国际铂金", 1010.00), new Code("XPDUSD", "国际钯金", 620.00)));

	/** 代码类型（如 "5b00"）对应的市场，没有时 null */
	public static Market market(String codeType) {
		for (Market m : MARKETS) {
			if (m.codeType().equals(codeType)) {
				return m;
			}
		}
		return null;
	}
}
