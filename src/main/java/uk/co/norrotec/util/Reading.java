package uk.co.norrotec.util;

/**
 * A reading whose value may be numeric or textual.
 */
public interface Reading extends Comparable, Typed {
	/**
	 * @return Type of this reading.
	 */
	@Override
	public ValueType getType();
	
	/**
	 * @return Integer value of this reading.
	 */
	public long getLongValue();
	
	/**
	 * @return Numeric value of the reading.
	 */
	public double getNumericValue();
	
	/**
	 * @return true if the reading is valid and can be used, else false.
	 */
	public boolean isValid();
	
	/**
	 * @param decimals Number of decimal places.
	 * @return Formatted value of this reading.
	 */
	public String format(int decimals);
	
	/**
	 * @param minValue Lower endpoint of range.
	 * @param maxValue Upper endpoint of range.
	 * @return Value of this reading formatted to suit that range.
	 */
	public String formatRange(double minValue, double maxValue);
	
	/**
	 * @param other Another reading.
	 * @return true if both readings have the same unit.
	 */
	public boolean isSameUnit(Reading other);
}
