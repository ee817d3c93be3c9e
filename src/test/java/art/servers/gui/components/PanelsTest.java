/*
 * Checks the trace and clock panels inside a real FlatWindow, built afresh for each test because
 * JUnit makes a new instance per test, shown by open and disposed by close. Results of addTrace
 * are read through waitFor, which polls the document, while results of newLine are read at once.
 * Helpers reach the parts by layout position: buttons in the window's NORTH strip, labels in the
 * clock's BorderLayout, and the text pane inside the scroll pane that is the trace panel's first
 * child.
 */
package art.servers.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatWindow;
import art.library.model.transactions.traces.Note;
import art.library.model.transactions.traces.Trace;
import art.servers.Shared;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the panels as the example joins them: a window with the traces in the centre and the clock
 * along the bottom.
 */
public class PanelsTest
{
   /**
    * Matches the shape of "dd/MM/yyyy HH:mm:ss.SSS" text where the exact instant cannot be known,
    * as with a render time.
    */
   private static final String DATE  = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3}";
   /**
    * Dark grey expected as the background behind trace text.
    */
   private static final Color  BLACK = new Color(35,35,35);

   private FlatWindow  window = new FlatWindow("Test");
   private PanelTraces traces = new PanelTraces(this.window);
   private PanelClock  clock  = new PanelClock();

   @Before public void open()
   {
      this.window.add(this.traces,BorderLayout.CENTER);
      this.window.add(this.clock,BorderLayout.SOUTH);
      this.traces.selection();
      this.window.setSize(800,600);
      this.window.setVisible(true);
   }

   @After public void close()
   {
      // dispose does not go through the default close operation, so FlatWindow's EXIT_ON_CLOSE
      // does not end the test run.
      this.window.dispose();
   }

   @Test public void clockShowsTheTimeInTheConfiguredLocale() throws Exception
   {
      // The locale is static shared state, so it stays Spanish for any later test in the same JVM.
      Shared.configuration.locale = new Locale("es","ES");
      this.clock.timer();

      FlatLabel label = (FlatLabel)((BorderLayout)this.clock.getLayout()).getLayoutComponent(BorderLayout.EAST);
      long shown = new SimpleDateFormat("EEEE, d MMMM yyyy HH:mm:ss",Shared.configuration.locale).parse(label.getText()).getTime();

      // The shown text has one-second resolution, so the parsed instant can trail the current time
      // by up to a second; 2000 ms allows for that.
      assertTrue(label.getText(),Math.abs(System.currentTimeMillis() - shown) < 2000);
      // The clock label is expected to be exactly its text width plus 8 pixels wide.
      assertEquals(label.getStringWidth() + 8,label.getPreferredSize().width);
   }

   @Test public void messageShowsTheTextAndNullClearsIt()
   {
      FlatLabel label = (FlatLabel)((BorderLayout)this.clock.getLayout()).getLayoutComponent(BorderLayout.CENTER);

      this.clock.message("Ready");
      assertEquals("Ready",label.getText());
      this.clock.message(null);
      assertEquals("",label.getText());
   }

   @Test public void traceShowsItsFieldsInTheColourOfItsType() throws Exception
   {
      // The index is the trace type: 0 white, 1 cyan, 2 yellow, 3 red, 4 white.
      Color[] colours = {Color.white,Color.cyan,Color.yellow,Color.red,Color.white};

      for (int type = 0 ; type < colours.length ; type = type + 1)
      {
         Trace trace = new Trace();
         trace.type     = type;
         trace.username = "user" + type;
         trace.result   = "done";
         this.traces.addTrace(trace);
      }

      // Type 4 is added last, so seeing user4 means every trace has been written.
      String text = waitFor("user4");
      // The timestamps were left at 0, so each shows the epoch in the default time zone.
      String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(0L);

      // Each trace is expected as its time line, a "{" line, one "   Name : value" line per
      // non-null field, a "}" line and a blank line; null fields such as action print nothing.
      assertTrue(text,text.startsWith(time + "\n{\n   Username : user0\n   Result : done\n}\n\n" + time + "\n{\n"));

      for (int type = 0 ; type < colours.length ; type = type + 1)
      {
         int field = text.indexOf("   Username : user" + type);

         // With "time\n{" in the text, stepping back two characters from the "{" lands on the last
         // digit of the time, which stays white whatever the type.
         assertEquals(Color.white,foreground(text.lastIndexOf('{',field) - 2));
         assertEquals(colours[type],foreground(field));
         assertEquals(BLACK,StyleConstants.getBackground(attributes(this.traces,field)));
      }
   }

   @Test public void noteShowsItsTimeAndItsMessageInTheColourOfItsType() throws Exception
   {
      Note note = new Note();
      note.type    = 3;
      note.message = "Connection lost";
      this.traces.addTrace(note);

      String text = waitFor("lost");

      assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(0L) + " : Connection lost\n",text);
      assertEquals(Color.white,foreground(0));
      assertEquals(Color.red,foreground(text.indexOf("Connection")));
   }

   @Test public void otherObjectShowsTheRenderTimeAndItsTrimmedTextInCyan() throws Exception
   {
      // A one-element array lets the anonymous filter record a result the test can read.
      final boolean[] eventThread = {false};
      ((AbstractDocument)pane(this.traces).getDocument()).setDocumentFilter(new DocumentFilter() { @Override public void insertString(FilterBypass bypass,int offset,String text,AttributeSet attributes) throws BadLocationException { eventThread[0] = SwingUtilities.isEventDispatchThread(); super.insertString(bypass,offset,text,attributes); }});
      this.traces.addTrace("  plain text  ");

      String text = waitFor("plain");

      // The time is the render time, so only its shape is checked.
      assertTrue(text,text.matches(DATE + " : plain text\n"));
      assertEquals(Color.cyan,foreground(text.indexOf("plain")));
      assertTrue("rendered on the event thread",eventThread[0]);
   }

   @Test public void newLineColoursEachSegmentAndKeepsTheLastColours() throws Exception
   {
      // ANSI codes: 0 resets, 32 and 31 set green and red text, 44 and 47 set blue and white
      // backgrounds. The escapes are stripped, so "green" fills offsets 0 to 4 and "red" offsets 5
      // to 7.
      this.traces.newLine("\u001B[0;32;44mgreen\u001B[0;31;47mred");
      this.traces.newLine("plain");

      assertEquals("greenred\nplain\n",text(this.traces));
      assertEquals(Color.blue,StyleConstants.getBackground(attributes(this.traces,0)));
      assertEquals(Color.green,foreground(4));
      assertEquals(Color.white,StyleConstants.getBackground(attributes(this.traces,5)));
      assertEquals(Color.red,foreground(9));
      assertEquals(Color.white,StyleConstants.getBackground(attributes(this.traces,9)));
   }

   @Test public void lineLimitDropsTheOldestParagraphsAndZeroKeepsAll() throws Exception
   {
      PanelTraces limited   = new PanelTraces(this.window,3);
      PanelTraces unlimited = new PanelTraces(this.window,0);

      for (int line = 1 ; line <= 4 ; line = line + 1)
      {
         limited.newLine("line" + line);
         unlimited.newLine("line" + line);
      }

      // The limit of 3 leaves two written lines because a Swing document always ends with a
      // paragraph, here empty, after the final newline.
      assertEquals("line3\nline4\n",text(limited));
      assertEquals("line1\nline2\nline3\nline4\n",text(unlimited));
   }

   @Test public void copyPutsTheWholeTextOnTheClipboard() throws Exception
   {
      this.traces.newLine("\u001B[0;31;40mone");
      this.traces.newLine("two");
      button("Copy").doClick();

      // Only the characters are copied; the escape codes and colours are not.
      assertEquals("one\ntwo\n",Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
   }

   @Test public void clearEmptiesTheConsole() throws Exception
   {
      this.traces.newLine("one");
      button("Clear").doClick();

      assertEquals("",text(this.traces));
   }

   @Test public void caretFollowsNewLinesOnlyWhileAutoscrollIsOn() throws Exception
   {
      JTextPane pane = pane(this.traces);

      this.traces.newLine("one");
      // "one\n" is four characters, and with autoscroll on by default the caret ends after them.
      assertEquals(4,pane.getCaretPosition());

      // The first click turns autoscroll off.
      button("Autoscroll").doClick();
      pane.setCaretPosition(0);
      this.traces.newLine("two");
      assertEquals(0,pane.getCaretPosition());
   }

   @Test public void selectionPutsTheButtonsInTheStripAndDeselectionTakesThemOut()
   {
      assertNotNull(button("Copy"));
      assertNotNull(button("Clear"));
      assertNotNull(button("Autoscroll"));

      this.traces.deselection();

      assertNull(button("Copy"));
      assertNull(button("Clear"));
      assertNull(button("Autoscroll"));
   }

   private String waitFor(String part) throws Exception
   {
      // Waits at most five seconds, checking every 50 ms, and returns whatever text is there at
      // the deadline so the assertion reports what actually arrived.
      long end = System.currentTimeMillis() + 5000;

      while ((!text(this.traces).contains(part)) && (System.currentTimeMillis() < end)) Thread.sleep(50);

      return text(this.traces);
   }

   private AbstractButton button(String text)
   {
      // FlatWindow puts its button strip in the NORTH slot of its content pane.
      Container strip = (Container)((BorderLayout)this.window.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);

      for (Component component : strip.getComponents())
      {
         // Buttons are matched on their shown text, which has no '&' mnemonic marker.
         if ((component instanceof AbstractButton) && text.equals(((AbstractButton)component).getText())) return (AbstractButton)component;
      }

      return null;
   }

   private Color foreground(int offset)
   {
      return StyleConstants.getForeground(attributes(this.traces,offset));
   }

   private static AttributeSet attributes(PanelTraces panel,int offset)
   {
      // The character element is the run of text with the same attributes that contains the
      // offset.
      return pane(panel).getStyledDocument().getCharacterElement(offset).getAttributes();
   }

   private static JTextPane pane(PanelTraces panel)
   {
      return (JTextPane)((JScrollPane)panel.getComponent(0)).getViewport().getView();
   }

   private static String text(PanelTraces panel) throws Exception
   {
      Document document = pane(panel).getDocument();

      return document.getText(0,document.getLength());
   }
}
