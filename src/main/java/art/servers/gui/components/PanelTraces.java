/*
 * Keeps a scrolling, coloured console of trace records in a dark Swing text pane. Any thread may
 * call addTrace, which only queues the object under the mutex. A daemon timer has the Swing event
 * thread run reload each second, which takes the whole queue, formats each Trace, Note or other
 * object as text tagged with colour sequences from color, and passes it to newLine. newLine splits
 * the text at escape bytes through getMessages and nextMessage, applies each sequence's colours to
 * the shared style, appends the pieces and trims the oldest lines beyond totalLines. selection and
 * deselection add and remove the menu buttons.
 */
package art.servers.gui.components;

import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.transactions.traces.Note;
import art.library.model.transactions.traces.Trace;
import art.library.utils.resources.Resources;
import art.library.utils.synchro.Mutex;
import art.servers.Shared;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class PanelTraces extends PanelGeneric
{
   //--------------------------------------------------------------------------------------
   // Tagging.
   //--------------------------------------------------------------------------------------
   public static final int SCREEN_RESET     = 0;
   /**
    * Attribute values written into the first field of each sequence; reload only uses
    * SCREEN_RESET, and Message ignores that field.
    */
   public static final int SCREEN_BRIGHT    = 1;
   public static final int SCREEN_DIM       = 2;
   public static final int SCREEN_BLINK     = 3;
   public static final int SCREEN_UNDERLINE = 4;
   public static final int SCREEN_REVERSE   = 7;
   public static final int SCREEN_HIDDEN    = 8;
   /**
    * Colour indexes, not codes: color adds 30 for the foreground and 40 for the background, so
    * SCREEN_WHITE on SCREEN_BLACK becomes 37 and 40, and Message subtracts them back before
    * mapping to a Color.
    */
   public static final int SCREEN_BLACK     = 0;
   public static final int SCREEN_RED       = 1;
   public static final int SCREEN_GREEN     = 2;
   public static final int SCREEN_YELLOW    = 3;
   public static final int SCREEN_BLUE      = 4;
   public static final int SCREEN_MAGENTA   = 5;
   public static final int SCREEN_CYAN      = 6;
   public static final int SCREEN_WHITE     = 7;
   /**
    * Dark grey used for the pane and the style background, and returned for black or any unknown
    * colour index.
    */
   private Color myblack = new Color(35,35,35);
   //--------------------------------------------------------------------------------------
   // Interfaz.
   //--------------------------------------------------------------------------------------
   private FlatScrollPane      scrollPane = new FlatScrollPane();
   /**
    * initialise replaces this together with textpane, after which document and
    * textpane.getDocument() refer to the same document, which newLine relies on when it uses both.
    */
   private DefaultStyledDocument document = new DefaultStyledDocument();
   private JTextPane           textpane   = new JTextPane(document);
   private StyleContext        context    = new StyleContext();
   /**
    * Single mutable style shared by every insert: newLine changes its colours in place, so a
    * colour set by one sequence stays in force for later text and later lines until another
    * sequence changes it.
    */
   private Style               style      = context.getStyle(StyleContext.DEFAULT_STYLE);
   //--------------------------------------------------------------------------------------
   // Proiedades.
   //--------------------------------------------------------------------------------------
   private boolean autoscroll = true;
   /**
    * Maximum number of document paragraphs newLine keeps; 0 or less turns trimming off. A Trace
    * block spans several lines, so this counts lines, not records.
    */
   private int totalLines     = 0;
   private FlatButton       buttonCopy        = null;
   private FlatButton       buttonTrash       = null;
   private FlatToggleButton buttonAutoscroll  = null;
   private FlatWindow window = null;
   /**
    * Objects from addTrace waiting for the next reload; both producer threads and the Swing thread
    * touch it, so every access goes through mutex.
    */
   private List<Object> traces = new ArrayList<Object>();
   private Mutex mutex = new Mutex();

   public PanelTraces(FlatWindow window,int totalLines)
   {
      super();

      this.window = window;
      this.totalLines = totalLines;
      initialise();
   }

   public PanelTraces(FlatWindow window)
   {
      super();

      this.window = window;
      // Large default, so trimming starts only after 99999 lines.
      this.totalLines = 99999;
      initialise();
   }

   @Override public void selection()
   {
      try
      {
         // Adds a separator and the three buttons each time the panel is selected; deselection
         // takes the buttons off again, and menu errors are ignored so selection still completes.
         window.addButtonSeparator();
         window.addButtonMenu(new FlatButton[]{buttonCopy});
         window.addButtonMenu(new FlatButton[]{buttonTrash});
         window.addButtonMenu(new FlatToggleButton[]{buttonAutoscroll});
      }
      catch (Exception cannotUpdateMenu)
      {
      }
   }

   @Override public void deselection()
   {
      try
      {
         window.removeComponentMenu(new Component[]{buttonCopy});
         window.removeComponentMenu(new Component[]{buttonTrash});
         window.removeComponentMenu(new Component[]{buttonAutoscroll});
      }
      catch (Exception cannotUpdateMenu)
      {
      }
   }

   private void initialise()
   {
      this.buttonCopy = new FlatButton(Shared.getMessage("&Copy"));
      this.buttonCopy.setIcon(Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/24x24/copy.png"));
      this.buttonCopy.setPreferredSize(new Dimension(this.buttonCopy.getStringWidth(),0));
      this.buttonCopy.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent evt) { PanelTraces.this.copyToClipboard(); }});

      this.buttonTrash = new FlatButton(Shared.getMessage("Clea&r"));
      this.buttonTrash.setIcon(Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/24x24/clear.png"));
      this.buttonTrash.setPreferredSize(new Dimension(this.buttonTrash.getStringWidth(),0));
      this.buttonTrash.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent evt) { PanelTraces.this.clear(); }});

      this.buttonAutoscroll = new FlatToggleButton(Shared.getMessage("&Autoscroll"));
      // Starts selected to match the autoscroll field's initial true; its listener copies each new
      // state into that field.
      this.buttonAutoscroll.setSelected(true);
      this.buttonAutoscroll.setIcon(Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/24x24/escalator-down.png"));
      this.buttonAutoscroll.setPreferredSize(new Dimension(this.buttonAutoscroll.getStringWidth(),0));
      this.buttonAutoscroll.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent evt) { PanelTraces.this.autoscroll(PanelTraces.this.buttonAutoscroll.isSelected()); }});

      // Replaces the field-initialised document and pane before the pane is put into the viewport,
      // so the displayed pane is the one configured here.
      document = new DefaultStyledDocument();
      textpane = new JTextPane(document);

      textpane.setEditable(false);
      textpane.setBackground(myblack);
      textpane.setMargin(new Insets(10,10,10,10));

      // Base attributes of the shared style: 12 pt monospaced white on dark grey; newLine later
      // overwrites only its colours.
      StyleConstants.setSpaceAbove(style,10);
      StyleConstants.setSpaceBelow(style,10);
      StyleConstants.setFontSize(style,12);
      StyleConstants.setFontFamily(style,"Monospaced");
      StyleConstants.setForeground(style,Color.white);
      StyleConstants.setBackground(style,myblack);

      this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      this.scrollPane.getViewport().add(this.textpane);

      setLayout(new BorderLayout());
      add(scrollPane,BorderLayout.CENTER);

      // The daemon Timer thread hands reload to the Swing event thread, where the buttons also
      // act; the first run is immediate, then every 1000 ms at a fixed rate.
      TimerTask timerTask = new TimerTask() { @Override public void run() { SwingUtilities.invokeLater(new Runnable() { @Override public void run() { PanelTraces.this.reload(); } }); } };

      // Daemon, so this timer alone does not keep the JVM running.
      Timer timer = new Timer(true);
      timer.scheduleAtFixedRate(timerTask,0,1000);
   }

   public void addTrace(Object object)
   {
      // Only queues the object; formatting happens later on the Swing thread in reload, so callers
      // on any thread wait just for the write lock.
      mutex.lockWrite();
      traces.add(object);
      mutex.releaseWrite();
   }

   @Override public void reload()
   {
      try
      {
         List<Object> localtraces = new ArrayList<Object>();

         // Swaps the queue out under the lock and formats outside it, so addTrace callers are not
         // held up while text is inserted; objects added after this point wait for the next run.
         mutex.lockWrite();
         localtraces.addAll(traces);
         traces.clear();
         mutex.releaseWrite();

         // An exception while formatting any object ends this batch, and the rest of the snapshot
         // is not shown, since the queue was already cleared.
         for (Object object : localtraces)
         {
            String resultado = "";
   
            if (object instanceof Trace)
            {
               Trace trace = (Trace)object;
               // The pattern goes through Shared.getMessage before use, so the message table can
               // supply another pattern.
               SimpleDateFormat formato1 = new SimpleDateFormat(Shared.getMessage("dd/MM/yyyy HH:mm:ss.SSS"));
   
               resultado = resultado + color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
               resultado = resultado + formato1.format(trace.timestamp) + "\n";
   
               // Type 0 to 3 picks white, cyan, yellow or red for the block; any other type keeps
               // the white set just above.
               switch (trace.type)
               {
                  case 0 : resultado = resultado + color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK); break;
                  case 1 : resultado = resultado + color(SCREEN_RESET,SCREEN_CYAN,SCREEN_BLACK); break;
                  case 2 : resultado = resultado + color(SCREEN_RESET,SCREEN_YELLOW,SCREEN_BLACK); break;
                  case 3 : resultado = resultado + color(SCREEN_RESET,SCREEN_RED,SCREEN_BLACK); break;
               }
   
               resultado = resultado + "{\n";
   
               // Only non-null fields get a line, each indented three spaces inside the braces.
               if (trace.sourceComputer != null) resultado = resultado + "   " + Shared.getMessage("Source")   + " : " + trace.sourceComputer + "\n";
               if (trace.username       != null) resultado = resultado + "   " + Shared.getMessage("Username") + " : " + trace.username       + "\n";
               if (trace.profile        != null) resultado = resultado + "   " + Shared.getMessage("Profile")  + " : " + trace.profile        + "\n";
               if (trace.service        != null) resultado = resultado + "   " + Shared.getMessage("Service")  + " : " + trace.service        + "\n";
               if (trace.action         != null) resultado = resultado + "   " + Shared.getMessage("Action")   + " : " + trace.action         + "\n";
               if (trace.resource       != null) resultado = resultado + "   " + Shared.getMessage("Resource") + " : " + trace.resource       + "\n";
               if (trace.result         != null) resultado = resultado + "   " + Shared.getMessage("Result")   + " : " + trace.result         + "\n";
               if (trace.stack          != null) resultado = resultado + "   " + Shared.getMessage("Stack")    + " : " + trace.stack          + "\n";
   
               resultado = resultado + "}\n";
               // The block already ends with a newline and newLine adds another, leaving an empty
               // line after each trace.
               newLine(resultado);
            }
            else if (object instanceof Note)
            {
               Note note = (Note)object;
               SimpleDateFormat formato1 = new SimpleDateFormat(Shared.getMessage("dd/MM/yyyy HH:mm:ss.SSS"));
   
               resultado = resultado + color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
               // Notes stay on one line: white timestamp and colon, then the message in the colour
               // chosen by the type.
               resultado = resultado + formato1.format(note.timestamp) + " : ";
   
               switch (note.type)
               {
                  case 0 : resultado = resultado + color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK); break;
                  case 1 : resultado = resultado + color(SCREEN_RESET,SCREEN_CYAN,SCREEN_BLACK); break;
                  case 2 : resultado = resultado + color(SCREEN_RESET,SCREEN_YELLOW,SCREEN_BLACK); break;
                  case 3 : resultado = resultado + color(SCREEN_RESET,SCREEN_RED,SCREEN_BLACK); break;
               }
   
               resultado = resultado + note.message;
               newLine(resultado);
            }
            else
            {
               SimpleDateFormat formato1 = new SimpleDateFormat(Shared.getMessage("dd/MM/yyyy HH:mm:ss.SSS"));
   
               resultado = resultado + color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
               // Other objects carry no time of their own, so the time of this reload is shown,
               // followed by the text in cyan.
               resultado = resultado + formato1.format(System.currentTimeMillis()) + " : ";
               resultado = resultado + color(SCREEN_RESET,SCREEN_CYAN,SCREEN_BLACK);
               resultado = resultado + object.toString().trim();
               newLine(resultado);
            }
         }
      }
      catch (Exception processing)
      {
      }
   }

   public void autoscroll(boolean value)
   {
      // Affects only later newLine calls; the view is not moved now.
      autoscroll = value;
   }

   public void copyToClipboard()
   {
      try
      {
         // Copiar al portapapeles.
         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         // Copies the plain characters only; colours live in attributes and are not part of the
         // selection. Clipboard failures, such as in a headless environment, are ignored.
         clipboard.setContents(new StringSelection(textpane.getDocument().getText(0,textpane.getDocument().getLength())),null);
      }
      catch(Exception cannotCopy)
      {
      }
   }

   public void clear()
   {
      try
      {
         // Empties the displayed text only; queued traces and the style's current colours are
         // untouched.
         document.remove(0,document.getLength());
      }
      catch (Exception cannotClear)
      {
      }
   }

   public void newLine(String text)
   {
      try
      {
         // Each piece carries the colours of the sequence before it; a piece without a full
         // sequence leaves the previous colours on the style.
         List<Message> lmessage = getMessages(text);

         for (Message message : lmessage)
         {
            if (message.foreground != null) StyleConstants.setForeground(style,message.foreground);
            if (message.background != null) StyleConstants.setBackground(style,message.background);

            document.insertString(document.getLength(),message.text,style);
         }

         // Ends the entry with its own paragraph break, which is what the line limit below counts.
         document.insertString(document.getLength(),"\n",style);

         if (autoscroll)
         {
            // Moving the caret to the end makes the pane scroll to the newest line.
            textpane.setCaretPosition(textpane.getDocument().getLength());
         }

         if (totalLines > 0)
         {
            Element root = textpane.getDocument().getDefaultRootElement();

            while (root.getElementCount() > totalLines)
            {
               Element first = root.getElement(0);
               // remove takes an offset and a length; the first line starts at 0, so its end
               // offset is also its length. This repeats until the count fits: for example, 5
               // paragraphs with totalLines 3 drops the first two.
               textpane.getDocument().remove(first.getStartOffset(),first.getEndOffset());
            }
         }

      }
      catch(Exception cannotAddLine)
      {
      }
   }

   private List<Message> getMessages(String text)
   {
      // The platform default charset is used here and when nextMessage rebuilds Strings from the
      // bytes; the escape byte 0x1B is searched byte by byte.
      byte data[] = text.getBytes();
      List<Message> lmessage = new ArrayList<Message>();

      // nextMessage returns the offset of the next escape byte, or -1 when the text is used up.
      // Example: ESC[0;37;40m, then '12:00 : ', then ESC[0;36;40m, then 'hi' gives '12:00 : ' in
      // white and 'hi' in cyan; the first call returns 18, the second -1.
      for (int position = 0 ; position >= 0 ; position = nextMessage(data,position,lmessage));

      return lmessage;
   }

   // Sequencia de caracteres ANSI:
   // ESC[0;30;47m
   // 012345678901

   private int nextMessage(byte[] data,int position,List<Message> lmessage)
   {
      // The body always returns on its first pass; only empty data skips it, returning -1 with no
      // message added.
      for(int i = 0 ; i < data.length ; i = i + 1)
      {
         // A sequence is taken as exactly 10 bytes, so the second search starts past it; the text
         // runs up to the next escape byte or the end of the data.
         int position1 = getCharacter(data,position,(byte)0x1B);
         int position2 = getCharacter(data,position1+10,(byte)0x1B);

         if (position2 == -1) position2 = data.length;
         // With no escape byte at all, the whole data becomes one message with empty control, so
         // newLine keeps the current colours.
         if (position1 == -1)
         {
            Message message = new Message("",new String(data));

            lmessage.add(message);
            return -1;
         }

         byte[] control = new byte[10];
         byte[] text    = new byte[position2-position1-10];

         System.arraycopy(data,position1,control,0,control.length);
         System.arraycopy(data,position1+10,text,0,text.length);

         Message message = new Message(new String(control),new String(text));
         lmessage.add(message);

         // -1 ends the loop in getMessages; otherwise the next call starts at that escape byte.
         if (position2 == data.length) return -1;

         return position2;
      }

      return -1;
   }

   private int getCharacter(byte[] data,int position,byte character)
   {
      // Returns the index of the first match at or after position, or -1 when there is none; a
      // start past the end also yields -1.
      if (position < 0) return -1;

      for(int i = position ; i < data.length ; i = i + 1)
      {
         if (data[i] == character) return i;
      }

      return -1;
   }

   /**
    * One coloured run of text; both colours stay null, meaning unchanged, unless control is a full
    * 10-character sequence.
    */
   private class Message
   {
      public String text;
      public Color foreground = null;
      public Color background = null;

      public Message(String control,String text)
      {
         this.text = text;

         if (control.length() == 10)
         {
            // Reads the two-digit codes at fixed places: in ESC[0;36;40m characters 4 and 5 give
            // 36, which is index 6 (cyan), and characters 7 and 8 give 40, which is index 0.
            // Non-digits there throw, and newLine then drops the line.
            this.foreground = color(Integer.parseInt(control.substring(4,6))-30);
            this.background = color(Integer.parseInt(control.substring(7,9))-40);
         }
      }

      /**
       * Maps a colour index to a Color; black and any unknown index give the dark grey.
       */
      private Color color(int color)
      {
         switch (color)
         {
            case SCREEN_BLACK   : return myblack;
            case SCREEN_RED     : return Color.red;
            case SCREEN_GREEN   : return Color.green;
            case SCREEN_YELLOW  : return Color.yellow;
            case SCREEN_BLUE    : return Color.blue;
            case SCREEN_MAGENTA : return Color.magenta;
            case SCREEN_CYAN    : return Color.cyan;
            case SCREEN_WHITE   : return Color.white;
            default : return myblack;
         }
      }
   }

   /**
    * Builds the 10-character sequence that Message parses, provided attributes is a single digit;
    * for example (0, SCREEN_YELLOW, SCREEN_BLACK) gives ESC[0;33;40m.
    */
   private static String color(int attributes,int foreground,int background)
   {
      return (char)0x1B + "[" + attributes + ";" + (foreground + 30) + ";" + (background + 40) + "m";
   }
}
