package com.tornenex.tracker.familyfagment;

/**
 * Started on its own thread by FamilyReceiver after delFamilySuccessfulAction.
 */
final class DelFamilyRunnable implements Runnable {
	final FamilyReceiver receiver;

	DelFamilyRunnable(FamilyReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		// reloads the family list on the main thread (FamilyMessageHandler 7)
		receiver.fragment.handler.sendEmptyMessage(7);
	}
	
}
