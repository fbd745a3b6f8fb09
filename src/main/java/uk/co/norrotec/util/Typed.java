package uk.co.norrotec.util;

/**
 * Something with a specific type.
 */
public interface Typed {
    
    /**
     * Get the type.
     * @return the type
     */
    ValueType getType();
}
