// Stand-in for the maker's art.library, which no registry serves.
package art.library.gui.flat;

import javax.swing.JScrollPane;

public class FlatScrollPane extends JScrollPane
{
}
