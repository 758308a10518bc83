package com.tornenex.tracker.familyfagment;

/**
 * Started on its own thread by FamilyReceiver after changeAdminSuccessfulAction.
 */
final class ChangeAdminRunnable implements Runnable {

	final FamilyReceiver receiver;

	ChangeAdminRunnable(FamilyReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
	}

}
