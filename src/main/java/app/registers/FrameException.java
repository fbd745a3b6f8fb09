package app.registers;

/**
 * Thrown when a frame can not be parsed.
 * 
 * A FrameException is thrown by the parseFrame() method. 
 */
final class FrameException extends Exception
  {
    private final String helpId ;
    
    FrameException (RtuProtocol protocol, String helpId, String message)
      {
        super (message) ;
        this.helpId = helpId ;
      }

    /**
     * Return the help identifier of the protocol exception.
     * 
     * @return the help identifier
     */
    final String getHelpId()
      {
        return helpId ;
      }

  }
