package art.servers.gui.components;

import javax.swing.JPanel;

/**
 * Base of the program's panels. The window that holds a panel calls these hooks; a hook the panel
 * does not override does nothing.
 */
public class PanelGeneric extends JPanel
{
   public void reload()
   {
   }

   public void timer()
   {
   }

   public void selection()
   {
   }

   public void deselection()
   {
   }
}
