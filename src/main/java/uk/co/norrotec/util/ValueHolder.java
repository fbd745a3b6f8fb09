/*
 * Holds one value under synchronized access and notifies registered change listeners only when
 * setValue stores a value that differs from the current one.
 */
package uk.co.norrotec.util;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;

public final class ValueHolder implements ValueModel
{
  private final ChangeNotifier listeners;
  private Object value;
  
  public ValueHolder()
  {
    value = null;
    listeners = new ChangeNotifier();
  }
  
  public ValueHolder (Object value)
  {
    this.value = value;
    listeners = new ChangeNotifier();
  }
  
  @Override
  public final synchronized Object getValue()
  {
    return value;
  }
  
  @Override
  public final synchronized void setValue (Object value)
  {
    // Same reference, including null replaced by null, counts as no change.
    if (value == this.value)
    {
      return;
    }
    // Equal but distinct objects also count as no change, so no event is fired.
    if (value != null
    && this.value != null
    && value.equals (this.value))
    {
      return;
    }
    this.value = value;
    // The listeners are notified while this holder's lock is still held.
    listeners.fireStateChanged (this, false);
  }
  
  @Override
  public final void addChangeListener (ChangeEventListener listener)
  {
    listeners.addListener (listener);
  }
}
