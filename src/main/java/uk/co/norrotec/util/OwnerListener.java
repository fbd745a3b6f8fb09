package uk.co.norrotec.util;

import app.events.ChangeListenerAdapter;

/**
 * Listens for changes to the wrapped list and delegates to the owner's
 * updateSelection() to maintain the selected index/item.
 */
final class OwnerListener extends ChangeListenerAdapter {
	private SelectableListModel owner;
	
	OwnerListener(SelectableListModel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onChange() {
		owner.updateSelection();
	}
}
