// Stand-in for the maker's art.library, which no registry serves.
package art.library.gui.flat;

import java.net.URL;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FlatLabel extends JLabel
{
   /**
    * How the label lays out its text; it may be changed after construction.
    */
   public static class Look
   {
      public int horizontalAlignment = SwingConstants.LEADING;
   }

   private Look look = new Look();

   public Look getLook()
   {
      return this.look;
   }

   /**
    * The label lays out its text by the look's alignment.
    */
   @Override public int getHorizontalAlignment()
   {
      return this.look.horizontalAlignment;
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
