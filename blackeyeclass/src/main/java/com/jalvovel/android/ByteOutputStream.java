/*
 * Wraps an OutputStream so strings are encoded with the charset given at construction and written
 * as raw bytes. Both write methods return this, so calls can be chained.
 */
package com.jalvovel.android;

import java.io.IOException;
import java.io.OutputStream;

class ByteOutputStream {
	private OutputStream mOutputStream;
	private String mCharset;

	public ByteOutputStream(OutputStream outputStream, String charset) {
		mOutputStream = outputStream;
		mCharset = charset;
	}

	public ByteOutputStream write(String string) throws IOException {
		byte[] bytes = string.getBytes(mCharset);
		return write(bytes);
	}

	public ByteOutputStream write(byte[] bytes) throws IOException {
		mOutputStream.write(bytes);
		return this;
	}
}
