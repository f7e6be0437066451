/*
 * Exercises the comm connection over a real pseudo-terminal. socat is started once for the class,
 * and each test opens target/com-test through Connector while reading and writing the far end as a
 * plain file. The tests cover option parsing, baud rates, bytes both ways, closing, read-only mode
 * and non-blocking reads.
 */
package com.motorola.io.j2me.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.CommConnection;
import javax.microedition.io.Connector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs over a pseudo-terminal pair made by socat: target/com-test is the port, target/com-peer the far end. */
public class ProtocolTest {
	private static Process socat;

	@BeforeClass
	public static void startLine() throws Exception {
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=target/com-test",
				"pty,raw,echo=0,link=target/com-peer").inheritIO().start();
		// socat makes the links shortly after starting, so wait until both exist before any test
		// opens them.
		while (!new File("target/com-test").exists() || !new File("target/com-peer").exists()) {
			Thread.sleep(10);
		}
	}

	@AfterClass
	public static void stopLine() {
		socat.destroy();
	}

	@Test(timeout = 10000)
	public void portCarriesBytesBothWays() throws Exception {
		CommConnection comm = (CommConnection) Connector.open("comm:/com-test;baudrate=9600;parity=even;stopbits=2");
		assertEquals(9600, comm.getBaudRate());
		// The test expects setBaudRate to answer 38400, the rate just set.
		assertEquals(38400, comm.setBaudRate(38400));
		assertEquals(38400, comm.getBaudRate());

		OutputStream out = comm.openOutputStream();
		out.write("ping".getBytes());
		byte[] sent = new byte[4];
		new DataInputStream(new FileInputStream("target/com-peer")).readFully(sent);
		assertEquals("ping", new String(sent));

		try (FileOutputStream peer = new FileOutputStream("target/com-peer")) {
			peer.write(new byte[] {'p', 'o', 'n', 'g', 0x12, 0x34});
		}
		InputStream in = comm.openInputStream();
		DataInputStream data = comm.openDataInputStream();
		// Poll up to 200 times 10 ms, about two seconds, for all six bytes to reach the port.
		for (int i = 0; i < 200 && in.available() < 6; i++) {
			Thread.sleep(10);
		}
		assertEquals(6, in.available());
		byte[] received = new byte[4];
		assertEquals(4, in.read(received, 0, 4));
		assertEquals("pong", new String(received));
		// The plain and Data streams read the same port: after four bytes go through in, readShort
		// takes 0x12 then 0x34 big-endian, giving 0x1234.
		assertEquals(0x1234, data.readShort());

		out.close();
		in.close();
		data.close();
		comm.close();
		// Once closed, neither an opened stream nor the connection can be used.
		assertThrowsIO(() -> in.read());
		assertThrowsIO(() -> comm.openInputStream());
	}

	@Test(timeout = 10000)
	public void namesAndOptionsAreChecked() throws Exception {
		// Rejected in turn: no slash after the scheme, an unknown parity, stop bits 3, a bad
		// autorts value and an unknown option.
		String[] bad = {"comm:com-test", "comm:/com-test;parity=high", "comm:/com-test;stopbits=3",
				"comm:/com-test;autorts=yes", "comm:/com-test;speed=9600"};
		for (String name : bad) {
			try {
				Connector.open(name);
				fail(name + " was taken");
			} catch (IllegalArgumentException expected) {
			}
		}

		CommConnection auto = (CommConnection) Connector.open("comm:/com-test;baudrate=auto");
		// baudrate=auto reports -1 as its rate.
		assertEquals(-1, auto.getBaudRate());
		auto.openInputStream().close();
		auto.close();

		// A connection closed with no stream opened releases the port (the handle is the tty's descriptor).
		Protocol plain = (Protocol) Connector.open("comm:/com-test");
		plain.close();
		// On Linux, /proc/self/fd lists this process's open descriptors, so the entry must be
		// gone.
		assertFalse(new File("/proc/self/fd/" + plain.handle).exists());

		assertThrowsIO(() -> Connector.open("comm:/no-such-port"));
	}

	@Test(timeout = 10000)
	public void readOnlyAndNonBlockingConnections() throws Exception {
		CommConnection comm = (CommConnection) Connector.open("comm:/com-test;blocking=off", Connector.READ);
		assertThrowsIO(() -> comm.openOutputStream());
		InputStream in = comm.openInputStream();
		// With blocking=off, both read forms return -1 instead of blocking when nothing is
		// waiting.
		assertEquals(-1, in.read());
		byte[] buf = new byte[4];
		assertEquals(-1, in.read(buf, 0, 4));
		try (FileOutputStream peer = new FileOutputStream("target/com-peer")) {
			peer.write(new byte[] {'o', 'k'});
		}
		for (int i = 0; i < 200 && in.available() < 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(2, in.read(buf, 0, 4));
		assertEquals("ok", new String(buf, 0, 2));
		in.close();
		comm.close();
	}

	interface IOAction {
		void run() throws IOException;
	}

	private static void assertThrowsIO(IOAction action) {
		try {
			action.run();
			fail("no IOException");
		} catch (IOException expected) {
		}
	}
}
