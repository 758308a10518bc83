/*
 * Base type holding the one-byte type code that each command encodes first.
 */
package com.tornenex.tracker.datamanager;

public abstract class Command {
	public  byte type;
}
