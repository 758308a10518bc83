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
		// reloads the family list on the main thread (FamilyMessageHandler 7)
		receiver.fragment.handler.sendEmptyMessage(7);
	}

}
