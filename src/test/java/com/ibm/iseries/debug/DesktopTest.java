package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.TestSupport.edt;
import static com.ibm.iseries.debug.TestSupport.find;
import static com.ibm.iseries.debug.TestSupport.run;
import static com.ibm.iseries.debug.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.iseries.debug.event.VariableEvent;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.source.DisassemblyPane;
import com.ibm.iseries.debug.source.SourcePane;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugFile;
import com.ibm.iseries.debugmanager.DebugManager;
import com.ibm.iseries.unix.panel.UnixMethodsPanel;
import com.ibm.iseries.unix.panel.UnixMonitorsPanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.DebugServer;

/**
 * A PASE debugger window opened by the Debug Manager's Start PASE Debug call, on the stand-in
 * serving stubs/sample.c. The steps build on each other.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DesktopTest
{
  private static DebugServer s_server;
  private static Desktop s_desktop;
  private static DebugContext s_ctxt;
  private static ConsolePanel s_console;

  @BeforeClass
  public static void open() throws Exception
  {
    // The server starts first so that the startDebug call below has something on localhost to
    // connect to.
    s_server = TestSupport.startServer();
    DebugManager.main(new String[0]);
    // The manager's frame must exist before a session is started from it.
    waitFor("Debug Manager", () -> DebugManager.instance().getFrame() != null);
    // The last argument is true here; m07 passes false with a job name and gets the System
    // Debugger instead.
    s_desktop = edt(() -> DebugManager.instance().startDebug("localhost", "BOB", "", true));
    s_ctxt = s_desktop.getContext();
    s_console = (ConsolePanel) s_desktop.getPanel(ConsolePanel.KEY);
    // Every test starts with the sample source fully loaded at 22 lines.
    waitFor("program source", () -> s_desktop.getSourcePane().getTotalLineCount() == 22);
  }

  @AfterClass
  public static void close() throws Exception
  {
    // The window is closed before the server it talks to.
    run(s_desktop::close);
    s_server.close();
  }

  private static String consoleText()
  {
    // The console output is taken from the first JTextArea found inside the console panel.
    return find(s_console.getComponent(), JTextArea.class).getText();
  }

  // Types the command and presses Enter.
  private static void enter(String cmd) throws Exception
  {
    // Setting the editor item and posting an action event on its text field stands in for typing
    // the command and pressing Enter.
    run(() -> {
      JComboBox<?> box = find(s_console.getComponent(), JComboBox.class);
      box.getEditor().setItem(cmd);
      ((JTextField) box.getEditor().getEditorComponent()).postActionEvent();
    });
  }

  private static BreakpointDescriptor breakpoint(int line)
  {
    // Returns null when sample.c has no breakpoint on that line, which the tests use to detect
    // removal.
    return ((BreakpointManager) s_ctxt.getManager("brkmgr")).getBreakpoints("sample.c").getDescriptor(line);
  }

  private static void press(Component c, int y, int clicks, boolean popup)
  {
    // Sends only a left-button press, with no release; the clicks count and popup flag let callers
    // build double clicks and popup triggers.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                   InputEvent.BUTTON1_DOWN_MASK, 5, y, clicks, popup, MouseEvent.BUTTON1));
  }

  // A right-click as it comes here, on the component's tab: the press is the popup trigger, the release is not.
  private static void rightClick(Component c, int y)
  {
    // The component's tab is selected and the tabs are validated before the events are sent, so
    // the component is laid out when it receives them.
    JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, c);
    for (int i = 0; i < tabs.getTabCount(); i++)
      if (SwingUtilities.isDescendingFrom(c, tabs.getComponentAt(i)))
        tabs.setSelectedIndex(i);
    tabs.validate();
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                   InputEvent.BUTTON3_DOWN_MASK, 5, y, 1, true, MouseEvent.BUTTON3));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, y, 1, false,
                                   MouseEvent.BUTTON3));
    // Clearing the selected menu path closes the popup that the press opened, so it does not carry
    // into the next step.
    MenuSelectionManager.defaultManager().clearSelectedPath();
  }

  // Runs the copy action and returns what it put on the clipboard.
  private static String copy() throws Exception
  {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // The clipboard is emptied first, so a value left by an earlier copy cannot make a check pass.
    clipboard.setContents(new StringSelection(""), null);
    run(() -> s_ctxt.getAction("copy").run());
    return (String) clipboard.getData(DataFlavor.stringFlavor);
  }

  private static Component gutter(JScrollPane pane)
  {
    return pane.getRowHeader().getView();
  }

  private static Object title(DisassemblyPane dsm) throws Exception
  {
    // The title is read from the private m_title field of the nested TitleBar class, which is the
    // disassembly component's first child.
    Field title = Class.forName(DisassemblyPane.class.getName() + "$TitleBar").getDeclaredField("m_title");
    title.setAccessible(true);
    return title.get(((java.awt.Container) dsm.getComponent()).getComponent(0));
  }

  private static int rowY(int line)
  {
    Component gutter = gutter((JScrollPane) s_desktop.getSourcePane().getComponent());
    return (line - 1) * gutter.getFontMetrics(DebugManager.instance().getSettingsManager().m_srcFont).getHeight() + 2;
  }

  @Test
  public void d1BreakpointsByGutter() throws Exception
  {
    // The gutter is the row header view of the source scroll pane.
    Component gutter = gutter((JScrollPane) s_desktop.getSourcePane().getComponent());
    run(() -> press(gutter, rowY(5), 1, false));
    waitFor("click adds", () -> breakpoint(5) != null && breakpoint(5).isEnabled());
    // The pauses keep separate single clicks apart in time.
    Thread.sleep(400);
    run(() -> press(gutter, rowY(5), 1, false));
    waitFor("click removes", () -> breakpoint(5) == null);
    Thread.sleep(400);
    run(() -> press(gutter, rowY(4), 1, false));
    waitFor("added", () -> breakpoint(4) != null);
    Thread.sleep(400);
    // A press with one click followed by a press with two clicks makes a double click; the first
    // one sets state 2 (disabled) and the second sets state 1 again.
    run(() -> {
      press(gutter, rowY(4), 1, false);
      press(gutter, rowY(4), 2, false);
    });
    waitFor("double click disables", () -> breakpoint(4).getState() == 2);
    run(() -> {
      press(gutter, rowY(4), 1, false);
      press(gutter, rowY(4), 2, false);
    });
    waitFor("double click enables", () -> breakpoint(4).getState() == 1);
    assertEquals("Line 4, enabled, group 0", breakpoint(4).toString());
  }

  @Test
  public void d1PopupEnablesWhatFitsTheLine() throws Exception
  {
    Component gutter = gutter((JScrollPane) s_desktop.getSourcePane().getComponent());
    String[] keys = { "abrk", "rbrk", "ebrk", "dbrk" };
    run(() -> press(gutter, rowY(4), 1, true));
    assertEquals(Arrays.asList(false, true, false, true),
                 edt(() -> Arrays.stream(keys).map(k -> s_ctxt.getAction(k).isEnabled()).toList()));
    // The popup records the line it was opened on.
    assertEquals(4, s_ctxt.getActionGroup().getLnBrkContext().getLineNum());
    run(() -> press(gutter, rowY(9), 1, true));
    assertEquals(Arrays.asList(true, false, false, false),
                 edt(() -> Arrays.stream(keys).map(k -> s_ctxt.getAction(k).isEnabled()).toList()));
    run(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
  }

  @Test
  public void d1ConsoleBreakAndClear() throws Exception
  {
    enter("br 12");
    waitFor("BREAK 12", () -> breakpoint(12) != null);
    enter("clear 12");
    waitFor("CLEAR 12", () -> breakpoint(12) == null);
    // Clearing a line that no longer has a breakpoint writes a message to the console instead.
    enter("clear 12");
    waitFor("no breakpoint", () -> consoleText().contains("There is no breakpoint on line 12."));
  }

  @Test
  public void d2Disassembly() throws Exception
  {
    DisassemblyPane dsm = s_desktop.getDisassemblyPane();
    SourcePane src = s_desktop.getSourcePane();
    Component titleBar = ((java.awt.Container) dsm.getComponent()).getComponent(0);
    // The title shows the absolute source path and an address range, and the disassembly covers
    // source lines up to 19 but not 20.
    assertEquals(new File("stubs/sample.c").getAbsolutePath() + ", 0000000000001000 - 0000000000001048", title(dsm));
    assertTrue(dsm.isFullSource());
    assertTrue(dsm.containsLineNum(19) && !dsm.containsLineNum(20));

    run(() -> {
      src.gotoLine(8);
      s_ctxt.getAction("syncsrc").run();
    });
    waitFor("disassembly at source line 8", () -> dsm.getCursorLineNum() == 6);
    run(() -> {
      press(titleBar, 5, 1, false);
      dsm.gotoLine(2);
      s_ctxt.getAction("syncsrc").run();
    });
    assertTrue(dsm.isActiveSource());
    waitFor("source at disassembly line 2", () -> src.getCursorLineNum() == 3);

    run(() -> s_ctxt.getAction("hidedsm").run());
    assertFalse(dsm.getComponent().isVisible());
    run(() -> s_ctxt.getAction("showdsm").run());
    assertTrue(dsm.getComponent().isVisible());
  }

  @Test
  public void d3Console() throws Exception
  {
    // The status message reads "Running command..." until the answer arrives and then becomes
    // empty again; the command is echoed as "> EVAL".
    enter("ev x = 5");
    assertEquals("Running command...", edt(s_desktop::getMessage));
    waitFor("answer", () -> consoleText().contains("> EVAL x = 5\nx = 5") && s_desktop.getMessage().isEmpty());
    enter("ev nothing");
    waitFor("error", () -> consoleText().contains("Identifier nothing does not exist."));
    // An empty command leaves the status message empty.
    enter("");
    assertEquals("", edt(s_desktop::getMessage));

    JComboBox<?> box = find(s_console.getComponent(), JComboBox.class);
    // History: the newest first, F9 steps back and wraps, Shift+F9 steps forward and wraps, also from typed text
    String[] walk = new String[4];
    run(() -> {
      box.setSelectedIndex(-1);
      for (int i = 0; i < 4; i++)
      {
        if (i == 3)
          box.setSelectedIndex(-1);
        s_console.actionPerformed(new ActionEvent(box, 0, i < 2 ? "prev" : "next"));
        walk[i] = (String) box.getSelectedItem();
      }
    });
    assertEquals(Arrays.asList("ev nothing", box.getItemAt(1), "ev nothing", box.getItemAt(box.getItemCount() - 1)), Arrays.asList(walk));

    // Go sends the typed command once, also when the field loses focus after it; leaving the field sends nothing
    run(() -> {
      JTextField field = (JTextField) box.getEditor().getEditorComponent();
      // Focus loss is simulated by calling the field's focus listeners directly.
      Runnable leave = () -> {
        for (FocusListener listener : field.getFocusListeners())
          listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
      };
      field.setText("ev y");
      ((JButton) box.getParent().getComponent(2)).doClick();
      leave.run();
      field.setText("ev z");
      leave.run();
    });
    // Once the echo of the later ev arr command appears, the test counts how many times EVAL y was
    // echoed.
    enter("ev arr");
    waitFor("answers", () -> consoleText().contains("> EVAL arr"));
    // Splitting with a limit of -1 keeps trailing parts, so the length minus one counts the
    // occurrences, which must be exactly 1.
    assertEquals(1, consoleText().split("> EVAL y\n", -1).length - 1);
    assertFalse(consoleText().contains("> EVAL z"));

    // Find: a second find wraps to the first hit; a miss returns the caret to the top
    assertTrue(edt(() -> s_console.find("x = 5") && s_console.find("x = 5")));
    assertFalse(edt(() -> s_console.find("no such text")));

    // A right-click keeps the selection, so Copy copies it
    JTextArea text = find(s_console.getComponent(), JTextArea.class);
    run(() -> {
      // Selects the first 9 characters before the right-click, so the copy must return exactly
      // those characters.
      text.select(0, 9);
      rightClick(text, 5);
    });
    assertEquals(consoleText().substring(0, 9), copy());
    // The clear action empties the console.
    run(() -> s_ctxt.getAction("clrcon").run());
    assertEquals("", consoleText());
  }

  @Test
  public void d4Methods() throws Exception
  {
    UnixMethodsPanel methods = (UnixMethodsPanel) s_desktop.getPanel(UnixMethodsPanel.KEY);
    JList<?> list = find(methods.getComponent(), JList.class);
    // The list fills in later with three methods.
    waitFor("methods", () -> list.getModel().getSize() == 3);
    run(() -> {
      JTextField typed = find(methods.getComponent(), JTextField.class);
      typed.setText("sum");
      // Pressing Enter with a typed name moves the source cursor to that method's line, here 8 for
      // sum.
      typed.postActionEvent();
    });
    waitFor("sum's line", () -> s_desktop.getSourcePane().getCursorLineNum() == 8);
    run(() -> {
      press(list, list.getCellBounds(2, 2).y + 2, 1, false);
      press(list, list.getCellBounds(2, 2).y + 2, 2, false);
    });
    waitFor("main's line", () -> s_desktop.getSourcePane().getCursorLineNum() == 16);

    // Typed text wins over the selection and is cleared; find steps forward without wrapping
    JTextField typed = find(methods.getComponent(), JTextField.class);
    run(() -> typed.setText("square"));
    // The first call returns the typed "square" and clears the field, so the second falls back to
    // the selected row, main.
    assertEquals(Arrays.asList("square", "main"), edt(() -> Arrays.asList(methods.getSelectedMethod(), methods.getSelectedMethod())));
    run(list::clearSelection);
    // After the selection is cleared, the uppercase "S" matches row 0 and "s" finds a later row; a
    // third find fails because the search does not wrap.
    assertTrue(edt(() -> methods.find("S") && list.getSelectedIndex() == 0 && methods.find("s")));
    assertFalse(edt(() -> methods.find("s")));

    // Go to Method and Copy need the list's focus, which a right-click from the source view gives after the press
    run(() -> s_desktop.getSourcePane().getViewComponent().requestFocusInWindow());
    waitFor("source focus", () -> s_desktop.getSourcePane().getViewComponent().hasFocus());
    run(() -> list.setSelectedIndex(1));
    // Row 1 is selected while the source view has the focus, so the gometh action stays disabled.
    assertFalse("no focus", s_ctxt.getAction("gometh").isEnabled());
    run(() -> rightClick(list, list.getCellBounds(0, 0).y + 2));
    waitFor("Go to Method and Copy", () -> s_ctxt.getAction("gometh").isEnabled() && s_ctxt.getAction("copy").isEnabled());
  }

  @Test
  public void d5Monitors() throws Exception
  {
    UnixMonitorsPanel monitors = (UnixMonitorsPanel) s_desktop.getPanel(MonitorsPanel.KEY);
    JTree tree = find(monitors.getComponent(), JTree.class);
    JTextArea bounds = find(monitors.getComponent(), UnixMonitorsPanel.MonitorText.class);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    // The values are set through the console first so the new monitors have something to show.
    enter("ev x = 5");
    enter("ev arr = 1,2,3");
    run(() -> {
      monitors.addMonitor("x");
      monitors.addMonitor("arr");
    });
    waitFor("two monitors", () -> monitors.getMonitorCount() == 2);
    VariableDescriptor x = (VariableDescriptor) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
    assertEquals("x = 5", x.toString());
    // Column 0 of a monitor row holds the variable's address.
    assertEquals("0000000000008000", x.getColumn(0));
    // Only the array monitor adds text to the bounds area.
    assertEquals("arr[0..2] = {1,2,3}\n", bounds.getText());

    enter("ev x = 7");
    // A console assignment updates the monitored value without a new add.
    waitFor("refreshed", () -> ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject().toString().equals("x = 7"));

    // A right-click on a row enables Copy, after a click with no selection in the console turned it off
    run(() -> {
      // The right-click on the console, which has no selection, turns Copy off first, so the check
      // that follows shows that the tree row turned it on again.
      rightClick(find(s_console.getComponent(), JTextArea.class), 5);
      tree.setSelectionRow(0);
      rightClick(tree, tree.getRowBounds(0).y + 2);
    });
    assertTrue(s_ctxt.getAction("copy").isEnabled());
    assertEquals("x = 7", copy());

    // With the focus in the bounds area, Copy from its menu takes the selected bounds text
    run(bounds::requestFocusInWindow);
    waitFor("bounds focus", bounds::hasFocus);
    run(() -> {
      bounds.select(0, 6);
      rightClick(bounds, 5);
    });
    assertEquals("arr[0.", copy());
    // and so it does while the open menu holds a temporary focus
    run(() -> bounds.dispatchEvent(new MouseEvent(bounds, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                  InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
    waitFor("menu focus", () -> !bounds.hasFocus());
    assertEquals("arr[0.", copy());
    run(MenuSelectionManager.defaultManager()::clearSelectedPath);

    File file = File.createTempFile("monitors", ".env");
    run(() -> {
      // Writing the environment with true and later reading it with false restores both monitors
      // after the first one has been deleted.
      monitors.environment(file, true);
      tree.setSelectionPath(new javax.swing.tree.TreePath(((DefaultMutableTreeNode) root.getChildAt(0)).getPath()));
      monitors.deleteMonitor();
    });
    assertEquals("arr = 1,2,3", root.getChildAt(0).toString());
    run(() -> monitors.environment(file, false));
    assertEquals(2, monitors.getMonitorCount());
    // The reopened monitors are asked for their values again, so x shows 7 after a short wait.
    waitFor("opened monitors refreshed", () -> root.getChildAt(0).toString().equals("x = 7"));
    run(monitors::deleteAllMonitors);
    // Removing all monitors also empties the bounds area.
    assertEquals("", bounds.getText());
  }

  @Test
  public void d5EnvironmentRulesAndBounds() throws Exception
  {
    UnixMonitorsPanel monitors = (UnixMonitorsPanel) s_desktop.getPanel(MonitorsPanel.KEY);
    JTree tree = find(monitors.getComponent(), JTree.class);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    File file = File.createTempFile("monitors", ".env");
    try (DebugFile env = new DebugFile(file, true))
    {
      // The file is built by hand: a count of 2, then for each monitor a name, the file, a number,
      // the function, an empty string and two more numbers.
      env.writeInt(2);
      for (String name : new String[] { "old", "y" })
      {
        env.writeString(name);
        env.writeString("sample.c");
        env.writeInt(5);
        env.writeString("square");
        env.writeString("");
        env.writeInt(1);
        env.writeInt(0);
      }
    }
    try (DebugFile env = new DebugFile(file, false))
    {
      // Opening with "old" and "a b" renames the old monitor, and the call returns the number of
      // monitors read, 2.
      assertEquals(2, (int) edt(() -> monitors.openEnvironment(env, "old", "a b")));
    }
    VariableDescriptor renamed = (VariableDescriptor) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
    // A name containing a space is quoted in the view id.
    assertEquals("\"a b\" sample.c 5 square 0", renamed.getViewId());

    // The server's view ids replace the opened ones, in order; the bounds text follows the rules
    VariableDescriptor shortOne = new VariableDescriptor("a b sample.c 5 square 0", 5, "a b", "a b", 0);
    shortOne.setBounds("s");
    VariableDescriptor longOne = new VariableDescriptor("y sample.c 5 square 0", 5, "y", "y", 0);
    longOne.setBounds("L".repeat(150));
    run(() -> monitors.variablesAvailable(new VariableEvent(this, 1, new VariableDescriptor[] { shortOne, longOne })));
    assertEquals(shortOne, ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
    // Each bounds text is followed by a blank line, and the 150-character one appears whole.
    assertEquals("s\n\n" + "L".repeat(150) + "\n\n", find(monitors.getComponent(), UnixMonitorsPanel.MonitorText.class).getText());
    run(monitors::deleteAllMonitors);
  }

  @Test
  public void d6HelpOnPanel() throws Exception
  {
    run(() -> {
      // Help follows the active panel, here the methods panel.
      s_ctxt.setActivePanel(s_desktop.getPanel(UnixMethodsPanel.KEY));
      s_ctxt.getAction("help").run();
    });
    JDialog help = (JDialog) edt(() -> Arrays.stream(Window.getWindows())
                                    .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().get());
    // The page loads after the dialog appears, so the test waits for the text "Methods".
    waitFor("help page, which loads in the background", () -> find(help, JEditorPane.class).getText().contains("Methods"));
    run(help::dispose);
    assertEquals(KeyStroke.getKeyStroke("F1"), s_ctxt.getAction("help").getKeyStroke());
  }

  @Test
  public void m07SystemDebuggerHasTheConsoleOnly() throws Exception
  {
    // A job name with false opens a System Debugger, which has no methods panel and has its own
    // title.
    Desktop system = edt(() -> DebugManager.instance().startDebug("localhost", "BOB", "J2", false));
    waitFor("program source", () -> system.getSourcePane().getTotalLineCount() == 22);
    assertNull(system.getPanel(UnixMethodsPanel.KEY));
    assertTrue(system.getTitle().startsWith("iSeries System Debugger - BOB on localhost"));
    run(system::close);
  }

  @Test
  public void m10FontReachesOpenSource() throws Exception
  {
    Font font = new Font(Font.MONOSPACED, Font.BOLD, 14);
    // The new source font reaches the already open source view at once.
    run(() -> DebugManager.instance().setPreferences("help2", null, font, 350));
    assertEquals(font, s_desktop.getSourcePane().getViewComponent().getFont());
  }

  @Test
  public void zEndedSessionClearsTheDisassembly() throws Exception
  {
    DisassemblyPane dsm = s_desktop.getDisassemblyPane();
    // Runs last because it ends the shared session; the disassembly then has no lines and its
    // plain title.
    run(s_desktop::endDebug);
    assertEquals(0, dsm.getTotalLineCount());
    assertEquals("Disassembly", title(dsm));

    // With nothing loaded a click asks nothing, and the popup offers no breakpoint action
    Component gutter = gutter((JScrollPane) ((java.awt.Container) dsm.getComponent()).getComponent(1));
    run(() -> {
      press(gutter, 5, 1, false);
      press(gutter, 5, 1, true);
    });
    // Neither the plain press nor the popup press records a line, and both breakpoint actions stay
    // disabled.
    assertNull(s_ctxt.getActionGroup().getLnBrkContext());
    assertFalse(s_ctxt.getAction("abrk").isEnabled() || s_ctxt.getAction("rbrk").isEnabled());
    run(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
  }
}
