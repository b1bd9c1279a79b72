/*
 * Checked exception that carries an integer error code. The public static mapping pairs each code
 * constant with a default text, but neither constructor reads it, so callers must look it up
 * themselves. The code-only constructor leaves the exception message null.
 */
package de.melvafen.pollenflug.webclient.xmlprocessor;

import java.util.HashMap;

public class BinderException extends Exception {

	private static final long serialVersionUID = -5777789553188057192L;

	public static final int MALFORMED_XML_STRING = 101;
	public static final int UNKNOWN_ERROR = 102;
	
	/**
	 * Shared, mutable static map filled once when the class loads; the two keys are the two code
	 * constants above.
	 */
	public static final HashMap<Integer, String> mapping = new HashMap<Integer, String>();
	static{
		mapping.put(MALFORMED_XML_STRING, "json string is malformed");
		mapping.put(UNKNOWN_ERROR, "Unknown error");
	}
	
	/** result code */
	protected int errorCode;

	/**
	 * 
	 * @param errorCode
	 *            final int
	 * @param message
	 *            final String
	 */
	public BinderException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * @param errorCode
	 *            int
	 */
	public BinderException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	/**
	 * @return int
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
