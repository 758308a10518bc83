/*
 * A plain holder for a name and an integer status, with no logic beyond getters and setters.
 */
package com.tornenex.tracker.util;

public final class Record {
	private String name;
	private int status;
	public final int getStatus() {
		return status;
	}
	public final void setStatus(int status) {
		this.status = status;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
}
