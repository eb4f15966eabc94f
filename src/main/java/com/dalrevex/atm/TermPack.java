/*
 * Carries a decoded terminal packet's device id and its decrypted key as a hex string, readable
 * and settable through public fields or accessors.
 */
package com.dalrevex.atm;

/**
 * ATM传送包
 */
public class TermPack { 
	/**
	 * ATM设备号
	 */
	public String Deviceid;
	/**
	 * 获取ATM节点产生的TMK
	 */
	public String decryptedTMK;
	
	/**
	 * Leaves both fields null until set.
	 */
	public TermPack() {
		
	}
	public TermPack(String DevId,String tmk) {
		Deviceid = DevId;
		decryptedTMK = tmk;
	}
	public void SetDeviceId(String DevId) {
		Deviceid = DevId;
	}
	public String getDeviceId() {
		return Deviceid;
	}
	public void SetDecryptedTMK(String tmk) {
		decryptedTMK = tmk;
	}
	public String GetDecryptedTMK() {
		return decryptedTMK;
	}
}
