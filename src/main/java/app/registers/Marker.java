package app.registers;

/**
 * Marker interface.
 */

public interface Marker {}
