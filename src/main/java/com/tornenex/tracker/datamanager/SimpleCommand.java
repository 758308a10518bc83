/*
 * Command carrying only type 0x0F; it defines no encode of its own.
 */
package com.tornenex.tracker.datamanager;

public final class SimpleCommand extends Command {
	public static SimpleCommand create() {
		SimpleCommand result	= new SimpleCommand();
		result.type				= 0x0F;
		return result;
	}

}
