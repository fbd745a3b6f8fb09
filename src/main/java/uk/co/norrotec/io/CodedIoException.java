/*
 * Defines an IOException that can carry a help id through HelpIdentified; the framing, overrun and
 * parity exceptions extend it with fixed ids.
 */
package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.HelpIdentified;

/*
 * IOException carrying an optional help id.
 */
public class CodedIoException extends IOException
	implements HelpIdentified {
    
    private final String helpId;
    
    public CodedIoException(String helpId, String message) {
        super(message);
        this.helpId = helpId;
    }
    
    public CodedIoException(String message) {
        super(message);
        // With this constructor, getHelpId returns null.
        this.helpId = null;
    }
    
    @Override
    public String getHelpId() {
        return helpId;
    }
    
}
