/*
 * Maps child XML element names, matched case-insensitively, to value handlers whose binders write
 * into the shared SocketSettings, and calls settings.apply() when the element finishes. Integer
 * elements are range-checked by RangedIntHandler before any binder sees them. Unknown names get
 * null.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;

//!! Field resolver for connection settings binder
final class ConnectionFieldResolver extends BaseElementHandler {
  /**
   * Shared with every binder created in getChild, which reach it through their owner reference.
   */
  final SocketSettings settings;

  ConnectionFieldResolver(SocketSettings settings) {
    this.settings = settings;
  }

  @Override
  public final ElementHandler getChild(String name) {
    // "host" and "port" are aliases whose target depends on settings.master. A document that gives
    // both "port" and "remoteport" on a non-master leaves remotePort holding whichever value is
    // bound last.
    if (name.equalsIgnoreCase("remotehost")) {
      return new EnumeratedStringHandler(new RemoteHostBinder(this));
    } else if (name.equalsIgnoreCase("remoteport")) {
      return new RangedIntHandler(1, 65535, new RemotePortBinder(this));
    } else if (name.equalsIgnoreCase("localhost")) {
      return new EnumeratedStringHandler(new LocalHostBinder(this));
    } else if (name.equalsIgnoreCase("localport")) {
      // Port 0 is accepted only when settings.master is false. For example, a master with
      // localport 0 falls below the minimum of 1.
      return new RangedIntHandler(settings.master ? 1 : 0, 65535, new LocalPortBinder(this));
    } else if (name.equalsIgnoreCase("idleTimeout")) {
      return new RangedIntHandler(0, Integer.MAX_VALUE, new IdleTimeoutBinder(this));
    } else if (name.equalsIgnoreCase("host")) {
      return new EnumeratedStringHandler(new HostBinder(this));
    } else if (name.equalsIgnoreCase("port")) {
      return new RangedIntHandler(1, 65535, new PortBinder(this));
    }
    return null;
  }

  @Override
  public final void finish() {
    settings.apply();
  }
}
