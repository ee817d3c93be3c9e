// Stand-in for the maker's art.library, which no registry serves: what the flat controls share.
package art.library.gui.flat;

import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

class FlatSupport
{
   /**
    * Shows the text without its '&', and makes the character after it the button's mnemonic.
    */
   static void setText(AbstractButton button,String text)
   {
      int index = text.indexOf('&');

      if (index < 0)
      {
         button.setText(text);
         return;
      }

      button.setText(text.substring(0,index) + text.substring(index+1));
      button.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(text.charAt(index+1)));
      button.setDisplayedMnemonicIndex(index);
   }

   /**
    * No resource, no icon.
    */
   static Icon getIcon(URL url)
   {
      return (url == null) ? null : new ImageIcon(url);
   }

   /**
    * The width that shows the whole text and icon, whatever preferred size was set.
    */
   static int getStringWidth(JComponent component)
   {
      return component.getUI().getPreferredSize(component).width;
   }
}
