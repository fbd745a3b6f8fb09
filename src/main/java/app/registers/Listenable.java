package app.registers;

/** Interface for adding and removing listeners. */

public interface Listenable {

  /**
   * A listener is any ResultHandler; removeListener takes the one to drop.
   */
  void addListener (final ResultHandler listener);

  void removeListener (final ResultHandler listener);

}
