/*
 * A Runnable that carries one object for anonymous subclasses to read in run.
 */
package com.peldaro.android.library.image.filtering.test;

public abstract class ExtendedRunnable implements Runnable {

	public Object item;

	public ExtendedRunnable(Object obj) {
		super();
		item = obj;
	}

}
