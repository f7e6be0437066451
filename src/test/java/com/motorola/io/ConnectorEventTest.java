/*
 * Tests ConnectorEvent's timed waits: a waiter thread started through waiting is woken by a native
 * event or by notifyEvent with an option or an error, or is left to time out.
 */
package com.motorola.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jblend.io.NativeExtEventReceiver;
import com.motorola.jblend.event.NativeEventHandler;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectorEventTest {
	private static final int SIG = 0x54455354;
	private final ConnectorEvent events = new ConnectorEvent(SIG);

	/**
	 * The listener list is static, so each test adds its ConnectorEvent before and removes it
	 * after, keeping events from leaking between tests.
	 */
	@Before
	public void hook() {
		NativeEventHandler.addVendorEventListener(events);
	}

	@After
	public void unhook() {
		NativeEventHandler.removeVendorEventListener(events);
	}

	/** Starts waitEvent in a thread and returns once that thread waits. */
	private FutureTask<Integer> waiting(int event, int timeout) throws InterruptedException {
		// A FutureTask lets get return waitEvent's result, or rethrow its exception wrapped in
		// ExecutionException.
		FutureTask<Integer> task = new FutureTask<>(() -> events.waitEvent(event, timeout));
		Thread thread = new Thread(task);
		thread.start();
		while (thread.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(1);
		}
		return task;
	}

	@Test(timeout = 10000)
	public void nativeEventWithItsSignatureWakesTheWaiter() throws Exception {
		FutureTask<Integer> recv = waiting(ConnectorEvent.RECV_EVENT, 10000);
		NativeExtEventReceiver.postNativeExtEvent(new int[] {SIG, ConnectorEvent.RECV_EVENT}, 2);
		assertEquals(0, (int) recv.get());
	}

	@Test(timeout = 10000)
	public void waitPaths() throws Exception {
		FutureTask<Integer> other = waiting(ConnectorEvent.RECV_EVENT, 300);
		// An event with another signature does not wake the waiter, which returns TIMEOUT after
		// 300 ms.
		NativeExtEventReceiver.postNativeExtEvent(new int[] {SIG + 1, ConnectorEvent.RECV_EVENT}, 2);
		assertEquals(ConnectorEvent.TIMEOUT, (int) other.get());

		// Event kind 7 is not one the class waits on, so the call returns INVALID_EVENT.
		assertEquals(ConnectorEvent.INVALID_EVENT, events.waitEvent(7, 10));

		FutureTask<Integer> failed = waiting(ConnectorEvent.SEND_EVENT, 10000);
		IOException error = new IOException("line dropped");
		events.notifyEvent(ConnectorEvent.SEND_EVENT, 0, error);
		try {
			failed.get();
			throw new AssertionError("no exception");
		} catch (ExecutionException e) {
			assertSame(error, e.getCause());
		}

		FutureTask<Integer> open = waiting(ConnectorEvent.OPEN_EVENT, 10000);
		// ASYNC_EVENT wakes a waiter on OPEN_EVENT and hands over option 5 as its result.
		events.notifyEvent(ConnectorEvent.ASYNC_EVENT, 5, null);
		assertEquals(5, (int) open.get());
	}
}
