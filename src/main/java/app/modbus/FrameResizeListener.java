package app.modbus;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// Keeps the main frame at least at its minimum (packed) size where the
// window manager lets it be made smaller.
final class FrameResizeListener extends ComponentAdapter
{
   private MainWindow window;
   
   FrameResizeListener(MainWindow _window)
   {
      window = _window;
   }
   
   @Override
   public final void componentResized(ComponentEvent e)
   {
      Dimension size = window.frame.getSize();
      Dimension minimum = window.frame.getMinimumSize();
      if(size.width < minimum.width || size.height < minimum.height)
         window.frame.setSize(Math.max(size.width, minimum.width), Math.max(size.height, minimum.height));
   }
}
