/*
 * Mutable single-value holder; a method given one can set a result its caller reads afterwards.
 */
package com.garralin.onemap.zbph.domain.base;

public class RefObject<T> {
	private T value;

	public T get() {
		return this.value;
	}

	public void set(T object) {
		this.value = object;
	}

	public RefObject() {
	}

	public RefObject(T value) {
	    this.value = value;
	}
}
