package app.printer.codec;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * The {@code StringEncoder} class encodes String objects into byte
 * arrays using a given character set encoding. The encoding is
 * specified as a parameter value, using a charset name such as
 * "ISO-8859-1".
 */
public class StringEncoder
{
	/**
	 * The character set used during the encoding.
	 */
	private String charsetName = "ISO-8859-1";
	private boolean firstMapEnabled = false;
	private boolean secondMapEnabled = false;
	
	/* Character replacement maps applied before encoding */
	private final static HashMap codePageMap = new CodePageMap();
	private final static HashMap defaultCharMap = new DefaultCharMap();

	/**
	 * Replaces the characters found in the first map.
	 * @param s source text
	 * @return converted text
	 */
	public static String applyCodePageMap(String s)
	{
		StringBuilder b = new StringBuilder(s);
		Character c;
				
		for(int i = 0; i < s.length(); i++) {
			c = (Character) codePageMap.get(b.charAt(i));
			if(c != null) {
				b.setCharAt(i, c);
			}
		}
		return b.toString();
	}

	/**
	 * Replaces the characters found in the second map.
	 * @param s source text
	 * @return converted text
	 */
	public static String applyDefaultCharMap(String s)
	{
		StringBuilder b = new StringBuilder(s);
		Character c;	
		
		for(int i = 0; i < s.length(); i++) {
			c = (Character) defaultCharMap.get(b.charAt(i));
			if(c != null) {
				b.setCharAt(i, c);
			}
		}
		return b.toString();
	}
	
	public void setFirstMapEnabled(boolean enabled) {
		firstMapEnabled = enabled;
		secondMapEnabled = false;
	}
	
	public void setSecondMapEnabled(boolean enabled) {
		firstMapEnabled = false;
		secondMapEnabled = enabled;
	}

	/**
	 * Primary contructor: creates StringEncoder object with given arguments.
	 * 
	 * @param c the character set to be used.
	 */
	public StringEncoder(String c) {
		charsetName = c;
	}

	/**
	 * Encodes a string into a byte array, using the
	 * charset passed in the object constructor.
	 * @param text text to encode
	 * @return byte[]
	 */
	public byte[] encode(String text)
	{
		byte[] bytes = new byte[0];
		try {
			if(firstMapEnabled) {
				text = applyCodePageMap(text);
				bytes = text.getBytes(charsetName);
			} else
				if(secondMapEnabled) {
					text = applyDefaultCharMap(text);
					bytes = text.getBytes(charsetName);
					
				} else {
					bytes = text.getBytes(charsetName);
				}
		} catch (UnsupportedEncodingException ue) {
			Log.e(getClass().getSimpleName(), "UnsupportedEncodingException");
		}
		return bytes;
	}

}
