/*
 * Stand-in for the handset VM's class of this name (the VM is the host and is not rebuilt here):
 * only the member that this project calls.
 */
package com.jblend.io;

public interface NativeExtEventListener {
	void receiveNativeExtEvent(int[] params, int len);
}
