/*
 * One card of the registration frame: its panel, its unique card name and a hook run on each
 * display.
 */
package registration;

import javax.swing.JPanel;

interface Page
{
   void onShow ();
   String getPageName ();
   JPanel getPanel ();
}
