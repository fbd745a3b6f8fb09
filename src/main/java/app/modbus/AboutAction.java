package app.modbus;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.ui.DialogFrame;
import registration.Registration;
import uk.co.norrotec.io.SerialConnection;

final class AboutAction extends AbstractAction
{
   private MainWindow window;
   
   AboutAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      Product product = window.getProduct();
      Action licence = window.getAction("licence");
      // The dialog is parented to the main frame and carries the window's licence action as an
      // extra button beside the close button.
      DialogFrame dialog = DialogFrame.createFrame(window.getFrame());
      dialog.setDisposeOnClose();
      dialog.addActionButton(licence);
      dialog.setTitle(product.getName() + " - About");
      dialog.createCloseButton();

      // Content panel.
      
      JPanel main = new JPanel();

      dialog.addContent(main);
      // BoxLayout on the Y axis stacks the children top to bottom; each child sets alignmentX 0.5
      // so it is centred horizontally.
      main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

      Font largeFont = new Font("SansSerif", Font.BOLD, 24);
      Font normalFont = new Font("SansSerif", Font.PLAIN, 12);

      // The image is found through the product class's loader, so it resolves against the
      // classpath; getResource returns null if the resource is absent.
      URL imageUrl = product.getClass().getClassLoader()
         .getResource("image/norrotec.png");
      JLabel icon = new JLabel(new ImageIcon(imageUrl));
      icon.setAlignmentX(0.5f);
      main.add(icon);

      JLabel title = new JLabel(product.getName() + " " +
         product.getVersion());
      title.setFont(largeFont);
      title.setAlignmentX(0.5f);
      main.add(title);

      int year = Calendar.getInstance().get(Calendar.YEAR);
      
      JLabel copyright = new JLabel(
         "Copyright (C) Acme Widgets Ltd 2002-" + year);
      copyright.setAlignmentX(0.5f);
      main.add(copyright);

      JLabel rights = new JLabel("All Rights Reserved");
      rights.setAlignmentX(0.5f);
      main.add(rights);

      StringBuilder blurb = new StringBuilder();

      blurb.append("<html><br>");
      
      String[] details =
         Registration.getRegistrationDetails(37, 2);
      
      blurb.append("Registration details:<ul>");
      
      // The loop starts at index 1, so the first entry of the registration details is left out; an
      // array of length 0 or 1 gives an empty list.
      for(int i = 1; i < details.length; i++)
         blurb.append("<li>" + details[i] + "</li>");
      
      blurb.append("</ul>");

      blurb.append("Environment:<ul>");
      
      // Bitness is read from the HotSpot property, falling back to the IBM one. A value such as 64
      // becomes " 64-bit" after the Java version; if both properties are absent the suffix is
      // empty.
      String bitness = System.getProperty("sun.arch.data.model");
      if(bitness == null)
         bitness = System.getProperty("com.ibm.vm.bitmode");
      bitness = (bitness == null) ? "" : " " + bitness + "-bit";
      
      blurb.append("<li>" + System.getProperty("os.name") +
         " " + System.getProperty("os.version") +
         " " + System.getProperty("os.arch") + "</li>");
      
      blurb.append("<li>" + System.getProperty("java.vendor") +
         " " + System.getProperty("java.version") + bitness +
         "</li>");
      
      blurb.append("<li>" + System.getProperty("java.home") + "</li>");
      
      // Reports whether the native serial library could be loaded, as "is loaded" or "is not
      // loaded".
      blurb.append("<li>Serial comms library is " + 
            (SerialConnection.isNativeAvailable() ? "" : "not ") +
            "loaded</li>");
      
      blurb.append("</ul>");
      
      blurb.append("Web site: http://www.acmewidgets.example<br>");
      blurb.append("Email: support@acmewidgets.example<br>");
      blurb.append("<br>");

      JEditorPane label = new JEditorPane();
      // Honouring display properties makes the HTML use the font set below, taken from a default
      // JLabel, so the text matches the labels above. The copied background and read-only setting
      // make the pane look like a label rather than an editor.
      label.putClientProperty(
         JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
      label.setBackground(main.getBackground());
      label.setFont((new JLabel()).getFont());
      label.setEditable(false);
      label.setContentType("text/html");
      label.setText(blurb.toString());
      label.setAlignmentX(0.5f);
      main.add(label);

      // The minimum size is set and the window shown only after all content has been added.
      dialog.setMinimumSize(500, 400);
      dialog.showWindow();
   }
}
