package com.yz.youzhenappandroid.http;

/**
 * Signals fatal error initializing secure socket layer context with the given authentication details.
 *
 */
public class AuthSSLInitializationError extends Error {

	/**
	 * As an Error it is unchecked, and catch (Exception) blocks do not intercept it. The serial
	 * version is pinned explicitly.
	 */
	private static final long serialVersionUID = 1L;
	
	
    /**
     * Creates a new AuthSSLInitializationError.
     */
    public AuthSSLInitializationError() {
        super();
    }

    /**
     * Creates a new AuthSSLInitializationError with the specified message string.
     *
     * @param message The error message
     */
    public AuthSSLInitializationError(String message) {
        super(message);
    }
}
