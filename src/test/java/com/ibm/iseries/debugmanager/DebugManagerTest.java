/*
 * Tests DebugManager end to end against a DebugServer on loopback. The class setup starts the
 * server, then the manager through main, and waits for its frame. The tests run in name order and
 * each relies on what earlier ones left: the localhost row from m02, user BOB registered in m04
 * and removed in m06, and the preferences set in m10. Swing state is read and changed through edt
 * and run, and replies that come from the server later are awaited with waitFor. m99 closes the
 * manager and checks that no frame is left displayable.
 */
package com.ibm.iseries.debugmanager;

import static com.ibm.iseries.debug.TestSupport.edt;
import static com.ibm.iseries.debug.TestSupport.run;
import static com.ibm.iseries.debug.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.TestSupport;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debugmanager.packet.GraphicalDebugPacket;
import com.ibm.iseries.debugmanager.packet.LogPacket;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.DebugServer;

/**
 * The Debug Manager as main starts it, with the stand-in server: each step builds on the last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DebugManagerTest
{
  /**
   * Shared by every test; started in start and closed in stop.
   */
  private static DebugServer s_server;
  private static DebugManager s_mgr;

  @BeforeClass
  public static void start() throws Exception
  {
    s_server = TestSupport.startServer();
    DebugManager.main(new String[0]);
    s_mgr = DebugManager.instance();
    // main may return before the frame is showing, so the setup polls until it is.
    waitFor("window", () -> s_mgr.getFrame() != null && s_mgr.getFrame().isShowing());
  }

  @AfterClass
  public static void stop() throws Exception
  {
    s_server.close();
  }

  /**
   * Callers reach the table model only inside edt or run.
   */
  private static DefaultTableModel rows()
  {
    return s_mgr.getRows();
  }

  private static Object cell(int row, int column)
  {
    return rows().getValueAt(row, column);
  }

  @Test
  public void m01Window() throws Exception
  {
    JFrame frame = s_mgr.getFrame();
    assertEquals("iSeries System Debug Manager", frame.getTitle());
    JMenuBar bar = frame.getJMenuBar();
    String menus = "";
    for (int i = 0; i < bar.getMenuCount(); i++)
      menus += bar.getMenu(i).getText() + (char) bar.getMenu(i).getMnemonic() + " ";
    assertEquals("FileF EditE DebugD HelpH ", menus);
    JMenu file = bar.getMenu(0);
    assertEquals("Clear Messages", file.getItem(0).getText());
    // JMenu.getItem gives null for a separator, so item 1 of File is a separator.
    assertNull(file.getItem(1));
    assertEquals("Preferences...", file.getItem(2).getText());
    // Item 4 is the submenu that m11 uses to pick a look and feel.
    assertTrue(file.getItem(4) instanceof JMenu);
    assertEquals("Close", file.getItem(6).getText());
    assertEquals("Add System...", bar.getMenu(1).getItem(0).getText());
    assertEquals('A', bar.getMenu(1).getItem(0).getMnemonic());
    assertEquals("Start i5/OS PASE Debug...", bar.getMenu(2).getItem(2).getText());
    assertEquals("System", rows().getColumnName(0));
    assertEquals("Debug", rows().getColumnName(3));
  }

  @Test
  public void m02AddSystem() throws Exception
  {
    // A name that is only spaces adds no row.
    run(() -> s_mgr.addSystem("  "));
    assertEquals(0, (int) edt(() -> rows().getRowCount()));
    run(() -> s_mgr.addSystem("localhost"));
    // Read straight after addSystem, the status is still "connecting..."; it becomes "connected"
    // only when the connection completes, hence the polling.
    assertEquals("connecting...", edt(() -> cell(0, DebugManager.STATUS)));
    waitFor("connected", () -> cell(0, DebugManager.STATUS).equals("connected"));
    // Names under the reserved .invalid domain never resolve, so row 1 must end as "failed".
    run(() -> s_mgr.addSystem("no-such-system.invalid"));
    waitFor("failed", () -> cell(1, DebugManager.STATUS).equals("failed"));
  }

  @Test
  public void m03RemoveSystem() throws Exception
  {
    // With the failed row gone, localhost is the only row, and later tests address it as row 0.
    run(() -> s_mgr.removeSystems(Collections.singletonList("no-such-system.invalid")));
    assertEquals(1, (int) edt(() -> rows().getRowCount()));
  }

  @Test
  public void m04AddUser() throws Exception
  {
    // The user name is stored upper-cased, so "bob" shows as BOB, and the status becomes "ready".
    run(() -> s_mgr.addUser("localhost", "bob"));
    assertEquals(Arrays.asList("BOB", "ready"), edt(() -> Arrays.asList(cell(0, 1), cell(0, 2))));
    waitFor("server's answer", () -> s_mgr.getMessages().contains("User BOB is registered"));
  }

  @Test
  public void m05GraphicalDebug() throws Exception
  {
    // The server tells each session that registered BOB; exactly one manager has, so the reply
    // counts 1.
    assertEquals("Told 1 Debug Manager(s).", s_server.command("strdbg bob JOB1"));
    waitFor("STRDBG logged", () -> s_mgr.getMessages().contains("STRDBG issued from job 'JOB1'."));
    assertEquals("JOB1", edt(() -> cell(0, DebugManager.DEBUG)));
    // The debugger window opened by the STRDBG notice is found as the first showing Desktop.
    Desktop desktop = (Desktop) edt(() -> Arrays.stream(Window.getWindows())
                                       .filter(w -> w instanceof Desktop && w.isShowing()).findFirst().get());
    ContextManager ctxtMgr = (ContextManager) desktop.getContext().getManager("ctxtmgr");
    // Attaching is complete once the context view id is the name of the served file, sample.c.
    waitFor("attached", () -> ctxtMgr.getContextViewId().equals("sample.c"));
    s_server.command("enddbg BOB JOB1");
    // After ENDDBG the context view id is emptied as well as the message logged.
    waitFor("ended", () -> s_mgr.getMessages().contains("ENDDBG issued from job 'JOB1'.")
                           && ctxtMgr.getContextViewId().isEmpty());
    run(desktop::close);
  }

  @Test
  public void m06RemoveUser() throws Exception
  {
    run(() -> s_mgr.removeUsers("localhost", Collections.singletonList("BOB")));
    // Removing the user clears the user column and puts the status back to "connected".
    assertEquals(Arrays.asList("", "connected"), edt(() -> Arrays.asList(cell(0, 1), cell(0, 2))));
    // Unregistering reaches the server later, so the test polls until the server reports that no
    // manager holds BOB.
    waitFor("dropped", () -> s_server.command("strdbg BOB J").startsWith("No Debug Manager"));
  }

  @Test
  public void m07PacketsByType() throws Exception
  {
    assertTrue(s_mgr.createPacket(1000, "localhost") instanceof LogPacket);
    assertTrue(s_mgr.createPacket(1001, "localhost") instanceof GraphicalDebugPacket);
    // 2004 is not a type the manager builds a packet for, so createPacket gives null.
    assertNull(s_mgr.createPacket(2004, "localhost"));
  }

  @Test
  public void m08StartDebugWithoutUsers() throws Exception
  {
    // No user is left after m06, so the action only appends a message.
    run(() -> s_mgr.getActionGroup().getAction("strdbg2").run());
    assertTrue(edt(() -> s_mgr.getMessages().endsWith("No user is registered for graphical debug.\n")));
  }

  @Test
  public void m09ClearMessages() throws Exception
  {
    run(() -> s_mgr.getActionGroup().getAction("clear").run());
    assertEquals("", edt(s_mgr::getMessages));
  }

  @Test
  public void m10KeyReachesNestedAccelerator() throws Exception
  {
    JMenu file = s_mgr.getFrame().getJMenuBar().getMenu(0);
    Font font = new Font(Font.SERIF, Font.PLAIN, 15);
    // Binds Ctrl+D to the clear action and sets the source font; the File menu item for that
    // action must take the new accelerator.
    run(() -> s_mgr.setPreferences("clear", KeyStroke.getKeyStroke("ctrl D"), font, 500));
    assertEquals(KeyStroke.getKeyStroke("ctrl D"), file.getItem(0).getAccelerator());
    assertEquals(font, s_mgr.getSettingsManager().m_srcFont);
    // An item of a menu nested in File follows too
    JMenu nested = new JMenu("nested");
    run(() -> {
      nested.add(s_mgr.getActionGroup().getAction("about2"));
      file.add(nested);
      // The rebinding must reach an item inside a menu nested in File, not only direct items.
      s_mgr.setPreferences("about2", KeyStroke.getKeyStroke("ctrl B"), font, 500);
    });
    assertEquals(KeyStroke.getKeyStroke("ctrl B"), nested.getItem(0).getAccelerator());
    // The nested menu is removed so later tests see File as it was.
    run(() -> file.remove(nested));
  }

  @Test
  public void m11LookAndFeel() throws Exception
  {
    // Opens a debugger window directly for BOB on localhost.
    Desktop desktop = edt(() -> s_mgr.startDebug("localhost", "BOB", "", true));
    ContextManager ctxtMgr = (ContextManager) desktop.getContext().getManager("ctxtmgr");
    // A context line must exist before the switch, so that there is a highlight to carry over.
    waitFor("context line", () -> ctxtMgr.getContextLineNum() > 0);
    JMenu laf = (JMenu) s_mgr.getFrame().getJMenuBar().getMenu(0).getItem(4);
    run(() -> laf.getItem(1).doClick());
    // The look-and-feel item's action command is the class name of the look and feel it installs.
    assertEquals(laf.getItem(1).getActionCommand(), javax.swing.UIManager.getLookAndFeel().getClass().getName());
    // The context line stays highlighted on the new look and feel's highlighter
    JTextArea view = TestSupport.find((Container) desktop.getSourcePane().getComponent(), JTextArea.class);
    waitFor("highlight", () -> view.getHighlighter().getHighlights().length == 1);
    run(desktop::close);
  }

  @Test
  public void m13HelpAndAbout() throws Exception
  {
    run(() -> s_mgr.getActionGroup().getAction("help2").run());
    // The help dialog is taken to be the first showing JDialog, so no other dialog may be open
    // here.
    JDialog help = (JDialog) edt(() -> Arrays.stream(Window.getWindows())
                                    .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().get());
    assertEquals("Help", help.getTitle());
    run(help::dispose);
    // The about action is queued with invokeLater rather than run, since a modal dialog shown by
    // it would block the event-thread call until it closed.
    javax.swing.SwingUtilities.invokeLater(() -> s_mgr.getActionGroup().getAction("about2").run());
    waitFor("about box", () -> Arrays.stream(Window.getWindows())
                                 .anyMatch(w -> w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("About")));
    // Every dialog is disposed, hidden ones too, so none is left displayable.
    run(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose));
  }

  @Test
  public void m99Close() throws Exception
  {
    run(() -> s_mgr.getActionGroup().getAction("close2").run());
    assertFalse(edt(() -> s_mgr.getFrame().isDisplayable()));
    // No frame may stay displayable, including the debugger windows closed in m05 and m11.
    assertEquals(0, Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).count());
  }
}
