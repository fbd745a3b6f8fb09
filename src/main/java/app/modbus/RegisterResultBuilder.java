package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;

/** Builder for register result elements.
 *  Control goes here when a &lt;result&gt; element is encountered.
 */

final class RegisterResultBuilder
    extends BaseElementHandler {

    final RegisterCommandBuilder owner;

    RegisterResultBuilder (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final ElementHandler getChild (String tag) {
        if (tag.equalsIgnoreCase ("exception")) {
            return (ExceptionHandlers.createHandler (new ExceptionSetter4 (this)));
        } else {
            return (null);
        }
    }

}
