// Stand-in for the maker's art.library, which no registry serves.
package art.library.gui.flat;

import java.net.URL;

import javax.swing.JToggleButton;

public class FlatToggleButton extends JToggleButton
{
   /**
    * A '&' in the text marks the mnemonic: "&Copy" shows "Copy" and Alt+C presses it.
    */
   public FlatToggleButton(String text)
   {
      super();

      FlatSupport.setText(this,text);
   }

   public void setIcon(URL url)
   {
      setIcon(FlatSupport.getIcon(url));
   }

   public int getStringWidth()
   {
      return FlatSupport.getStringWidth(this);
   }
}
