package com.motorola.io.j2me.comm;

import java.io.IOException;
import java.io.InputStream;

class PrivateInputStream extends InputStream {
	private Protocol parent;

	public PrivateInputStream(Protocol parent) throws IOException {
		super();
		this.parent = parent;
	}

	void ensureOpen() throws IOException {
		if (parent == null) {
			throw new IOException("Stream closed");
		}
	}

	public int read() throws IOException {
		ensureOpen();
		return parent.read();
	}

	public int read(byte b[], int off, int len) throws IOException {
		ensureOpen();

		if (b == null) {
			throw new NullPointerException();

		} else if ((off < 0) || (off > b.length) || (len < 0) ||
				   ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		}

		if (len == 0) {
			return 0;
		}

		/* read the requested bytes one at a time, up to the end of what the connection has */
		for (int i = off; i < (off + len); i++) {
			int c = parent.read();
			if (c == -1) {
				return (i == off) ? -1 : i - off;
			}
			b[i] = (byte)c;
		}

		return len;
	}

	public int available() throws IOException {
		ensureOpen();
		return parent.available();
	}

	/**
	 * Only the first close reaches the connection; it also decrements the connection's open
	 * count.
	 */
	public void close() throws IOException {
		if (parent != null) {
			parent.close();
			parent = null;
		}
	}
}
