// Stand-in for the maker's art.library, which no registry serves: a window with a strip of buttons
// along its top.
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class FlatWindow extends JFrame
{
   private JPanel menu = new JPanel();

   public FlatWindow(String title)
   {
      super(title);

      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      this.menu.setLayout(new BoxLayout(this.menu,BoxLayout.X_AXIS));
      this.menu.setPreferredSize(new Dimension(0,40));
      add(this.menu,BorderLayout.NORTH);
   }

   /**
    * Nothing is added where the strip is empty or already ends with a separator.
    */
   public void addButtonSeparator()
   {
      int count = this.menu.getComponentCount();

      if ((count == 0) || (this.menu.getComponent(count-1) instanceof JSeparator)) return;

      JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
      separator.setMaximumSize(new Dimension(8,Short.MAX_VALUE));
      this.menu.add(separator);
      this.menu.revalidate();
   }

   /**
    * Each button keeps its preferred width and takes the strip's height.
    */
   public void addButtonMenu(AbstractButton[] buttons)
   {
      for (AbstractButton button : buttons)
      {
         button.setMaximumSize(new Dimension(button.getPreferredSize().width,Short.MAX_VALUE));
         this.menu.add(button);
      }

      this.menu.revalidate();
   }

   public void removeComponentMenu(Component[] components)
   {
      for (Component component : components) this.menu.remove(component);

      this.menu.revalidate();
      this.menu.repaint();
   }
}
