/*
 * Contract for objects that release their resources or state through close() when the app exits or
 * logs out.
 */
package com.dalritra.android;

/**
 * 可关闭的对象，退出时调用close释放
 */
public interface Closeable {
	public void close();
}
