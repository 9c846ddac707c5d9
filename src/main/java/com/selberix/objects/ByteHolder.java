package com.selberix.objects;

/**
* This class is an extension of ByteArrayHolder class for "byte" 
* type of parameter which stored in Dataholder as single byte array
*/
public class ByteHolder extends ByteArrayHolder {

/**
*
* @param value holder value for byte
*
*/
	public ByteHolder(byte value[]) {
		// A single byte travels as an array, so the array is stored unchanged.
		super(value);
	}
}
