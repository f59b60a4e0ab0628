/*
 * Checks that code types convert between a short and a four-digit lowercase hex string both ways;
 * the negative short -32512 prints as 8100, and 5b00 parses back to 23296.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class M_codeTypeUtilsTest {

	@Test
	public void codeTypesTurnIntoLowercaseHexAndBack() {
		assertEquals("5b00", M_codeTypeUtils.codeTypeShortToString((short) 0x5B00));
		assertEquals("5a06", M_codeTypeUtils.codeTypeShortToString((short) 23046));
		assertEquals("8100", M_codeTypeUtils.codeTypeShortToString((short) -32512));
		assertEquals((short) -32512, M_codeTypeUtils.codeTypeStringToShort("8100"));
		assertEquals((short) 23296, M_codeTypeUtils.codeTypeStringToShort("5b00"));
	}
}
