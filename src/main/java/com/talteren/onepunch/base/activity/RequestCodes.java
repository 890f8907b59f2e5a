/*
 * Two distinct request code constants, so callers can tell returned results apart by their value.
 */
package com.talteren.onepunch.base.activity;

public class RequestCodes {

	public static final int REQUEST_CODE_ONE = 0x67;
	
	public static final int REQUEST_CODE_TWO = 0x69;
}
