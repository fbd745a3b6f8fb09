package uk.co.norrotec.util;

import app.events.ChangeEventListener;

/**
 * Holds a single value and notifies listeners of its changes.
 */
public interface ValueModel {
	Object getValue();
	
	void setValue(Object value);
	
	void addChangeListener(ChangeEventListener listener);
}
