/*
 * Implements a serial comm connection. It parses a name such as "/COM1;baudrate=9600;parity=odd"
 * into port settings, opens a native port handle, and hands out input and output streams that
 * share that handle. A reference count keeps the native port open until the connection and all of
 * its streams are closed. Reads poll the native receive buffer, waiting in 100 ms steps when
 * blocking is on.
 */
package com.motorola.io.j2me.comm;

import com.jblend.io.ConnectionImplFactory;
import com.jblend.io.NativeExtEventListener;
import com.jblend.io.ProtocolBase;
import com.motorola.jblend.event.NativeEventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.CommConnection;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public class Protocol extends ProtocolBase
	implements NativeExtEventListener, CommConnection, ConnectionImplFactory {
	/**
	 * Parity codes passed to open0 as plain ints.
	 */
	private static final int PARITY_NONE = 0;
	private static final int PARITY_ODD = 1;
	private static final int PARITY_EVEN = 2;
	private static final int PARITY_MARK = 3;
	private static final int PARITY_SPACE = 4;
	/**
	 * Stored in baudrate when the name gives "baudrate=auto".
	 */
	private static final int AUTO = -1;
	/**
	 * Stop-bit codes, not bit counts: 1.5 stop bits is sent as 2 and 2 stop bits as 3.
	 */
	private static final int STOPBITS_1 = 1;
	private static final int STOPBITS_15 = 2;
	private static final int STOPBITS_2 = 3;


	private String portName;
	private int mode;
	private int baudrate = 19200; /* default */
	private int parity = PARITY_NONE;
	private int databits =8;
	private int stopbits = STOPBITS_1;
	/**
	 * Also decides whether wait_ gives up after timeout_value and whether an empty read throws
	 * instead of returning -1.
	 */
	private boolean timeouts = false;

	private boolean autocts = false;
	private boolean autorts = false;
	private boolean blocking = false;
	/**
	 * Native port handle from open0, used by every native call and to match incoming serial
	 * events.
	 */
	int handle;

	private boolean copen = false; /* open() called and close() not called */
	/**
	 * Starts at 1 for the connection and rises by 1 per stream. For example, open and
	 * openInputStream give 2, the connection's close gives 1, and the stream's close gives 0 and
	 * closes the port.
	 */
	private int open_count = 1; /* the connection itself and each open stream */

	private static final long timeout_value = 20000; /* in msec */
	private static final int NO_STATUS = 0;
	private static final int CONNECT_INDICATION = 1;
	private static final int CLOSE_INDICATION = 2;



	private native static boolean hasCOMMSupport();

	static {
		// Class loading fails here when native code reports no support, so no instance can ever be
		// created.
		if (!hasCOMMSupport()) {
			throw new RuntimeException("This device does not have COMM support.");
		}
	}

	public Protocol() {
	}

	public Connection createConnectionImpl(String name, int mode, boolean timeouts)
		throws IOException {
		Protocol c = new Protocol();
		c.open(name, mode, timeouts);
		return c;
	}

	/**
	 * Returns false for null or a name without a leading "/", and throws IllegalArgumentException
	 * for a bad parameter. Each whole segment is lowercased, so "PARITY=ODD" is accepted. Keys are
	 * matched by prefix.
	 */
	boolean parseName(String name) {
		if (name == null || !name.startsWith("/")) {
			return false;
		} else {
			String params = "";
			int p = name.indexOf(";");
			if (p < 0) {
				//No Parameters
				portName = name.substring(1);
			} else {
				portName = name.substring(1, p);
				params = name.substring(p+1);
			}

			/*
			 * get parameters for opening the port
			 */
			if (params.length() > 0) {
				String cp, val;
				int i;
				do {
					i = params.indexOf(";");
					// When no further ';' follows, the rest of the string is the last segment.
					if (i > 0) {
						cp = params.substring(0, i);
					} else {
						cp = params;
					}

					if (i > 0) {
						params = params.substring(i+1);
					} else {
						params = "";
					}

					cp = cp.toLowerCase();
					i = cp.indexOf("=");
					// A segment without "=" is rejected here. An empty value such as "baudrate="
					// goes on to the parsers below and is rejected there.
					if (i < 0 || i == cp.length()) {
						throw new IllegalArgumentException("Invalid parameter: " + cp);
					}
					val = cp.substring(i+1);

					if (cp.startsWith("baudrate")) {
						if ("auto".equals(val)) {
							baudrate = AUTO;
						} else {
							try {
								baudrate = Integer.parseInt(val);
							} catch (NumberFormatException e) {
								throw new IllegalArgumentException("Invalid baudrate: " + val);
							}
						}
					} else if (cp.startsWith("parity")) {
						if ("odd".equals(val)) {
							parity = PARITY_ODD;
						} else if ("even".equals(val)) {
							parity = PARITY_EVEN;
						} else if ("none".equals(val)) {
							parity = PARITY_NONE;
						} else if ("mark".equals(val)) {
							parity = PARITY_MARK;
						} else if ("space".equals(val)) {
							parity = PARITY_SPACE;
						} else {
							throw new IllegalArgumentException("Invalid parity: " + val);
						}
					} else if (cp.startsWith("databits")) {
						try {
							databits = Integer.parseInt(val);
						} catch (NumberFormatException e) {
							throw new IllegalArgumentException("Invalid databits: " + val);
						}
					} else if (cp.startsWith("stopbits")) {
						if ("1".equals(val)) {
							stopbits = STOPBITS_1;
						} else if ("1.5".equals(val)) {
							stopbits = STOPBITS_15;
						} else if ("2".equals(val)) {
							stopbits = STOPBITS_2;
						} else {
							throw new IllegalArgumentException("Invalid stopbits: " + val);
						}
					} else if (cp.startsWith("autocts")) {
						if ("on".equals(val)) {
							autocts = true;
						} else if ("off".equals(val)) {
							autocts = false;
						} else {
							throw new IllegalArgumentException("Invalid autocts: " + val);
						}
					} else if (cp.startsWith("autorts")) {
						if ("on".equals(val)) {
							autorts = true;
						} else if ("off".equals(val)) {
							autorts = false;
						} else {
							throw new IllegalArgumentException("Invalid autorts: " + val);
						}
					} else if (cp.startsWith("blocking")) {
						if ("on".equals(val)) {
							blocking = true;
						} else if ("off".equals(val)) {
							blocking = false;
						} else {
							throw new IllegalArgumentException("Invalid blocking: " + val);
						}
					} else {
						//Unknown parameter
						throw new IllegalArgumentException("Unsupported parameter: " + cp);
					}
				} while (params.length() > 0);
			}
			// With no parameters, every setting keeps its field default (19200, no parity, 8 data
			// bits, 1 stop bit).
			return true;
		}
	}


	public synchronized void open(String name, int mode, boolean timeouts) throws IOException {
		if (!parseName(name)) {
			throw new IllegalArgumentException("Malformed comm port descriptor: " + name);
		}
		/*
		 * Register listeners for NativeExtEvent
		 */
		NativeEventHandler.addVendorEventListener(this);

		this.mode = mode;
		this.timeouts = timeouts;

		// The listener is registered before the native open and removed again if open0 returns -1.
		// copen becomes true only on success.
		if ((handle = open0 (portName, mode, timeouts, baudrate, parity,
							 databits, stopbits, autocts, autorts, blocking)) == -1) {
			NativeEventHandler.removeVendorEventListener(this);
			throw new IOException("Open failed.");
		}

		copen = true;
	}

	/**
	 * Ensure that the <code>Connection</code> is open.
	 * And if it's not open then an exception is thrown.
	 *
	 * @exception		IOException is thrown
	 *					if the <code>Connection</code> is closed.
	 */
	void ensureOpen() throws IOException {
		if (!copen) {
			throw new IOException("Connection closed");
		}
	}


	public InputStream openInputStream() throws IOException {
		ensureOpen();
		// Checked against the READ bit, so a READ_WRITE mode passes both this check and the WRITE
		// check.
		if ((mode & Connector.READ) == 0) {
			throw new IOException("Connection not open for reading");
		}
		InputStream strm = new PrivateInputStream(this);
		open_count++;
		return strm;
	}

	public OutputStream openOutputStream() throws IOException {
		ensureOpen();
		if ((mode & Connector.WRITE) == 0) {
			throw new IOException("Connection not open for writing");
		}
		OutputStream strm = new PrivateOutputStream(this);
		open_count++;
		return strm;
	}

	public void close() throws IOException {
		// Each close uses up one reference; the copen check stops close0 and listener removal from
		// running a second time once the count reaches 0.
		if (--open_count == 0 && copen) {
			copen = false;
			close0(this.handle);
			NativeEventHandler.removeVendorEventListener(this);
		}
	}

	/**
	 * Sleeps at least once, even if data is already waiting. With timeouts on it returns once
	 * waited exceeds 20000 ms, which happens after 201 sleeps (20100 ms). With timeouts off it
	 * loops until data arrives. Interrupts are ignored.
	 */
	void wait_() {
		long waited = 0;
		long interval = 100;
		do {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {}
			waited += interval;
			if (timeouts && waited > timeout_value) {
				return;
			}
		} while (available0(handle) <= 0);
	}

	public int read() throws IOException {
		/* wait until any data in the receive buffer */
		if (available0(handle) <= 0) {
			// Only blocking mode waits. Without it, an empty buffer falls straight through to the
			// timeout-or-EOF choice below.
			if (blocking) {
				wait_();
			}
		}
		if (available0(handle) > 0) {
			return read0(handle);
		} else {
			// With timeouts on, an empty buffer throws even in non-blocking mode; otherwise it
			// reports end of stream.
			if (timeouts) {
				throw new IOException("read operation timed out");
			} else {
				return -1;	/* EOF */
			}
		}
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// Any negative native result becomes an IOException; a non-negative count is not checked
		// against len.
		int ret = write0(handle, b, off, len);
		if (ret < 0) {
			throw new IOException("write failed");
		}
	}

	public int available() throws IOException {
		return available0(handle);
	}

	private static native int open0(String portName, int mode,
				boolean timeout, int baudrate,
				int parity, int databits, int stopbits,
				boolean autocts, boolean autorts, boolean blocking);

	private static native int read0(int handle);
	private static native int write0(int handle, byte[] b, int off, int len);
	private static native int close0(int handle);
	private static native int available0(int handle);
	private static native int setBaudRate0(int handle, int baudrate);

	public int getBaudRate() {
		return this.baudrate;
	}

	public int setBaudRate(int baudrate) {
		// Stores whatever rate native code returns, so getBaudRate reports the rate the port took
		// rather than the one requested.
		this.baudrate = setBaudRate0(handle, baudrate);
		return this.baudrate;
	}

	/*
	 * methods for receiving native event notified from JBlend
	 */
	public void receiveNativeExtEvent(int[] params, int len) {
		// Only serial port events for this connection's handle wake it.
		if (params[0] == NativeEventHandler.SERIALPORT_SIG
			&& params[1] == handle) {
			// Wakes one thread waiting on this connection's monitor, but only for serial-port
			// events that carry this connection's handle.
			synchronized (this) {
				this.notify();
			}
		}
	}
}
