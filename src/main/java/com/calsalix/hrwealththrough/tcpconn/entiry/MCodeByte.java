/*
 * Holds the raw code and type bytes that realPackage copies into a request body.
 */
package com.calsalix.hrwealththrough.tcpconn.entiry;

/**
 * 请求包中的一个代码：6字节代码和2字节代码类型
 */
public class MCodeByte {
	public byte[] m_cCode2;
	public byte[] m_cCodeType2;
}
