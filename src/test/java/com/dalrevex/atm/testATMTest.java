package com.dalrevex.atm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class testATMTest {
	static final String TMK = "12345678901234567890123456789012";

	// CipherTest's sample packet
	static byte[] sample() {
		byte[] pack = new byte[0x4D];
		byte[] head = { (byte) 0xc0, 0x32, 0x52, 0x40 };
		System.arraycopy(head, 0, pack, 0, 4);
		System.arraycopy("term012".getBytes(), 0, pack, 12, 7);
		byte[] dy = { 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef,
				0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef,
				0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88 };
		System.arraycopy(dy, 0, pack, 32, 24);
		byte[] tail = { 0x10, 0x7D, 0x44, (byte) 0xcb, (byte) 0xe5, (byte) 0xd7, (byte) 0x82, (byte) 0xca, (byte) 0xc8,
				0x19, (byte) 0xab, (byte) 0xae, 0x1c, (byte) 0xd6, 0x11, 0x03, 0x0a,
				0x60, (byte) 0xC1, 0x52, (byte) 0xc0 };
		System.arraycopy(tail, 0, pack, 56, tail.length);
		return pack;
	}

	@Test
	public void dispatchDataDecryptsTheSampleTmk() {
		TermPack term = new testATM().dispatchData(0x4D, sample());
		assertEquals("term012", term.Deviceid);
		assertEquals(TMK, term.decryptedTMK);
	}

	@Test
	public void dispatchDataChecksThePacket() {
		testATM tATM = new testATM();
		byte[] pack = sample();
		pack[75]++;// wrong check value
		assertNull(tATM.dispatchData(0x4D, pack));
		pack = sample();
		pack[0] = 0x00;// no start flag
		assertNull(tATM.dispatchData(0x4D, pack));
		pack = sample();
		pack[56] = 0x08;// tmk length does not fit
		assertNull(tATM.dispatchData(0x4D, pack));

		// escaped 0xC0 and 0xDB in the unused Dx bytes
		byte[] escaped = new byte[0x4F];
		System.arraycopy(sample(), 0, escaped, 0, 4);
		byte[] dx = { (byte) 0xdb, (byte) 0xdc, (byte) 0xdb, (byte) 0xdd };
		System.arraycopy(dx, 0, escaped, 4, 4);
		// Bytes 4 and 5 are skipped because the four escaped bytes replace them. Everything after
		// is shifted by two.
		System.arraycopy(sample(), 6, escaped, 8, 0x4D - 6);
		TermPack term = tATM.dispatchData(0x4F, escaped);
		assertEquals("term012", term.Deviceid);
		assertEquals(TMK, term.decryptedTMK);
	}

	@Test
	public void assembleMsgPacksThePinAsBcd() {
		byte[] expected = { (byte) 0xc0, 0x33, 0x53, 0x07, 0, 1, 2, 3, 4, 5, 6, 7, 0,
				0x10, 0x03, 0x12, 0x10, 0x30, 0x48, (byte) 0xc0 };
		// The twelve ASCII digits pack into six BCD bytes: 0x10 0x03 0x12 0x10 0x30 0x48.
		assertArrayEquals(expected, new testATM().assembleMsg(1, 12, "100312103048".getBytes()));
		// a shorter pin is padded with 0 digits
		byte[] padded = new testATM().assembleMsg(0, 5, "12345".getBytes());
		// "12345" becomes 0x12 0x34 0x50. Zero bytes fill it out to six, followed by the 0xC0 end
		// flag.
		assertArrayEquals(new byte[] { 1, 0x12, 0x34, 0x50, 0, 0, 0, (byte) 0xc0 }, Arrays.copyOfRange(padded, 12, 20));
	}

	@Test
	public void mainPrintsTheDeviceAndTmk() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			CipherTest.main(new String[0]);
		} finally {
			// This is restored in finally, so if main throws, later tests do not print into buf.
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("term012"));
		assertTrue(buf.toString().contains(TMK));
	}
}
