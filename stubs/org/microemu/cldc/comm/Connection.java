/*
 * Stand-in for the handset VM's routing of the "comm" scheme (the VM is the host and is not
 * rebuilt here): MicroEmulator's Connector opens "comm:..." through this class, which hands the
 * part after "comm:" to com.motorola.io.j2me.comm.Protocol.
 */
package org.microemu.cldc.comm;

import com.motorola.io.j2me.comm.Protocol;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
		throws IOException {
		return new Protocol().createConnectionImpl(name.substring(name.indexOf(':') + 1), mode, timeouts);
	}
}
