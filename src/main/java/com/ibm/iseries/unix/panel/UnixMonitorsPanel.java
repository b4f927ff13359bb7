/*
 * Adds a read-only text area below the monitors tree in a vertical split and fills it with each
 * monitored variable's bounds text in a fixed-pitch font. The text is rebuilt from the event's
 * descriptors when variables arrive, and from the tree's top-level nodes when a monitor is created
 * or deleted. Monitors read back from a saved environment get view ids built here; fixCount tracks
 * how many may still differ from the ids in later variable events, and variablesAvailable adopts
 * those ids. copy relies on canDoCopy having run first.
 */
package com.ibm.iseries.unix.panel;

import com.ibm.iseries.debug.MonitorDescriptor;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.event.VariableEvent;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugFile;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.KeyboardFocusManager;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

public class UnixMonitorsPanel extends MonitorsPanel
{

  private JSplitPane splitPane;

  private JScrollPane scrollPane;

  private MonitorText textArea = new MonitorText(this);

  /**
   * Set by openEnvironment and decremented each time variablesAvailable adopts a new view id;
   * while it is zero no ids are compared.
   */
  private int fixCount;

  private boolean    copyText;

  public UnixMonitorsPanel()
  {
    super();

    scrollPane = new JScrollPane(textArea);
    // The tree pane sits on top and the text below; the half-way divider is overwritten by
    // restoreSettings.
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getMonitorPane(),
                               scrollPane);

    splitPane.setDividerLocation(0.5);
    splitPane.setOneTouchExpandable(true);

    textArea.addMouseListener(this);
    scrollPane.getViewport().addMouseListener(this);
    textArea.addFocusListener(this);
    scrollPane.getViewport().addFocusListener(this);

    Util.setAccessible(textArea, m_name);
    Util.setOrientation(scrollPane);
  }

  /**
   * Once the last monitor is gone the text is cleared and id matching stops; otherwise the text is
   * rebuilt from the remaining tree nodes.
   */
  public void deleteMonitor()
  {
    super.deleteMonitor();

    if (getMonitorCount() == 0)
    {
      textArea.setText("");
      fixCount = 0;
    }
    else
      formatMonitors();
  }

  public void deleteAllMonitors()
  {
    super.deleteAllMonitors();
    textArea.setText("");
    fixCount = 0;
  }

  /**
   * Two, matching the two column ids isValidColId accepts.
   */
  protected int maxColCount()
  {
    return 2;
  }

  // Only the address (0) and watch (5) columns are used here
  protected boolean isValidColId(int colId)
  {
    return colId == 0 || colId == 5;
  }

  protected String getColumnNameFromId(int colId)
  {
    // Any id other than 0 or 5 gets an empty name.
    switch (colId)
    {
    case 0:
      return MRI.get("DBG_ADDRESS");

    case 5:
      return MRI.get("DBG_WATCH");

    default:
      return "";
    }
  }

  public void saveSettings()
  {
    super.saveSettings();
    m_userCfg.setInt("monitorsDiv", splitPane.getDividerLocation());
  }

  public void restoreSettings()
  {
    super.restoreSettings();

    // Falls back to a divider 100 pixels from the top when no location was saved.
    int div = m_userCfg.getInt("monitorsDiv", 100);
    splitPane.setDividerLocation(div);
  }

  protected void lookAndFeelModifications()
  {
    super.lookAndFeelModifications();
    textArea.setFont(SettingsManager.getFixedPitchFont());
  }

  public void init(DebugContext ctxt, TabbedPane tabPane)
  {
    super.init(ctxt, tabPane);
  }

  /**
   * The references are nulled before super.cleanUp, so nothing may use them after this.
   */
  public void cleanUp()
  {
    textArea.removeFocusListener(this);
    scrollPane.getViewport().removeFocusListener(this);
    splitPane = null;
    scrollPane = null;
    textArea = null;
    super.cleanUp();
  }

  public JComponent getComponent()
  {
    return splitPane;
  }

  public void clear(boolean erase)
  {
    super.clear(erase);
    textArea.setText("");
  }

  public boolean canDoColumns()
  {
    return false;
  }

  /**
   * Stores in copyText which source copy() will use, so copy() depends on this being called first.
   * Selected text in the focused area takes priority over the tree. The permanent focus owner is
   * asked, because an open context menu holds a temporary focus.
   */
  public boolean canDoCopy()
  {
    if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == textArea)
    {
      copyText = textArea.getSelectedText() != null;
      return copyText;
    }
    else
    {
      copyText = false;
      return super.canDoCopy();
    }
  }

  /**
   * Uses the source chosen by the last canDoCopy call.
   */
  public void copy()
  {
    if (copyText)
      textArea.copy();
    else
      super.copy();
  }

  /**
   * Reads a count and then, for each monitor, the name, module, line, routine, library, element
   * count and type, in that order. When both orig and fixed are non-empty, a name equal to orig is
   * replaced by fixed. The view id is the name, quoted if it contains a space, followed by module,
   * line, routine and 0. Example: "my var", M, 12, R gives "\"my var\" M 12 R 0". It returns the
   * count read.
   */
  public int openEnvironment(DebugFile environment, String orig, String fixed)
    throws IOException
  {
    boolean fix = orig.length() > 0 && fixed.length() > 0;
    int count = environment.readInt();

    fixCount = 0;

    for (int i = 0; i < count; i++)
    {
      String varName = environment.readString();
      String module = environment.readString();
      int lineNum = environment.readInt();
      String routine = environment.readString();
      String library = environment.readString();
      int noElements = environment.readInt();
      int varType = environment.readInt();

      if (fix && varName.equals(orig))
        varName = fixed;

      MonitorDescriptor d = new MonitorDescriptor(noElements, varName, module,
                                                  lineNum, routine, library,
                                                  varType);
      String viewId;

      if (varName.indexOf(' ') >= 0)
        viewId = "\"" + varName + "\" " + module + " " + lineNum + " " +
          routine + " " + 0;
      else
        viewId = varName + " " + module + " " + lineNum + " " + routine +
          " " + 0;

      d.setViewId(viewId);

      m_monitors.add(d);

      VariableDescriptor vd = new VariableDescriptor(d.getViewId(),
                                                     d.getLineNum(),
                                                     d.getName(),
                                                     d.getName(),
                                                     d.getVarType());

      insertVariableNode(m_root, vd, i, true);
      fixCount++;

    }

    // The tree is reloaded only when nodes were inserted.
    if (count > 0)
      m_treeModel.reload();

    return count;
  }

  /**
   * Pairs event descriptor i with stored monitor i by position. When the ids differ, the tree node
   * is updated under its old id, the monitor takes the new id, and fixCount drops. This runs
   * before super.variablesAvailable, so the nodes already carry the new ids. The text is then
   * rebuilt from every descriptor in the event.
   */
  public void variablesAvailable(VariableEvent event)
  {
    StringBuffer text = new StringBuffer(500);
    int count = event.getDescriptorCount();

    if (fixCount > 0)
    {
      for (int i = 0; i < count; i++)
      {
        VariableDescriptor vd = event.getDescriptorAt(i);
        MonitorDescriptor md = m_monitors.get(i);

        if (!md.getViewId().equals(vd.getViewId()))
        {
          updateVariableNode(vd, md.getViewId());
          md.setViewId(vd.getViewId());
          fixCount--;
        }
      }
    }

    super.variablesAvailable(event);

    for (int i = 0; i < count; i++)
      formatMonitor(text, event.getDescriptorAt(i));

    textArea.setText(text.toString());
  }

  public void monitorCreated(VariableEvent event)
  {
    super.monitorCreated(event);
    formatMonitors();
  }

  /**
   * Walks only the root's direct children, so each monitor contributes its top-level bounds text.
   */
  private void formatMonitors()
  {
    StringBuffer monitors = new StringBuffer(500);
    VariableDescriptor descriptor;
    DefaultMutableTreeNode node;

    int count = m_root.getChildCount();

    for (int i = 0; i < count; i++)
    {
      node = (DefaultMutableTreeNode) m_root.getChildAt(i);
      descriptor = (VariableDescriptor) node.getUserObject();
      formatMonitor(monitors, descriptor);
    }

    textArea.setText(monitors.toString());
  }

  /**
   * Empty bounds add nothing. Bounds of up to 100 characters go on a line of their own. Longer
   * ones form a paragraph, with a blank line before it when the previous text ended a line that
   * was not already blank, and a blank line after it. Example: after "a\n", 150 characters of
   * bounds add "\n", the bounds, then "\n\n".
   */
  private void formatMonitor(StringBuffer text,
                             VariableDescriptor descriptor)
  {
    String bounds = descriptor.getBounds().trim();
    int len = bounds.length();

    int pos = text.length();

    if (len > 0)
    {
      if (bounds.length() > 100)
      {
        if (pos > 1 && text.charAt(pos - 1) == '\n' &&
            text.charAt(pos - 2) != '\n')
          text.append('\n');

        text.append(bounds);

        if (bounds.charAt(len - 1) != '\n')
          text.append('\n');
        text.append('\n');
      }
      else
      {
        text.append(bounds);

        if (bounds.charAt(len - 1) != '\n')
          text.append('\n');
      }
    }
  }

  public static class MonitorText extends JTextArea
  {
	  
    private final UnixMonitorsPanel	owner;

    public MonitorText(UnixMonitorsPanel owner)
    {
      this.owner = owner;
      setEditable(false);
      setLineWrap(true);
    }

    public void clear()
    {
      setText("");
    }

    /**
     * Returning false leaves Tab to move focus out of the area rather than being handled inside
     * it.
     */
    public boolean isManagingFocus()
    {
      return false;
    }

    /**
     * A look-and-feel update resets the font, so the fixed-pitch font is applied again.
     */
    public void updateUI()
    {
      super.updateUI();
      setFont(SettingsManager.getFixedPitchFont());
    }

  }

}
