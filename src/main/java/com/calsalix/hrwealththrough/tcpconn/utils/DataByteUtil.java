/*
 * Byte helpers for request packets; byteArrayAssign is what pads and truncates six-byte codes.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

/**
 * 字节工具
 */
public class DataByteUtil {

	/** 把src复制到dest开头（超出部分截掉），返回dest */
	public static byte[] byteArrayAssign(byte[] src, byte[] dest) {
		System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length));
		return dest;
	}

	/** short转2字节（高位在前） */
	public static byte[] shortToByte(short s) {
		// For example, (short)0x1234 gives {0x12, 0x34}; each cast keeps only the low byte of its
		// shift.
		return new byte[] { (byte) (s >> 8), (byte) s };
	}
}
