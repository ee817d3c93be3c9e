/*
 * Shows a status bar with a free-text message on the left, filling the remaining width, and a
 * date-time clock on the right. The clock text is set only by reload, which timer also calls, so
 * it stays empty until the first call; message replaces the left text at any time.
 */
package art.servers.gui.components;

import art.library.gui.flat.FlatLabel;
import art.library.utils.resources.Resources;
import art.servers.Shared;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;

public class PanelClock extends PanelGeneric
{
   private FlatLabel message = null;
   private FlatLabel clock = null;

   public PanelClock()
   {
      super();

      setLayout(new BorderLayout());

      message = new FlatLabel();
      clock   = new FlatLabel();

      // Placeholder size, kept only until the first reload resizes the clock to its text.
      clock.setPreferredSize(new Dimension(224,25));

      clock.getLook().horizontalAlignment = SwingConstants.RIGHT;
      message.getLook().horizontalAlignment = SwingConstants.LEFT;

      message.setIcon (Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/16x16/group2.png"));
      clock.setIcon (Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/16x16/schedule2.png"));

      clock.revalidate();
      message.revalidate();

      add(message,BorderLayout.CENTER);
      add(clock,BorderLayout.EAST);
   }

   @Override public void reload()
   {
      SimpleDateFormat formato1 = new SimpleDateFormat("EEEE, d MMMM yyyy HH:mm:ss",Shared.configuration.getLocale());
      String text = formato1.format(System.currentTimeMillis());

      this.clock.setText(text);
      // Width follows the formatted text plus 8 pixels, so long weekday or month names in the
      // configured locale are not cut off.
      this.clock.setPreferredSize(new Dimension(this.clock.getStringWidth()+8,21));
   }

   @Override public void timer()
   {
      reload();
   }

   public void message(String text)
   {
      // A null text clears the label instead of being passed on.
      if (text != null)
      {
         this.message.setText(text);
      }
      else
      {
         this.message.setText("");
      }
   }
}
