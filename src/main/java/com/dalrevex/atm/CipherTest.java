/*
 * Runs two manual checks against testATM and prints what they return. It first passes a hand-built
 * framed packet to dispatchData and prints the resulting TermPack with its device id and decrypted
 * key. It then packs a 12-digit string with assembleMsg and prints the input and the output both
 * as text and as hex. Any exception is printed and ends the run.
 */
package com.dalrevex.atm;

public class CipherTest {
	public static void main(String[] args)
    {
        try
        {
        	String encoding = "UTF-8";          
        	
        	testATM tATM = new testATM();     	
        	
        	// test decrypt tmk function
        	// create the input of dispatchData function
        	byte[] pack = {
        			(byte)0xc0, 0x32, 0x52,				// the format flag
        			0x40,								// packet length
        			
        			0x00, 0x00, 0x00, 0x00,				// test Dx not need use in this case
        			0x00, 0x00, 0x00, 0x00,
        			0x74, 0x65, 0x72, 0x6D, 				// device id1
        			0x30, 0x31, 0x32, 0x00,  			// device id2
        			0x00, 0x00, 0x00, 0x00,		   		// device id3
        			0x00, 0x00, 0x00, 0x00,		   		// device id4
        			0x00, 0x00, 0x00, 0x00,		   		// device id5

        			0x01, 0x23, 0x45, 0x67,				// Dy
        			(byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef,
        			0x01, 0x23, 0x45, 0x67,
        			(byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef,
        			0x11, 0x22, 0x33, 0x44,
        			0x55, 0x66, 0x77, (byte) 0x88,

        			0x10,								// encrypted tmk data length     
        			0x7D, 0x44, (byte) 0xcb, (byte) 0xe5, // encrypted tmk data
        			(byte) 0xd7, (byte) 0x82, (byte) 0xca, (byte) 0xc8,
        			0x19, (byte) 0xab, (byte) 0xae, 0x1c,
        			(byte) 0xd6, 0x11, 0x03, 0x0a,

        			0x60, (byte) 0xC1, 0x52,      		// check value

        			(byte) 0xc0				// end tag
        	};
        	// 0x4D is 77, exactly the length of pack: dispatchData rejects rxLen above the array
        	// length and needs byte rxLen-1 to be 0xc0. It decodes indexes 4 to 75 into 72 bytes,
        	// reads length 16 at index 52, and checks 16+24+24+8 = 72.
        	TermPack term = tATM.dispatchData(0x4D, pack);
        	System.out.println(term);
        	// If any check in dispatchData fails, term is null and this line throws a
        	// NullPointerException, which the catch below prints.
        	System.out.println(term.Deviceid);
        	System.out.println(term.decryptedTMK);
        		
        	
        	// test assemble msg function        	        		
        	String ps = "100312103048";        
        	byte[] pin = ps.getBytes(encoding);
        	
            // With result 1 the status byte is 0; the twelve digits pack two per byte into 10 03
            // 12 10 30 48, giving a 20-byte message of 4 header, 8 counter, 1 status, 6 digit and
            // 1 end bytes.
            byte[] result = tATM.assembleMsg(1,pin.length,pin);
        	
        	System.out.println("********************************************");
        	System.out.println(new String(pin,encoding));
        	System.out.println(bytesToString(pin));
        	System.out.println("********************************************");
        	System.out.println(new String(result,encoding));
        	System.out.println(bytesToString(result));
        	System.out.println("********************************************");
        	
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	
	/**
     * 将字节数组转换为16进制字符串
     */
    private static String bytesToString(byte[] data)
    {
    	if (data == null)
    		return null;
    	
    	// Each byte becomes exactly two hex digits, so the output has twice as many characters as
    	// data has bytes.
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0 ; i < data.length ; i++)    		
    	{
    		// The shift keeps the sign of a negative byte, so masking with 0xF is needed; 0xC0
    		// yields "c" then "0", uppercased to "C0".
    		sb.append(Integer.toString((data[i] >> 4) & 0xF, 16));
    	    sb.append(Integer.toString((data[i] & 0x0f), 16));
    	}
    	return sb.toString().toUpperCase();
    }
}
