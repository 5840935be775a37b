package com.platform.gui.pac.application.auth;

/**
 * What a role may do with an application: read (see) it, write (change) it, execute (submit)
 * it. Parsed from the "role:read|write|execute" entries of an application's ACL.
 */
public class AuthMode {

	private boolean readable;
	private boolean writable;
	private boolean executable;

	public AuthMode(boolean readable, boolean writable, boolean executable) {
		this.readable = readable;
		this.writable = writable;
		this.executable = executable;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isExecutable() {
		return executable;
	}

	public void setExecutable(boolean executable) {
		this.executable = executable;
	}

	/** Adds the rights of another role's mode to this one. */
	public void merge(AuthMode other) {
		if (other == null) {
			return;
		}
		readable |= other.readable;
		writable |= other.writable;
		executable |= other.executable;
	}

	/** The opposite rights: what a deny list leaves. */
	public AuthMode reverse() {
		return new AuthMode(!readable, !writable, !executable);
	}
}
