/*
 * Builds the server window with the trace panel in the centre and the clock panel at the bottom. A
 * one-second Swing timer calls the clock's timer hook. The trace panel then gets one Trace, one
 * Note and one plain string before the window is sized and shown.
 */
package art.servers;

import art.library.gui.flat.FlatWindow;
import art.library.model.transactions.traces.Note;
import art.library.model.transactions.traces.Trace;
import art.servers.gui.components.PanelClock;
import art.servers.gui.components.PanelTraces;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The part of the program that holds the panels: a window with the traces in the centre and the
 * clock along the bottom.
 */
public class Example
{
   public static void main(String[] args)
   {
      FlatWindow  window = new FlatWindow("Traces");
      PanelTraces traces = new PanelTraces(window);
      PanelClock  clock  = new PanelClock();

      window.add(traces,BorderLayout.CENTER);
      window.add(clock,BorderLayout.SOUTH);
      // selection is the hook a holding window calls; the tests expect it to put the panel's
      // buttons into the window's top strip, so it runs after the panels are added.
      traces.selection();
      clock.message("Server started");

      Timer timer = new Timer(1000,new ActionListener() { @Override public void actionPerformed(ActionEvent evt) { clock.timer(); }});
      // With no initial delay the clock is filled at once instead of after the first second.
      timer.setInitialDelay(0);
      timer.start();

      Trace trace = new Trace();
      trace.timestamp = System.currentTimeMillis();
      // The tests map type to colour by index, so type 2 shows a trace's fields in yellow and type
      // 3, used for the note below, in red.
      trace.type      = 2;
      trace.username  = "operator";
      trace.action    = "Restart";
      trace.resource  = "Service 1";
      trace.result    = "Done";
      traces.addTrace(trace);

      Note note = new Note();
      note.timestamp = System.currentTimeMillis();
      note.type      = 3;
      note.message   = "Connection lost";
      traces.addTrace(note);

      // Any other object is expected to show the time it is rendered and its trimmed text in cyan.
      traces.addTrace("   A plain string   ");

      window.setSize(900,600);
      window.setVisible(true);
   }
}
