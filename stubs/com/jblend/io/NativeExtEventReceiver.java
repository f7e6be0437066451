/*
 * Stand-in for the handset VM's class of this name (the VM is the host and is not rebuilt here):
 * it keeps the one listener, and postNativeExtEvent takes the place of the VM's native event
 * queue, so that the example and the tests can play the device's part.
 */
package com.jblend.io;

public class NativeExtEventReceiver {
	private static NativeExtEventListener listener;

	public static void setNativeExtEventListener(NativeExtEventListener l) {
		listener = l;
	}

	/** Hands one native event to the listener, as the VM does when the device posts it. */
	public static void postNativeExtEvent(int[] params, int len) {
		listener.receiveNativeExtEvent(params, len);
	}
}
