/*
 * Runs the Debug Manager window as one shared instance: a table with a row per system, or per
 * system and registered user, above a message log. Adding a system opens a CommLink on a worker
 * thread; once connected, its reader turns LOG and GRAPHICAL_DEBUG frames into packets run on the
 * Swing thread, and its close handler can mark the rows disconnected. Users are registered or
 * dropped by sending requests over the system's link. Debugger windows are kept by system, user
 * and job, so a second start for the same three closes the first, and closing the manager closes
 * every link and window.
 */
package com.ibm.iseries.debugmanager;

import com.ibm.iseries.debug.DebugConstants;
import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.packet.DebugManagerPacket;
import com.ibm.iseries.debugmanager.packet.GraphicalDebugPacket;
import com.ibm.iseries.debugmanager.packet.LogPacket;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableModel;

/**
 * The Debug Manager: registers users on systems for graphical debug and opens the debugger for
 * them. Each added system has one connection to its debug server.
 */
public class DebugManager
{
  /**
   * Column indices of the table model, in the order of the headers built in open.
   */
  public static final int SYSTEM = 0;
  public static final int USER = 1;
  public static final int STATUS = 2;
  public static final int DEBUG = 3;

  /**
   * Made on the first call to instance(), which is synchronized so a single instance is created.
   */
  private static DebugManager s_instance;

  private SettingsManager m_settingsMgr = new SettingsManager();
  private ActionGroup m_actionGroup = new ActionGroup();
  private JFrame m_frame;
  private DebugManagerMenubar m_menubar;
  private DefaultTableModel m_rows;
  private JTable m_table;
  private JTextArea m_messages = new JTextArea(6, 50);
  /**
   * Links of connected systems by trimmed name: put when a connection succeeds, removed when the
   * system is removed, its reader ends or the window closes.
   */
  private Map<String, CommLink> m_links = new HashMap<>();
  /**
   * Open debugger windows by "system/user/job", the key that startDebug and graphicalDebug build.
   */
  private Map<String, Desktop> m_desktops = new HashMap<>();

  public static void main(String[] args)
  {
    // All window work starts on the Swing thread.
    SwingUtilities.invokeLater(() -> instance().open());
  }

  public static synchronized DebugManager instance()
  {
    if (s_instance == null)
      s_instance = new DebugManager();
    return s_instance;
  }

  public SettingsManager getSettingsManager()
  {
    return m_settingsMgr;
  }

  public ActionGroup getActionGroup()
  {
    return m_actionGroup;
  }

  public JFrame getFrame()
  {
    return m_frame;
  }

  public DefaultTableModel getRows()
  {
    return m_rows;
  }

  public String getMessages()
  {
    return m_messages.getText();
  }

  private void open()
  {
    // The actions go into the group before the menu bar is built from it; these keys are also what
    // the preferences dialog lists.
    m_actionGroup.add("clear", "DBGMGR_CLEAR_MESSAGES_MENU", null, () -> m_messages.setText(""));
    m_actionGroup.add("prefs2", "DBGMGR_PREFERENCES_MENU", null, this::preferences);
    m_actionGroup.add("close2", "DBGMGR_CLOSE_MENU", null, this::close);
    m_actionGroup.add("addsys", "DBGMGR_ADD_SYSTEM_MENU", null, this::askAddSystem);
    m_actionGroup.add("rmvsys", "DBGMGR_REMOVE_SYSTEM_MENU", null, this::askRemoveSystems);
    m_actionGroup.add("addusr", "DBGMGR_ADD_USER_MENU", null, this::askAddUser);
    m_actionGroup.add("rmvusr", "DBGMGR_REMOVE_USER_MENU", null, this::askRemoveUsers);
    m_actionGroup.add("strdbg2", "DBGMGR_START_DEBUG_MENU", null, () -> askStartDebug(false));
    m_actionGroup.add("strpasedbg", "DBGMGR_START_PASE_DEBUG_MENU", null, () -> askStartDebug(true));
    m_actionGroup.add("help2", "DBGMGR_HELP_MENU", KeyStroke.getKeyStroke("F1"), this::help);
    m_actionGroup.add("about2", "DBGMGR_ABOUT_MENU", null, this::about);

    m_frame = new JFrame(MRI.get("DBGMGR_TITLE_BAR"));
    m_menubar = new DebugManagerMenubar(m_actionGroup);
    m_frame.setJMenuBar(m_menubar);

    m_rows = new DefaultTableModel(new Object[] { MRI.get("DBGMGR_SYSTEM"), MRI.get("DBGMGR_USER"),
                                                  MRI.get("DBGMGR_STATUS"), MRI.get("DBGMGR_DEBUG") }, 0)
    {
      // No cell can be typed into; the table changes through code.
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }
    };
    m_table = new JTable(m_rows);
    Util.setAccessible(m_table, MRI.get("DBGMGR_LIST_DESCRIPTION"));
    m_messages.setEditable(false);
    Util.setAccessible(m_messages, MRI.get("DBGMGR_MESSAGES_DESCRIPTION"));
    JScrollPane messages = new JScrollPane(m_messages);
    messages.setBorder(BorderFactory.createTitledBorder(MRI.get("DBGMGR_MESSAGES_DESCRIPTION")));

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_table), messages);
    // The table gets 60% of any extra height, the messages the rest.
    split.setResizeWeight(0.6);
    m_frame.getContentPane().add(split, BorderLayout.CENTER);
    Util.setOrientation(m_frame);
    // Closing the window runs the close2 action instead, so links and debugger windows are closed
    // before the frame is disposed.
    m_frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    m_frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent event)
      {
        m_actionGroup.getAction("close2").run();
      }
    });
    m_frame.setSize(600, 450);
    m_frame.setVisible(true);
  }

  public void logMessage(String msg)
  {
    m_messages.append(msg.endsWith("\n") ? msg : msg + "\n");
  }

  /**
   * Rows match on exact system and user; a user of "" finds the system's row with no user. Returns
   * -1 when none matches.
   */
  private int findRow(String system, String user)
  {
    for (int row = 0; row < m_rows.getRowCount(); row++)
      if (m_rows.getValueAt(row, SYSTEM).equals(system) && m_rows.getValueAt(row, USER).equals(user))
        return row;
    return -1;
  }

  /**
   * Every row of the system gets the status, one row per registered user.
   */
  private void setStatus(String system, String status)
  {
    for (int row = 0; row < m_rows.getRowCount(); row++)
      if (m_rows.getValueAt(row, SYSTEM).equals(system))
        m_rows.setValueAt(MRI.get(status), row, STATUS);
  }

  // The distinct values of a column, from the rows of the system (all rows for null).
  private List<String> columnValues(int column, String system)
  {
    // A LinkedHashSet drops duplicates and keeps first-seen order; empty cells are skipped. With
    // rows (A,""), (B,U1), (B,U2): columnValues(SYSTEM, null) is [A, B] and columnValues(USER,
    // "B") is [U1, U2].
    Set<String> values = new LinkedHashSet<>();
    for (int row = 0; row < m_rows.getRowCount(); row++)
    {
      String value = (String) m_rows.getValueAt(row, column);
      if ((system == null || m_rows.getValueAt(row, SYSTEM).equals(system)) && value.length() > 0)
        values.add(value);
    }
    return new ArrayList<>(values);
  }

  /**
   * Makes the packet for a frame from the system's server: LOG and GRAPHICAL_DEBUG; null for other
   * types, which are skipped.
   */
  public Packet createPacket(int type, String system)
  {
    switch (type)
    {
    case DebugManagerPacket.LOG:
      return new LogPacket();
    case DebugManagerPacket.GRAPHICAL_DEBUG:
      return new GraphicalDebugPacket(system);
    default:
      return null;
    }
  }

  private void askAddSystem()
  {
    // showInputDialog returns null on cancel, so nothing is added.
    String system = JOptionPane.showInputDialog(m_frame, MRI.get("DBGMGR_SYSTEM"),
                                                MRI.get("DBGMGR_ADD_SYSTEM_DIALOG_TITLE"),
                                                JOptionPane.PLAIN_MESSAGE);
    if (system != null)
      addSystem(system);
  }

  /**
   * Adds a row for the system and connects to its debug server in the background. An empty name
   * or a system already added adds nothing.
   */
  public void addSystem(String system)
  {
    String name = system.trim();
    // The link map catches a connected system whose rows all have users; findRow catches a system
    // with a user-less row, such as one still connecting or failed. Names compare
    // case-sensitively.
    if (name.length() == 0 || m_links.containsKey(name) || findRow(name, "") >= 0)
      return;
    // The row appears at once with the connecting status while the socket opens.
    m_rows.addRow(new Object[] { name, "", MRI.get("DBGMGR_CONNECTING"), "" });
    // Opening the socket can block, so it runs off the Swing thread and hands its result back with
    // invokeLater.
    new Thread(() -> {
      try
      {
        CommLink link = new CommLink(name);
        SwingUtilities.invokeLater(() -> connected(name, link));
      }
      catch (IOException e)
      {
        // The row stays, marked failed; the same name can be added again only after that row is
        // removed.
        SwingUtilities.invokeLater(() -> setStatus(name, "DBGMGR_FAILED"));
      }
    }).start();
  }

  private void connected(String system, CommLink link)
  {
    // The system was removed while connecting
    if (findRow(system, "") < 0)
    {
      // Its row is gone, so the new link is closed rather than kept.
      link.close();
      return;
    }
    m_links.put(system, link);
    setStatus(system, "DBGMGR_CONNECTED");
    // Packets get a null context here. The close handler marks the rows only if the map still
    // holds this very link; once removeSystems or close has taken it out, the handler changes
    // nothing.
    link.start(type -> createPacket(type, system), null, () -> {
      if (m_links.remove(system) == link)
        setStatus(system, "DBGMGR_DISCONNECTED");
    });
  }

  private void askRemoveSystems()
  {
    // A cancelled or empty choice gives an empty list, so nothing is removed.
    List<String> systems = choose(columnValues(SYSTEM, null), MRI.get("DBGMGR_SYSTEMS_TO_REMOVE_LABEL"),
                                  MRI.get("DBGMGR_REMOVE_SYSTEM_MENU"));
    removeSystems(systems);
  }

  // Removes the systems' rows and closes their connections.
  public void removeSystems(List<String> systems)
  {
    for (String system : systems)
    {
      // Closing the link ends its reader; its close handler then finds no entry and marks nothing.
      CommLink link = m_links.remove(system);
      if (link != null)
        link.close();
      // Rows are removed from the last one down so a removal does not shift the rows still to
      // check.
      for (int row = m_rows.getRowCount() - 1; row >= 0; row--)
        if (m_rows.getValueAt(row, SYSTEM).equals(system))
          m_rows.removeRow(row);
    }
  }

  private void askAddUser()
  {
    // Only connected systems are offered.
    JComboBox<String> systems = new JComboBox<>(m_links.keySet().toArray(new String[0]));
    JTextField user = new JTextField(10);
    JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
    panel.add(Util.getAccessibleLabel(MRI.get("DBGMGR_SYSTEM")));
    panel.add(systems);
    panel.add(Util.getAccessibleLabel(MRI.get("DBGMGR_USER")));
    panel.add(user);
    if (JOptionPane.showConfirmDialog(m_frame, panel, MRI.get("DBGMGR_ADD_USER_DIALOG_TITLE"),
                                      JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
        && systems.getSelectedItem() != null)
      addUser((String) systems.getSelectedItem(), user.getText());
  }

  /**
   * Registers the user with the connected system's server; the row shows the user and "ready". An
   * empty name adds nothing.
   */
  public void addUser(String system, String user)
  {
    // Names are trimmed and upper-cased, so " dev1 " and "DEV1" are the same user; a user already
    // on the system is ignored.
    String name = user.trim().toUpperCase();
    CommLink link = m_links.get(system);
    if (name.length() == 0 || link == null || findRow(system, name) >= 0)
      return;
    try
    {
      // The request is sent before the table changes; if sending fails, every row of the system is
      // marked failed and nothing is added.
      link.send(DebugConstants.REQ_REGISTER, name);
    }
    catch (IOException e)
    {
      setStatus(system, "DBGMGR_FAILED");
      return;
    }
    // The first user fills the system's user-less row; later users get a new row. Adding U1 then
    // U2 to A gives rows (A,U1) and (A,U2).
    int row = findRow(system, "");
    if (row < 0)
    {
      m_rows.addRow(new Object[] { system, name, "", "" });
      row = m_rows.getRowCount() - 1;
    }
    m_rows.setValueAt(name, row, USER);
    m_rows.setValueAt(MRI.get("DBGMGR_READY"), row, STATUS);
  }

  private void askRemoveUsers()
  {
    int row = m_table.getSelectedRow();
    List<String> withUsers = new ArrayList<>();
    for (String system : columnValues(SYSTEM, null))
      if (!columnValues(USER, system).isEmpty())
        withUsers.add(system);
    // The system comes from the selected row, else the first system that has a user; with neither,
    // nothing is asked.
    String system = row >= 0 ? (String) m_rows.getValueAt(row, SYSTEM) : withUsers.isEmpty() ? null : withUsers.get(0);
    if (system == null)
      return;
    List<String> users = choose(columnValues(USER, system),
                                MessageFormat.format(MRI.get("DBGMGR_REMOVE_USER_FMT"), system),
                                MRI.get("DBGMGR_REMOVE_USER_MENU"));
    removeUsers(system, users);
  }

  // Drops the users on the system's server; the system keeps one row.
  public void removeUsers(String system, List<String> users)
  {
    for (String user : users)
    {
      // A user not on the system is skipped.
      int row = findRow(system, user);
      if (row < 0)
        continue;
      CommLink link = m_links.get(system);
      try
      {
        if (link != null)
          link.send(DebugConstants.REQ_UNREGISTER, user);
      }
      catch (IOException e)
      {
        // The connection is gone, and the user with it
      }
      // While other users remain, this row is deleted; the last user's row is kept and cleared
      // back to a system-only row, with connected or disconnected status by whether the link is
      // still held. From (A,U1),(A,U2), removing U2 deletes its row, then removing U1 leaves
      // (A,"").
      if (columnValues(USER, system).size() > 1)
        m_rows.removeRow(row);
      else
      {
        m_rows.setValueAt("", row, USER);
        m_rows.setValueAt("", row, DEBUG);
        m_rows.setValueAt(MRI.get(m_links.containsKey(system) ? "DBGMGR_CONNECTED" : "DBGMGR_DISCONNECTED"), row, STATUS);
      }
    }
  }

  // The chosen items of a list, under a label; none when cancelled.
  private List<String> choose(List<String> items, String label, String title)
  {
    JList<String> list = new JList<>(items.toArray(new String[0]));
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.add(Util.getAccessibleLabel(label), BorderLayout.NORTH);
    panel.add(new JScrollPane(list), BorderLayout.CENTER);
    // An empty list returns at once without showing the dialog; a cancel also returns an empty
    // list.
    if (items.isEmpty()
        || JOptionPane.showConfirmDialog(m_frame, panel, Util.getText(title), JOptionPane.OK_CANCEL_OPTION,
                                         JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return new ArrayList<>();
    return list.getSelectedValuesList();
  }

  private void askStartDebug(boolean pase)
  {
    List<String> users = new ArrayList<>();
    // The choices read "USER@SYSTEM", one per row with a user.
    for (int row = 0; row < m_rows.getRowCount(); row++)
      if (((String) m_rows.getValueAt(row, USER)).length() > 0)
        users.add(m_rows.getValueAt(row, USER) + "@" + m_rows.getValueAt(row, SYSTEM));
    if (users.isEmpty())
    {
      logMessage(MRI.get("DBGMGR_NO_USERS"));
      return;
    }
    Object choice = JOptionPane.showInputDialog(m_frame, MRI.get(pase ? "DBGMGR_SELECT_PASE_USER_LABEL" : "DBGMGR_SELECT_USER_LABEL"),
                                                MRI.get("DBGMGR_SELECT_USER_DIALOG_TITLE"), JOptionPane.PLAIN_MESSAGE,
                                                null, users.toArray(), users.get(0));
    if (choice != null)
    {
      // Split at the first '@' back into user and system.
      String[] userAtSystem = choice.toString().split("@", 2);
      startDebug(userAtSystem[1], userAtSystem[0], "", pase);
    }
  }

  /**
   * Opens a debugger window for the user on the system, attached to the job ("" for none).
   */
  public Desktop startDebug(String system, String user, String job, boolean pase)
  {
    logMessage(MRI.get(pase ? "DBGMGR_STARTING_PASE_DEBUGGER" : "DBGMGR_STARTING_DEBUGGER"));
    // Same key graphicalDebug looks up; an existing window with this key is closed before the new
    // one replaces it.
    String key = system + "/" + user + "/" + job;
    Desktop old = m_desktops.remove(key);
    if (old != null)
      old.close();
    // The Desktop's close callback drops its key from the map.
    Desktop desktop = new Desktop(system, user, job, pase, () -> m_desktops.remove(key));
    m_desktops.put(key, desktop);
    return desktop;
  }

  /**
   * STRDBG or ENDDBG issued on the system for the user from a job: logs it, shows the job in the
   * user's row and opens or ends the debug session on it.
   */
  public void graphicalDebug(String system, String user, String job, boolean start)
  {
    logMessage(MessageFormat.format(MRI.get(start ? "DBGMGR_START_DEBUG_ISSUED_FMT" : "DBGMGR_END_DEBUG_ISSUED_FMT"), job));
    int row = findRow(system, user);
    // The DEBUG column shows the job while debugging and is cleared on end.
    if (row >= 0)
      m_rows.setValueAt(start ? job : "", row, DEBUG);
    if (start)
      startDebug(system, user, job, false);
    else
    {
      // Ending needs the exact system, user and job of the window that start opened; otherwise
      // nothing happens.
      Desktop desktop = m_desktops.get(system + "/" + user + "/" + job);
      if (desktop != null)
        desktop.endDebug();
    }
  }

  // Asks for an action's key, the source font and the double-click delay.
  private void preferences()
  {
    JComboBox<String> actions = new JComboBox<>();
    m_actionGroup.getActions().forEach(action -> actions.addItem(action.getKey()));
    JTextField key = new JTextField();
    actions.addActionListener(e -> {
      KeyStroke keyStroke = m_actionGroup.getAction((String) actions.getSelectedItem()).getKeyStroke();
      // Dropping "pressed " makes the text read like "ctrl F", which KeyStroke.getKeyStroke can
      // parse back when applied.
      key.setText(keyStroke == null ? "" : keyStroke.toString().replace("pressed ", ""));
    });
    // Selecting index 0 after the listener is attached fires it, so the key field starts filled.
    actions.setSelectedIndex(0);
    Font font = m_settingsMgr.m_srcFont;
    JComboBox<String> family = new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    family.setSelectedItem(font.getFamily());
    // Font size ranges 6 to 72; the delay 100 to 2000 in steps of 50, both starting from the
    // current settings.
    JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 6, 72, 1));
    JSpinner delay = new JSpinner(new SpinnerNumberModel(m_settingsMgr.m_srcDblClick, 100, 2000, 50));
    JPanel panel = new JPanel(new GridLayout(5, 2, 5, 5));
    String[] labels = { "DBGMGR_ACTION_LABEL", "DBGMGR_KEY_LABEL", "DBGMGR_FONT_LABEL", "DBGMGR_FONT_SIZE_LABEL",
                        "DBGMGR_DOUBLE_CLICK_LABEL" };
    JComponent[] fields = { actions, key, family, size, delay };
    for (int i = 0; i < fields.length; i++)
    {
      panel.add(Util.getAccessibleLabel(MRI.get(labels[i])));
      panel.add(fields[i]);
      // Each pass adds a label then a field, so component 2*i is this pass's label; for i = 1 that
      // is the key label.
      Util.setAccessible(fields[i], (JLabel) panel.getComponent(2 * i));
    }
    // getKeyStroke yields null for text it cannot parse, which setPreferences turns into no key
    // for the action.
    if (JOptionPane.showConfirmDialog(m_frame, panel, Util.getText(MRI.get("DBGMGR_PREFERENCES_MENU")),
                                      JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
      setPreferences((String) actions.getSelectedItem(), KeyStroke.getKeyStroke(key.getText()),
                     new Font((String) family.getSelectedItem(), Font.PLAIN, (Integer) size.getValue()),
                     (Integer) delay.getValue());
  }

  /**
   * Applies the preferences and tells every window what changed: keys, fonts or the general
   * settings. A key that is not valid (null) takes the action's key away.
   */
  public void setPreferences(String actionKey, KeyStroke keyStroke, Font font, int doubleClick)
  {
    // type collects one flag per changed setting, so a single event carries them all, and none is
    // fired when nothing changed.
    int type = 0;
    Action action = m_actionGroup.getAction(actionKey);
    // Objects.equals also covers an action with no key on either side.
    if (!Objects.equals(action.getKeyStroke(), keyStroke))
    {
      action.setKeyStroke(keyStroke);
      type |= SettingsEvent.KEYS;
    }
    if (!font.equals(m_settingsMgr.m_srcFont))
    {
      // Stored as a FontUIResource; the next call compares against it with equals.
      m_settingsMgr.m_srcFont = new FontUIResource(font);
      type |= SettingsEvent.FONTS;
    }
    if (doubleClick != m_settingsMgr.m_srcDblClick)
    {
      m_settingsMgr.m_srcDblClick = doubleClick;
      type |= SettingsEvent.GENERAL;
    }
    if (type != 0)
      m_settingsMgr.fireSettingsEvent(type);
  }

  private void help()
  {
    Desktop.showHelp(m_frame, "dbgmgr");
  }

  private void about()
  {
    JOptionPane.showMessageDialog(m_frame, MRI.get("DBGMGR_ABOUT_TEXT"), Util.getText(MRI.get("DBGMGR_ABOUT_MENU")),
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  // Closes the window and every connection.
  private void close()
  {
    // Links close before the map is cleared; their close handlers run later on the Swing thread
    // and find nothing to mark.
    m_menubar.cleanUp();
    for (CommLink link : m_links.values())
      link.close();
    m_links.clear();
    // A copy is walked because each Desktop's close callback removes its entry from m_desktops.
    for (Desktop desktop : new ArrayList<>(m_desktops.values()))
      desktop.close();
    m_frame.dispose();
  }
}
