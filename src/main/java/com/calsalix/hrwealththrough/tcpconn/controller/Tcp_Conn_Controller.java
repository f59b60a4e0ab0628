/*
 * Builds quote request packets. Each public method fills a big-endian body with ByteBuffer and
 * hands it to pack, which prefixes the eight-byte header.
 */
package com.calsalix.hrwealththrough.tcpconn.controller;

import java.nio.ByteBuffer;
import java.util.List;

import com.calsalix.hrwealththrough.tcpconn.entiry.MCodeByte;
import com.calsalix.hrwealththrough.tcpconn.utils.DataByteUtil;

/**
 * 行情请求包（高位在前）：
 * 包头 short m_nType, short 指标字母（1026用，其他为0，服务器原样带回）, int 包体长度；
 * 513/2561 包体: short 个数, 每个 6字节代码 + short 代码类型；
 * 769 包体: short 代码类型, 6字节代码；
 * 1026 包体: short 代码类型, 6字节代码, short m_cPeriod, short m_nDay(无符号), short m_nPeriodNum, int m_lBeginPosition。
 */
public class Tcp_Conn_Controller {

	/** 实时行情(513)或订阅主推(2561) */
	public static byte[] realPackage(List<MCodeByte> mCodeBytes, short m_nType) {
		// Two bytes for the count plus eight per code, e.g. three codes give a 26-byte body and a
		// 34-byte packet.
		ByteBuffer body = ByteBuffer.allocate(2 + mCodeBytes.size() * 8);
		body.putShort((short) mCodeBytes.size());
		for (MCodeByte mCodeByte : mCodeBytes) {
			// Each MCodeByte must supply at least six code bytes and two type bytes, otherwise put
			// throws IndexOutOfBoundsException.
			body.put(mCodeByte.m_cCode2, 0, 6).put(mCodeByte.m_cCodeType2, 0, 2);
		}
		return pack(m_nType, 0, body.array());
	}

	/** 分时(769) */
	public static byte[] TrendPackage(short code_type, String code) {
		ByteBuffer body = ByteBuffer.allocate(8);
		// byteArrayAssign zero-pads codes shorter than six bytes and cuts off longer ones.
		body.putShort(code_type).put(DataByteUtil.byteArrayAssign(code.getBytes(), new byte[6]));
		return pack((short) 769, 0, body.array());
	}

	/** K线(1026)，从最新一根开始 */
	public static byte[] TeachPackage(short code_type, String code, short m_cPeriod, short m_nDay,
			short m_nPeriodNum, String m_index) {
		return TeachPackage(code_type, code, m_cPeriod, m_nDay, m_nPeriodNum, m_index, 0);
	}

	/** K线(1026)，跳过最新的m_lBeginPosition根 */
	public static byte[] TeachPackage(short code_type, String code, short m_cPeriod, short m_nDay,
			short m_nPeriodNum, String m_index, int m_lBeginPosition) {
		ByteBuffer body = ByteBuffer.allocate(18);
		body.putShort(code_type).put(DataByteUtil.byteArrayAssign(code.getBytes(), new byte[6]));
		body.putShort(m_cPeriod).putShort(m_nDay).putShort(m_nPeriodNum).putInt(m_lBeginPosition);
		// Only the first character of m_index goes into the header, as a 16-bit value; an empty
		// string throws StringIndexOutOfBoundsException.
		return pack((short) 1026, m_index.charAt(0), body.array());
	}

	private static byte[] pack(short m_nType, int index, byte[] body) {
		return ByteBuffer.allocate(8 + body.length).putShort(m_nType).putShort((short) index)
				.putInt(body.length).put(body).array();
	}
}
