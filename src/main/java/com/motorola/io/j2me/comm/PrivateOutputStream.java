/*
 * Output stream returned by Protocol.openOutputStream that forwards bytes to the connection's
 * write. Closing it nulls the parent, so later writes throw IOException and only the first close
 * lowers the connection's open count.
 */
package com.motorola.io.j2me.comm;

import java.io.IOException;
import java.io.OutputStream;

class PrivateOutputStream extends OutputStream {
	private Protocol parent;

	public PrivateOutputStream(Protocol parent) throws IOException {
		super();

		this.parent = parent;
	}

	void ensureOpen() throws IOException {
		if (parent == null) {
			throw new IOException("Stream closed");
		}
	}

	public void write(int b) throws IOException {
		ensureOpen();
		// The int is cut to its low 8 bits and sent as a one-byte array.
		byte[] buf = new byte[1];
		buf[0] = (byte)b;
		parent.write(buf, 0, 1);
	}

	public void write(byte b[], int off, int len) throws IOException {
		ensureOpen();

		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0) ||
				   ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		}

		if (len == 0) {
			return;
		}

		parent.write(b, off, len);
	}

	public void close() throws IOException {
		if (parent != null) {
			parent.close();
			parent = null;
		}
	}
}
