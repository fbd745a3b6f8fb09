/*
 * Builds one JFrame whose content pane is a CardLayout holding every registration page, keyed by
 * page name in both the layout and a map, and pages move between each other by calling showPage
 * with a name. It holds the shared state that pages and listeners read and write directly: the
 * licence, any upgrade licence, the pending key record, the licence number and the callback.
 * Escape, the close button and each Cancel button run one CloseAction. Static helpers open the web
 * form, URL-encode values and check licence number format, and layout helpers place text, fields
 * and buttons on GridBagLayout pages.
 */
package registration;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import uk.co.norrotec.util.Browser;

/**
 * Application to ask for licence (registration) information. It opens pages
 * of the licensing web site, creating "pages" in a frame, which are
 * really separate cards in a card layout.
 * 
 */

@SuppressWarnings ("unchecked")
class RegistrationFrame
{
   String productName;
   Licence licence;
   // Key record applied by the date page's Continue; it starts null and must be set before that
   // handler runs.
   RegistrationKey licenceRecord;
   Licence upgradeLicence;
   // Trimmed number from eval1; empty when none was entered or when an upgrade licence exists.
   String licenceNumber;
   RegistrationListener callback;
   JFrame frame;
   JRootPane rootPane;
   private Container contentPane;
   private CardLayout cardLayout;
   // Page name to Page, using a raw map, hence the unchecked suppression.
   private Map pages;
   Action cancelAction;

   /**
    * Create a sequence of pages which will complete a registration, or exit the
    * program.
    * 
    * @param aProductName
    *           the product name.
    * @param aLicence
    *           the licence object to be completed.
    * @param aUpgradeLicence
    *           if the licence is an upgrade, the licence which is being
    *           upgraded - otherwise null.
    * @param aCallback
    *           the callback function which will be passed the final state of
    *           the licence.
    */

   RegistrationFrame (String aProductName,
                      Licence aLicence,
                      Licence aUpgradeLicence,
                      RegistrationListener aCallback)
   {
      productName = aProductName;
      licence = aLicence;
      upgradeLicence = aUpgradeLicence;
      callback = aCallback;
      licenceRecord = null;
      licenceNumber = "";

      // Any failure creating the frame, such as having no display, ends the process with exit code
      // 18.
      try
      {
         frame = new JFrame ();
      }
      catch (Throwable t)
      {
         System.err.println (t.getMessage ());
         System.err.println ("You need to have an X-server running.");

         System.exit (18);
      }

      final String ICON_FILE = "image/wingsn32.png";
      URL iconUrl = RegistrationFrame.class.getClassLoader ().getResource (
         ICON_FILE);

      frame.setIconImage (new ImageIcon (iconUrl).getImage ());
      frame.setTitle (productName + " Registration - Examplesoft");
      contentPane = frame.getContentPane ();
      cardLayout = new CardLayout ();
      contentPane.setLayout (cardLayout);
      cancelAction = new CloseAction (this, aLicence, aCallback);
      // The close button does nothing by itself; FrameCloseListener routes it to cancelAction.
      frame.setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener (new FrameCloseListener (this));
      rootPane = frame.getRootPane ();

      // Escape anywhere inside the focused window is bound to the same cancel action.
      InputMap inputMap = rootPane.getInputMap (
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      KeyStroke cancelKey = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0);

      inputMap.put (cancelKey, "cancel");

      ActionMap actionMap = rootPane.getActionMap ();

      actionMap.put ("cancel", cancelAction);
      pages = new HashMap ();
      // Page constructors read productName, upgradeLicence and cancelAction, so those must be set
      // before this point. Page names must be distinct, since addPage keys both the layout and the
      // map by name.
      addPage (new EvalPage (this));
      addPage (new EvalRegisterPage (this));
      addPage (new LicenceEntryPage (this));
      addPage (new FullRegisterPage (this));
      addPage (new RemindPage (this));
      addPage (new DatePage (this));
      addPage (new ProductUpgradePanel (this));
      addPage (new LicenceUpgradePanel (this));
      // Packing after all pages are added sizes the frame to the largest card.
      frame.pack ();

      frame.setLocationRelativeTo (null);
   }

   private void addPage (Page aPage)
   {
      contentPane.add (aPage.getPanel (), aPage.getPageName ());
      pages.put (aPage.getPageName (), aPage);
   }

   // Rejects unknown names, flips the card, then runs onShow so the page can refill fields and
   // choose its default button. The constructor never shows the frame; this restores it from
   // minimised and makes it visible.
   final void showPage (String aPageName)
   {
      Page page = (Page) pages.get (aPageName);

      if (page == null) throw new IllegalArgumentException ("Bad tag: " + aPageName);

      cardLayout.show (contentPane, page.getPageName ());
      page.onShow ();
      frame.setExtendedState (JFrame.NORMAL);
      frame.setVisible (true);
   }
   
   // Opens a page of the registration web site with the given query string in the system browser.
   // aArguments must already be URL-encoded, for example via urlEncode; a URI that fails to parse
   // opens nothing.
   static void submitForm (String aPageName, String aArguments)
   {
      try
      {
         URI uri = new URI ("https://examplesoft.example/" + aPageName +
            "?" + aArguments);
         
         Browser.open (uri);
         return;
      }
      catch (URISyntaxException exc)
      {
         return;
      }
   }

   // Trims, then form-encodes as UTF-8, so " A B&C " becomes "A+B%26C"; if encoding throws, the
   // trimmed text is returned unencoded.
   static String urlEncode (String aString)
   {
      String result = aString.trim ();

      try
      {
         result = URLEncoder.encode (result, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
      }

      return (result);
   }

   // Accepts only strings of at least three characters whose second character is 'c'. The first
   // character is passed to decodeKey together with the remaining payload, and the number counts
   // as valid when decoding returns non-null.
   public static boolean isValidLicence (String aLicence)
   {
      boolean result = false;

      if (aLicence.length () > 2 && aLicence.charAt (1) == 'c')
      {
         char razor = aLicence.charAt (0);
         String payload = aLicence.substring (2);

         BigInteger licence = LicenceKeyMath.decodeKey (payload, razor);

         if (licence != null) result = true;
      }

      return (result);
   }

   /**
    * Records the key the user entered and reports the result, as Continue on
    * the date page does.
    */

   static void completeRegistration (RegistrationFrame aOwner)
   {
      // Requires the date page to be registered under the name date; the listener takes all its
      // state from the frame, so a null event is fine.
      new DateContinueListener ((DatePage) aOwner.pages.get ("date"), aOwner)
         .actionPerformed (null);
   }

   // Base constraints for one cell at (aX, aY): no stretching, anchored top-left, with 2-pixel
   // vertical and 5-pixel horizontal insets; callers adjust width, column or anchor afterwards.
   private static GridBagConstraints createConstraints (int aX, int aY)
   {
      GridBagConstraints constraints = new GridBagConstraints ();

      constraints.gridx = aX;
      constraints.gridy = aY;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets (2, 5, 2, 5);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.NONE;
      
      return (constraints);
   }

   /**
    * Adds a read-only HTML text spanning both columns of the given row.
    */

   final void addText (JPanel aPanel, int aY, String aText)
   {
      JEditorPane text = new JEditorPane ();

      // Makes the HTML pane honour the label font set below rather than its own default.
      text.putClientProperty ("JEditorPane.honorDisplayProperties", Boolean.TRUE);
      text.setBackground (aPanel.getBackground ());
      text.setFont (new JLabel ().getFont ());
      text.setEditable (false);
      text.setContentType ("text/html");
      // The leading break puts a blank line above each page's text.
      text.setText ("<html><br>" + aText);

      GridBagConstraints constraints = createConstraints (0, aY);

      constraints.gridwidth = 2;
      aPanel.add (text, constraints);
   }

   /**
    * Adds a labelled text field in the given row; every change is reported
    * to the watcher.
    */

   final JTextField addTextField (String aLabel,
                                  JPanel aPanel,
                                  int aY,
                                  boolean aEditable,
                                  InputWatcher aWatcher)
   {
      JLabel label = new JLabel (aLabel);
      JTextField textField = new JTextField (30);

      textField.setEditable (aEditable);
      label.setLabelFor (textField);

      GridBagConstraints constraints = createConstraints (0, aY);

      aPanel.add (label, constraints);
      // The same constraints object is reused for the field; GridBagLayout copies constraints when
      // a component is added, so the label keeps column 0.
      constraints.gridx = 1;
      aPanel.add (textField, constraints);
      // Typing, Enter and permanent focus loss all notify the same watcher.
      textField.getDocument ().addDocumentListener (
         new FieldChangeListener (this, aWatcher));
      textField.addActionListener (
         new FieldActionListener (this, aWatcher));
      textField.addFocusListener (
         new FieldFocusListener (this, aWatcher));

      return (textField);
   }

   // Places the button panel in column 1 of the row, anchored east so it lines up with the right
   // edge of the text fields.
   final ButtonPanel addButtonPanel (JPanel aPanel, int aY)
   {
      ButtonPanel buttonPanel = new ButtonPanel (this);
      GridBagConstraints constraints = createConstraints (1, aY);

      constraints.anchor = GridBagConstraints.EAST;
      aPanel.add (buttonPanel, constraints);

      return (buttonPanel);
   }
}
