package com.ellaza.mapdal;

/**
 * Thrown when the engine or a part of it can't be initialized.
 */
public class InitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
