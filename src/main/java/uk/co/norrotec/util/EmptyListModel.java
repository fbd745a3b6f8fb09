/*
 * A list model that always holds no elements.
 */
package uk.co.norrotec.util;

import javax.swing.AbstractListModel;

/**
 * An empty list model.
 */
final class EmptyListModel extends AbstractListModel
{
  @Override
  public final int getSize()
  {
    return 0;
  }

  @Override
  public final Object getElementAt (int index)
  {
    // Returns null for any index, with no range check.
    return null;
  }
}
