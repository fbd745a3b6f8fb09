package uk.co.norrotec.util;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.ListDataBroadcaster;

/**
 * A combo box model that wraps a list model and keeps track of the selected
 * item, notifying change listeners when the selection changes.
 */
public final class SelectableListModel implements ComboBoxModel, ValueModel {
	private final ListModel model;
	private final boolean autoSelect;
	private int selectedIndex;
	private final ChangeNotifier listeners;
	private final ListDataBroadcaster listDataListeners;
	private Object selectedItem;
	
	/**
	 * Constructor specifying model to be wrapped.
	 * @param model List model to be wrapped. Not null.
	 * @param autoSelect Ignored; the model always behaves as if it were true,
	 * selecting the element at the current index when the list changes.
	 */
	public SelectableListModel (ListModel model, boolean autoSelect) {
		this.model = model;
		this.autoSelect = true;
		selectedItem = null;
		selectedIndex = -1;
		listDataListeners = new ListDataBroadcaster();
		listeners = new ChangeNotifier();
		model.addListDataListener (new OwnerListener (this));
		updateSelection();
	}
	
	/**
	 * Default constructor creates an empty data set.
	 */
	public SelectableListModel()
	{
		this (new EmptyListModel(), true);
	}
	
	/**
	 * Null-safe equality: two nulls are equal, and null never equals an object.
	 */
	private static boolean objectsEqual (Object a, Object b)
	{
		if (a == b)
		{
			return true;
		}
		if (a == null || b == null)
		{
			return false;
		}
		return a.equals (b);
	}
	
	/**
	 * Called by the constructor and when the wrapped list changes. Clamps the
	 * selected index to the list and, if the element there differs from the
	 * selected item, selects it and notifies listeners.
	 */
	synchronized final void updateSelection()
	{
		int nRows = model.getSize();
		// Clamp into the list, so an index of 5 on a 3-row list becomes 2. On an empty list both
		// steps leave -1.
		if (selectedIndex < 0)
		{
			selectedIndex = 0;
		}
		if (selectedIndex >= nRows)
		{
			selectedIndex = nRows - 1;
		}
		// The empty-list guard avoids getElementAt(-1).
		Object selectedObject = (nRows == 0 ? null : model.getElementAt (selectedIndex));
		if (!objectsEqual (selectedObject, selectedItem))
		{
			// autoSelect is always true, so the item becomes the element at the index.
			selectedItem = (autoSelect ? selectedObject : null);
			listeners.fireStateChanged (this, false);
			// Indexes -1,-1 tell Swing list listeners that the selection, not the contents,
			// changed.
			listDataListeners.fireContentsChanged (this, -1, -1);
		}
	}
	
	@Override
	public final synchronized Object getValue()
	{
		return selectedItem;
	}
	
	/**
	 * Sets the selected item. If it changes, the selected index is set to the
	 * item's position in the list (-1 if absent) and listeners are notified.
	 * @param value the new item.
	 */
	@Override
	public final synchronized void setValue (Object value)
	{
		// Setting an equal item fires no events.
		if (!objectsEqual (value, selectedItem))
		{
			selectedItem = value;
			if (value == null)
			{
				selectedIndex = -1;
			}
			else
			{
				// Searching from the end means the last match wins among duplicates. An item not
				// in the list keeps index -1 and is replaced by row 0 on the next list change.
				selectedIndex = model.getSize() - 1;
				while (selectedIndex >= 0)
				{
					if (objectsEqual (model.getElementAt (selectedIndex), value))
					{
						break;
					}
					selectedIndex--;
				}
			}
			listeners.fireStateChanged (this, false);
			listDataListeners.fireContentsChanged (this, -1, -1);
		}
	}

	@Override
	public final void addChangeListener (ChangeEventListener listener)
	{
		listeners.addListener (listener);
	}

  @Override
  public final int getSize()
  {
    return model.getSize();
  }

  @Override
  public final Object getElementAt (int index)
  {
    return model.getElementAt (index);
  }

  @Override
  public final void addListDataListener (ListDataListener listener)
  {
    // Listeners get both the wrapped model's changes and this model's selection changes.
    model.addListDataListener (listener);
    listDataListeners.addListener (listener);
  }

  @Override
  public final void removeListDataListener (ListDataListener listener)
  {
    model.removeListDataListener (listener);
    listDataListeners.removeListener (listener);
  }

  @Override
  public final void setSelectedItem (Object item)
  {
    setValue (item);
  }

  @Override
  public final synchronized Object getSelectedItem ()
  {
    return selectedItem;
  }
}
