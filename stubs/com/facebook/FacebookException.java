/*
 * Stand-in for the Facebook SDK 3 class com.facebook.FacebookException: the error that the
 * stand-in dialogs hand to their listeners.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long	serialVersionUID	= 1L;

	public FacebookException(String message) {
		super(message);
	}
}
