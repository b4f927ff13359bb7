/*
 * Shows server-side monitors as a tree and keeps a descriptor for each one. init picks the
 * columns, registers the monitor actions in the shared action group, builds the context menu and
 * listens to varmgr and lafmgr; cleanUp removes those listeners. Adding a monitor only sends a
 * request. The server's answer comes back as a variable event, which monitorCreated turns into a
 * descriptor plus a child of m_root, and later events update or refresh those nodes by view id.
 * Subclasses choose and name the columns and read saved environments.
 */
package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.DebugConstants;
import com.ibm.iseries.debug.MonitorDescriptor;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.event.VariableEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.listener.VariableListener;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.request.Request;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.Config;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugFile;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tab of monitored expressions: a tree with one node per monitor, showing its value and the
 * columns the subclass chooses. Values are asked of the server again after every command.
 */
public abstract class MonitorsPanel extends TabPanel
       implements MouseListener, VariableListener, LAFListener, DebugConstants
{
  public static final String KEY = "monitors";

  /**
   * Every cell, in the header and in the rows, is this many pixels wide, which keeps the column
   * names above their values.
   */
  private static final int COL_WIDTH = 160;

  protected DefaultMutableTreeNode m_root = new DefaultMutableTreeNode();
  protected DefaultTreeModel m_treeModel = new DefaultTreeModel(m_root);
  /**
   * The i-th child of m_root and the i-th entry here describe the same monitor. deleteMonitor
   * removes both by one index, and monitorCreated and deleteAllMonitors change both together.
   */
  protected List<MonitorDescriptor> m_monitors = new ArrayList<>();
  protected Config m_userCfg;

  private JTree m_tree = new JTree(m_treeModel);
  private JPanel m_monitorPane = new JPanel(new BorderLayout());
  /**
   * Ids of the columns shown after the expression, in ascending order, filled by init.
   */
  private List<Integer> m_colIds = new ArrayList<>();
  private ContextMenu m_contextMenu;

  public MonitorsPanel()
  {
    super(MRI.get("DBG_MONITORS"), null);
    m_tree.setRootVisible(false);
    m_tree.setShowsRootHandles(true);
    // A fresh row is built for each painted node. The cast needs every user object to be a
    // VariableDescriptor or null; a null one, such as the hidden root's, renders as an empty first
    // cell followed by the column names.
    m_tree.setCellRenderer((tree, value, selected, expanded, leaf, row, focus) -> {
      Object item = ((DefaultMutableTreeNode) value).getUserObject();
      JPanel cells = columns(item == null ? "" : item.toString(), (VariableDescriptor) item);
      // A row is opaque only while selected, so only the selected row paints its background.
      cells.setOpaque(selected);
      return cells;
    });
    m_tree.addMouseListener(this);
    m_tree.addFocusListener(this);
    m_monitorPane.add(new JScrollPane(m_tree), BorderLayout.CENTER);
    Util.setAccessible(m_tree, m_name);
  }

  // A row of fixed-width cells: the first text, then the descriptor's column values (their names
  // for no descriptor).
  private JPanel columns(String first, VariableDescriptor descriptor)
  {
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    List<String> texts = new ArrayList<>();
    texts.add(first);
    // A null descriptor marks the header row, which shows column names instead of values.
    for (int colId : m_colIds)
      texts.add(descriptor == null ? getColumnNameFromId(colId) : descriptor.getColumn(colId));
    for (String text : texts)
    {
      JLabel label = new JLabel(text);
      label.setPreferredSize(new Dimension(COL_WIDTH, label.getPreferredSize().height));
      row.add(label);
    }
    return row;
  }

  protected abstract int maxColCount();

  protected abstract boolean isValidColId(int colId);

  protected abstract String getColumnNameFromId(int colId);

  public JComponent getMonitorPane()
  {
    return m_monitorPane;
  }

  /**
   * Labels the columns, builds the context menu, adds the monitor actions and restores the settings.
   */
  public void init(DebugContext ctxt, TabbedPane tabPane)
  {
    super.init(ctxt, tabPane);
    m_userCfg = ctxt.getUserConfig();
    // Scans ids 0 to 31 and keeps the first valid ones up to maxColCount; for example, a limit of
    // 2 with valid ids 3, 5 and 9 keeps 3 and 5.
    for (int colId = 0; m_colIds.size() < maxColCount() && colId < 32; colId++)
      if (isValidColId(colId))
        m_colIds.add(colId);
    // The header row comes from the same columns method as the tree rows, so the widths match.
    m_monitorPane.add(columns(MRI.get("DBG_EXPRESSION"), null), BorderLayout.NORTH);
    ActionGroup group = ctxt.getActionGroup();

    // The context menu's init looks these actions up by key, so they are added before
    // lookAndFeelModifications builds the menu.
    group.add("addmon", "DBG_ADD_MONITOR_MENU", null, this::askAddMonitor);
    group.add("delmon", "DBG_DELETE_MONITOR_MENU", null, this::deleteMonitor);
    group.add("delallmon", "DBG_DELETE_ALL_MONITORS_MENU", null, this::deleteAllMonitors);
    group.add("saveenv", "DBG_SAVE_ENVIRONMENT_MENU", null, () -> environment(true));
    group.add("openenv", "DBG_OPEN_ENVIRONMENT_MENU", null, () -> environment(false));
    lookAndFeelModifications();
    restoreSettings();
    ctxt.getManager("varmgr").addListener(this);
    ctxt.getManager("lafmgr").addListener(this);
  }

  protected void lookAndFeelModifications()
  {
    // The config value names the menu class to load, and a new menu is made on each look and feel
    // change.
    m_contextMenu = (ContextMenu) Util.loadObject(m_ctxt.getConfig().getString("monitorsContextMenu", null));
    m_contextMenu.init(m_ctxt.getActionGroup());
  }

  public void lookAndFeelChanged(LAFEvent event)
  {
    lookAndFeelModifications();
  }

  public void cleanUp()
  {
    m_ctxt.getManager("varmgr").removeListener(this);
    m_ctxt.getManager("lafmgr").removeListener(this);
    m_tree.removeMouseListener(this);
    m_tree.removeFocusListener(this);
    m_contextMenu = null;
    super.cleanUp();
  }

  public String getKey()
  {
    return KEY;
  }

  public JComponent getComponent()
  {
    return m_monitorPane;
  }

  public String getHelpId()
  {
    return "dbgmonitors_p";
  }

  // The tree itself keeps no settings; subclasses add theirs to m_userCfg.
  public void saveSettings()
  {
  }

  public void restoreSettings()
  {
  }

  public void clear(boolean erase)
  {
    // erase plays no part: clearing drops every monitor.
    deleteAllMonitors();
  }

  public int getMonitorCount()
  {
    return m_monitors.size();
  }

  private void askAddMonitor()
  {
    // A null answer means the dialog was cancelled.
    String expression = JOptionPane.showInputDialog(m_monitorPane, MRI.get("DBG_EXPRESSION"));
    if (expression != null)
      addMonitor(expression);
  }

  // Asks the server to monitor the expression at the context line.
  public void addMonitor(String expression)
  {
    ContextManager ctxtMgr = (ContextManager) m_ctxt.getManager("ctxtmgr");
    // A blank expression sends nothing. No node is added here: the monitor appears when the server
    // answers with an "add" variables packet, which arrives as a type 2 event and reaches
    // monitorCreated.
    if (expression.trim().length() > 0)
      m_ctxt.sendRequest(new Request(REQ_MONITOR, "add", ctxtMgr.getContextViewId(),
                                     Integer.toString(ctxtMgr.getContextLineNum()), expression.trim()));
  }

  // Deletes the selected monitor.
  public void deleteMonitor()
  {
    TreePath path = m_tree.getSelectionPath();
    // getIndex gives -1 when nothing is selected or the node is not a direct child of m_root, and
    // then nothing is deleted.
    int index = path == null ? -1 : m_root.getIndex((DefaultMutableTreeNode) path.getLastPathComponent());
    if (index >= 0)
    {
      // The node is kept before removal because the model event must name it.
      Object node = m_root.getChildAt(index);
      m_root.remove(index);
      m_monitors.remove(index);
      m_treeModel.nodesWereRemoved(m_root, new int[] { index }, new Object[] { node });
    }
  }

  public void deleteAllMonitors()
  {
    m_root.removeAllChildren();
    m_monitors.clear();
    // reload tells the tree that its whole structure changed.
    m_treeModel.reload();
  }

  // Adds a node for the variable; a quiet insert leaves telling the tree to the caller.
  protected void insertVariableNode(DefaultMutableTreeNode parent, VariableDescriptor descriptor, int index,
                                    boolean quiet)
  {
    // Passing false for allowsChildren makes the node a leaf.
    parent.insert(new DefaultMutableTreeNode(descriptor, false), index);
    // A quiet insert fires no model event, so the caller must report the change itself, for
    // example with reload.
    if (!quiet)
    {
      m_treeModel.nodesWereInserted(parent, new int[] { index });
      m_tree.expandPath(new TreePath(parent.getPath()));
    }
  }

  // Shows the variable in the node that showed the view id.
  protected void updateVariableNode(VariableDescriptor descriptor, String viewId)
  {
    for (int i = 0; i < m_root.getChildCount(); i++)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) m_root.getChildAt(i);
      // Every child whose current descriptor has this view id is updated, so duplicates all
      // change; a view id with no node is ignored.
      if (((VariableDescriptor) node.getUserObject()).getViewId().equals(viewId))
      {
        node.setUserObject(descriptor);
        m_treeModel.nodeChanged(node);
      }
    }
  }

  /**
   * Type 1: new values arrived. Type 2: the server created monitors. Type 4: a command ran, so
   * the values are asked again.
   */
  public void variableChanged(VariableEvent event)
  {
    switch (event.getType())
    {
    case 1:
      variablesAvailable(event);
      break;
    case 2:
      monitorCreated(event);
      break;
    case 4:
      refresh();
      break;
    default:
      break;
    }
  }

  private void refresh()
  {
    // With no monitors, no request is sent.
    if (m_monitors.isEmpty())
      return;
    // The request is "refresh" followed by each monitor's view id in list order. Answers whose
    // field 0 is not "add" come back as type 1 and go through variablesAvailable.
    List<String> fields = new ArrayList<>();
    fields.add("refresh");
    for (MonitorDescriptor monitor : m_monitors)
      fields.add(monitor.getViewId());
    m_ctxt.sendRequest(new Request(REQ_MONITOR, fields.toArray(new String[0])));
  }

  public void variablesAvailable(VariableEvent event)
  {
    for (int i = 0; i < event.getDescriptorCount(); i++)
      updateVariableNode(event.getDescriptorAt(i), event.getDescriptorAt(i).getViewId());
  }

  /**
   * Adds a monitor per descriptor. Its view id is "name module line routine 0", the name quoted
   * when it holds a space.
   */
  public void monitorCreated(VariableEvent event)
  {
    for (int i = 0; i < event.getDescriptorCount(); i++)
    {
      VariableDescriptor vd = event.getDescriptorAt(i);
      String viewId = vd.getViewId();
      // Skips the name plus one space, or the name plus two quotes and a space when it is quoted.
      // For name x and view id "x MOD 12 RTN 0", substring(2) leaves "MOD 12 RTN 0", so fields[0]
      // is MOD and fields[2] is RTN. For the name a b, quoted in the view id, 3 + 3 skips six
      // characters. The line number comes from the descriptor, not from fields[1].
      String[] fields = viewId.substring(vd.getName().length() + (viewId.startsWith("\"") ? 3 : 1)).split(" ");
      MonitorDescriptor md = new MonitorDescriptor(1, vd.getName(), fields[0], vd.getLineNum(), fields[2], "",
                                                   vd.getVarType());
      md.setViewId(viewId);
      m_monitors.add(md);
      // Appending at the end keeps each node's index equal to its list index.
      insertVariableNode(m_root, vd, m_root.getChildCount(), false);
    }
  }

  // Writes the monitors in the order openEnvironment reads them.
  public void saveEnvironment(DebugFile environment) throws IOException
  {
    // The count comes first, then seven values per monitor; a subclass's openEnvironment must read
    // them back in exactly this order.
    environment.writeInt(m_monitors.size());
    for (MonitorDescriptor d : m_monitors)
    {
      environment.writeString(d.getName());
      environment.writeString(d.getModule());
      environment.writeInt(d.getLineNum());
      environment.writeString(d.getRoutine());
      environment.writeString(d.getLibrary());
      environment.writeInt(d.getNoElements());
      environment.writeInt(d.getVarType());
    }
  }

  public abstract int openEnvironment(DebugFile environment, String orig, String fixed) throws IOException;

  // Saves the monitors to, or opens them from, a file the user picks; opened ones are refreshed.
  private void environment(boolean save)
  {
    JFileChooser chooser = new JFileChooser();
    int answer = save ? chooser.showSaveDialog(m_monitorPane) : chooser.showOpenDialog(m_monitorPane);
    if (answer == JFileChooser.APPROVE_OPTION)
      environment(chooser.getSelectedFile(), save);
  }

  public void environment(File file, boolean save)
  {
    // try-with-resources closes the file on both paths, and any IOException, including one from
    // opening the file, goes to the message line.
    try (DebugFile environment = new DebugFile(file, save))
    {
      if (save)
        saveEnvironment(environment);
      else
      {
        // Opening replaces the current monitors, and refresh then asks for values of whatever
        // openEnvironment left in m_monitors.
        deleteAllMonitors();
        openEnvironment(environment, "", "");
        refresh();
      }
    }
    catch (IOException e)
    {
      m_ctxt.setMessage(e.toString());
    }
  }

  // Copy is enabled while this panel is active and canDoCopy finds something selected.
  public void setActivePanel(boolean active)
  {
    // Copy is turned off whenever the panel stops being active.
    m_ctxt.enableAction("copy", active && canDoCopy());
  }

  public boolean canDoCopy()
  {
    return !m_tree.isSelectionEmpty();
  }

  public void copy()
  {
    // Needs a selection, which the Copy enablement here ties to canDoCopy; it copies the toString
    // text of the node's user object.
    Object item = ((DefaultMutableTreeNode) m_tree.getSelectionPath().getLastPathComponent()).getUserObject();
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(item.toString()), null);
  }

  private void handlePopupMenu(MouseEvent event)
  {
    // Both press and release call this, because platforms differ on which of the two is the popup
    // trigger.
    if (event.isPopupTrigger())
      m_contextMenu.show((Component) event.getSource(), event.getX(), event.getY());
  }

  // A press or release may change what is selected, so Copy is set again.
  public void mousePressed(MouseEvent event)
  {
    // A press makes this the active panel before Copy is set again.
    m_ctxt.setActivePanel(this);
    m_ctxt.enableAction("copy", canDoCopy());
    handlePopupMenu(event);
  }

  public void mouseReleased(MouseEvent event)
  {
    m_ctxt.enableAction("copy", canDoCopy());
    handlePopupMenu(event);
  }

  public void mouseClicked(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }
}
