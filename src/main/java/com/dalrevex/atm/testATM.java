package com.dalrevex.atm;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class testATM {
	

	public TermPack dispatchData(int rxLen, byte[] rxData) {
		// 1. check the format
		// normal rxData = 0xc03252 + rxData + 0xc0
		TermPack term = null;
		try {

			
			byte[] keyData=new byte[24];
			byte[] termNo=new byte[20];
			byte[] Deviceid=new byte[20];
			
			if (rxData == null || rxLen < 4 || rxLen > rxData.length)
				return term;// check the input buff length

			if ((rxData[0] != (byte) 0xc0) || (rxData[rxLen - 1] != (byte) 0xc0))
				return term;// check the format bufs

			if ((rxData[1] != 0x32) || (rxData[2] != 0x52))
				return term;// check the two tag bytes

			// 2. decode 0db - 0db 0dc
			int i, j = 0;
			byte[] tempData = new byte[rxLen - 4];
			// Starts at 4 to skip the three header bytes and the length byte, which is never read.
			// It stops before the end tag.
			for (i = 4; i < (rxLen - 1); i++) {
				// An escape pair overwrites the 0xdb already copied, so j ends as the unescaped
				// payload length.
				if ((j > 0) && (rxData[i] == (byte) 0xdc) && (rxData[i - 1] == (byte) 0xdb)) {
					tempData[j - 1] = (byte) 0xc0;
				} else if ((j > 0) && (rxData[i] == (byte) 0xdd) && (rxData[i - 1] == (byte) 0xdb)) {
					tempData[j - 1] = (byte) 0xdb;
				} else {
					tempData[j++] = rxData[i];
				}
			}

			if (j < 53) {
				return term;// input arguements is not enough
			}
			int templen = tempData[52];
			// Payload layout: 8 bytes, a 20-byte terminal number at 8, 24-byte Dy at 28, the
			// length at 52, the TMK at 53, then 3 check bytes. A length byte of 0x80 or more reads
			// as negative.
			if (templen < 0 || j != templen + 24 + 24 + 8) {
				return term;// input arguements is not enough
			}
			// extract the encrypted tmk
			byte[] ptTmk = new byte[templen];
			// will cut the full string from 53 to 53+templen
			System.arraycopy(tempData, 53, ptTmk, 0, templen);

			System.arraycopy(tempData, 8, termNo, 0, 20);
			// 3.gen comKey
			byte[] inDyData = new byte[24];
			System.arraycopy(tempData, 28, inDyData, 0, 24);
			keyData=genKey(termNo, inDyData);
			
			// 4.decrypt tmk
			
			byte[] deData= Des.decryptMode(keyData, ptTmk);
			byte[] chkData = Des.CalculateCheck(deData, templen / 8);
			// The first 3 check bytes must match the 3 bytes after the TMK; otherwise null is
			// returned.
			if (tempData[templen + 53] == chkData[0] && tempData[templen + 54] == chkData[1]
					&& tempData[templen + 55] == chkData[2]) {
				System.arraycopy(tempData, 8, Deviceid, 0, 20);

				term = new TermPack();
				term.SetDeviceId(new String(Deviceid, "UTF-8").trim());
				term.SetDecryptedTMK(bytesToString(deData));
			} else {
				return term;// normally check value is not the same.
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return term;
	}

	/**
	 * Builds 24 bytes: the terminal number up to its first zero byte (20 at most), then 0x80, with
	 * Dy bytes filling the rest. With 7 number bytes, i=8, iTmp=16, and Dy[0..16) follows the
	 * 0x80.
	 */
	public byte[] genKey(byte[] inDx, byte[] inDy) {
		byte[] tempBuffer = new byte[24];
		byte normalData[];

		int i = 0;
		int iTmp;
		do {
			if (inDx[i] == 0)
				break;
			tempBuffer[i] = inDx[i];
			i++;
		} while (i < 20);

		tempBuffer[i++] = (byte) 0x80;
		iTmp = 24 - i;

		boolean isEven = (iTmp % 2) == 0;
		int turnLeft = iTmp % i;

		byte tembBytes[] = null;
		if (isEven) {
			normalData = inDy;
			tembBytes = new byte[normalData.length];
			System.arraycopy(normalData, 0, tembBytes, 0, normalData.length);

			turnLeft = i - turnLeft;
			// shift the tail right to make room for the Dy bytes
			for (int m = i; m > turnLeft; m--) {
				tempBuffer[m + iTmp - 1] = tempBuffer[m - 1];
			}
			System.arraycopy(tembBytes, 0, tempBuffer, turnLeft, iTmp);
		} else {
			normalData = inDy;
			tembBytes = new byte[normalData.length - i];
			// This takes exactly iTmp bytes, since 24 - i equals iTmp. With i=5, turnLeft=4 and
			// the 0x80 moves to index 23.
			System.arraycopy(normalData, i, tembBytes, 0, normalData.length - i);

			for (int m = i; m > turnLeft; m--) {// shift the tail right
				tempBuffer[m + iTmp - 1] = tempBuffer[m - 1];
			}
			System.arraycopy(tembBytes, 0, tempBuffer, turnLeft, iTmp);
		}
		return Des.encryptMode(inDy, tempBuffer);
	}

	public byte[] assembleMsg(int result, int txLen, byte[] txData) {
		// 1. assemble head
		int i = 0;

		byte[] rxData = new byte[68];
		rxData[i++] = (byte) 0xc0;
		// return as "3S"
		rxData[i++] = 0x33;
		rxData[i++] = 0x53;

		// Both branches give 7: one result byte plus six PIN bytes.
		rxData[i++] = (byte) (txLen == 12 ? txLen / 2 + 1 : 7);

		for (int ii = 0; ii < 8; ii++)
			rxData[i++] = (byte) ii;// LocalDx=0 LocalDx=1 ...

		// 2.check value and fill text
		rxData[i++] = (byte) (result == 0 ? 1 : 0);

		for (int ii = 0; ii < 12; ii += 2) {// a shorter pin is padded with 0
			rxData[i] = (byte) (ii < txLen ? txData[ii] - '0' : 0);
			rxData[i] <<= 4;
			rxData[i++] |= (ii + 1 < txLen ? txData[ii + 1] - '0' : 0);
		}

		rxData[i++] = (byte) 0xc0;

		return Arrays.copyOf(rxData, i);
	}
	
	/**
     * 将字节数组转换为16进制字符串
     */
    private static String bytesToString(byte[] data)
    {
    	if (data == null)
    		return null;
    	
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0 ; i < data.length ; i++)    		
    	{
    		sb.append(Integer.toString((data[i] >> 4) & 0xF, 16));
    	    sb.append(Integer.toString((data[i] & 0x0f), 16));
    	}
    	return sb.toString().toUpperCase();
    }

}
