package app.registers;

/**
 * An immutable pair of integers.
 */
final class IntPair
  {
    private final int first ;
    private final int second ;


    /**
     * Construct a new IntPair with the specified values.
     * 
     * @param first
     *          The first value
     * @param second
     *          The second value
     */
    public IntPair (int first, int second)
      {
        this.first = first ;
        this.second = second ;
      }
    
    /**
     * Get the first value of the pair.
     * 
     * @return The first value
     */
    public final int getFirst()
      {
        return first ;
      }
    
    /**
     * Get the second value of the pair.
     * 
     * @return The second value
     */
    public final int getSecond()
      {
        return second ;
      }
    
  }
