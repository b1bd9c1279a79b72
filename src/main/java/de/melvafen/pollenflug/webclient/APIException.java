/*
 * An exception type for API failures that adds its own error codes to BinderException. The static
 * block registers a text for most of these codes in the inherited mapping. UNKNOWN_ERROR has no
 * entry there. Every constructor also stores the code in the inherited errorCode field, which
 * getErrorCode returns.
 */
package de.melvafen.pollenflug.webclient;

import de.melvafen.pollenflug.webclient.xmlprocessor.BinderException;

public class APIException extends BinderException {

    public static final int NETWORK_ERROR       = 1202;
    public static final int REQUIRED_FIELD_EMPTY= 1203;
    public static final int UNKNOWN_RESPONSE    = 1204;
    public static final int UNKNOWN_RESPONCECODE= 1207;
    public static final int UNKNOWN_JSON_STRING = 1210;
    public static final int SERVER_ERROR        = 1211;
    public static final int UNSUPPORTED_AUTH_METHOD = 1212;
    public static final int UNKNOWN_ERROR       = 1205;

    public static final int NO_ELEMENT   = 1206;

    private static final long serialVersionUID = -5777799553188057192L;

    static {
        // Runs once when the class loads, adding these codes to the inherited mapping.
        mapping.put(NETWORK_ERROR, "network error");
        mapping.put(REQUIRED_FIELD_EMPTY, "Required field is empty");
        mapping.put(UNKNOWN_RESPONSE, "Unknown response");
        mapping.put(UNKNOWN_RESPONCECODE, "unknown http responce code");
        mapping.put(UNKNOWN_JSON_STRING, "unknown json string");
        mapping.put(NO_ELEMENT, "no valid json object");
        mapping.put(SERVER_ERROR, "server error");
        mapping.put(UNSUPPORTED_AUTH_METHOD, "unsupported auth method in request");
    }

    public APIException(int errorCode, String message) {
        super(errorCode, message);
        this.errorCode = errorCode;
    }

    public APIException(int errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Copies both the code and the message from another BinderException.
     */
    public APIException(BinderException abe){
        super(abe.getErrorCode(), abe.getMessage());
        this.errorCode = abe.getErrorCode();
    }
    
    @Override
    public int getErrorCode() {
    	// Returns the value that the constructor stored, not anything recomputed.
    	return this.errorCode;
    }
}
