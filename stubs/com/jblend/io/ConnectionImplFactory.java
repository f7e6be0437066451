/*
 * Stand-in for the handset VM's interface of this name (the VM is the host and is not rebuilt
 * here): only the member that this project implements.
 */
package com.jblend.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface ConnectionImplFactory {
	Connection createConnectionImpl(String name, int mode, boolean timeouts) throws IOException;
}
