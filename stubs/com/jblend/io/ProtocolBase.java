/*
 * Stand-in for the handset VM's class of this name (the VM is the host and is not rebuilt here):
 * it gives the Data stream forms over the subclass's own streams.
 */
package com.jblend.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ProtocolBase {
	public abstract InputStream openInputStream() throws IOException;

	public abstract OutputStream openOutputStream() throws IOException;

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}
}
