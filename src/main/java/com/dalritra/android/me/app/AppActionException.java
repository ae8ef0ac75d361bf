/*
 * Checked exception that proformAction throws when an action's type cannot be carried out.
 */
package com.dalritra.android.me.app;

/**
 * 无法执行的访问通道动作
 */
public class AppActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppActionException(String message) {
		super(message);
	}
}
