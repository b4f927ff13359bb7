/*
 * Builds and runs one debugger window for a job. The constructor registers the managers in a
 * DebugContext, creates the actions, lays out the source and disassembly panes above the tabs, and
 * connects last. Requests go out through the context over a CommLink, which is started with
 * DebugPacket::new as its packet factory and the context. The managers carry settings, look and
 * feel and context events to the panes. Closing the window runs close, which detaches, cleans up
 * and nulls the context so that a second call returns at once.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.manager.Manager;
import com.ibm.iseries.debug.manager.MemoryManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.VariableManager;
import com.ibm.iseries.debug.packet.DebugPacket;
import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.request.Request;
import com.ibm.iseries.debug.source.DisassemblyPane;
import com.ibm.iseries.debug.source.SourcePane;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugSource;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.DebugManager;
import com.ibm.iseries.unix.panel.UnixMethodsPanel;
import com.ibm.iseries.unix.panel.UnixMonitorsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * The debugger window for a user's job on a system: the program's source above its disassembly,
 * the tabs (console, and for PASE methods and monitors) and a status line. It talks to the system's
 * debug server over its own connection.
 */
public class Desktop extends JFrame
       implements DebugConstants, SettingsListener, LAFListener
{
  /**
   * Holds the managers, sources, action group and link. close sets it to null and returns early
   * when it finds it null.
   */
  private DebugContext m_ctxt = new DebugContext(this);
  /**
   * Stays null if the CommLink constructor throws; in that case close sends no detach request.
   */
  private CommLink m_link;
  private SourcePane m_srcPane;
  private DisassemblyPane m_dsmPane;
  private JSplitPane m_sourceSplit;
  private TabbedPane m_tabs = new TabbedPane(m_ctxt);
  private JLabel m_status = new JLabel(" ");
  /**
   * Run by close after teardown and before dispose.
   */
  private Runnable m_onClose;

  public Desktop(String system, String user, String job, boolean pase, Runnable onClose)
  {
    super(MessageFormat.format(MRI.get("DBG_TITLE_FMT"), MRI.get(pase ? "DBG_PASE_DEBUGGER" : "DBG_SYSTEM_DEBUGGER"),
                               user, system, job));
    m_onClose = onClose;
    // The string keys are how this class finds the managers again, as in endDebug and below. The
    // settings manager comes from the DebugManager rather than being created here, which is why
    // close skips its cleanUp.
    m_ctxt.addManager("ctxtmgr", new ContextManager());
    m_ctxt.addManager("settmgr", DebugManager.instance().getSettingsManager());
    m_ctxt.addManager("varmgr", new VariableManager());
    m_ctxt.addManager("memmgr", new MemoryManager());
    m_ctxt.addManager("pgmmgr", new PgmManager());
    m_ctxt.addManager("brkmgr", new BreakpointManager());
    m_ctxt.addManager("brkgrpmgr", new BreakpointGroupManager());
    m_ctxt.addManager("cursormgr", new Manager());
    m_ctxt.addManager("lafmgr", new LAFManager());
    // Actions must exist before the menus are built, because the View and Help submenus look up
    // "showdsm" and "help" in the action group.
    createActions();

    m_srcPane = new SourcePane(m_ctxt, "", false);
    m_srcPane.setFollowContext(true);
    m_dsmPane = new DisassemblyPane(m_ctxt);
    m_ctxt.addSource(m_srcPane);
    m_ctxt.addSource(m_dsmPane);
    // The source pane starts as the active source, so getActiveViewId and the sync action begin
    // from the source view.
    m_ctxt.setActiveSource(m_srcPane);
    m_sourceSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_srcPane.getComponent(), m_dsmPane.getComponent());
    // A resize weight of 0.6 gives the source pane 60% of any extra height.
    m_sourceSplit.setResizeWeight(0.6);

    m_tabs.addPanel(new ConsolePanel(), m_ctxt);
    // The methods and monitors tabs are added only when the pase flag is set; otherwise the
    // console is the only tab.
    if (pase)
    {
      m_tabs.addPanel(new UnixMethodsPanel(), m_ctxt);
      m_tabs.addPanel(new UnixMonitorsPanel(), m_ctxt);
    }
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_sourceSplit, m_tabs);
    split.setResizeWeight(0.7);
    m_status.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(m_status, BorderLayout.SOUTH);

    Menubar menubar = new Menubar();
    SubMenu view = new SubMenu(MRI.get("DBG_VIEW_MENU"));
    view.addAction(m_ctxt.getActionGroup(), "showdsm");
    SubMenu help = new SubMenu(MRI.get("DBG_HELP_MENU"));
    help.addAction(m_ctxt.getActionGroup(), "help");
    menubar.add(view);
    menubar.add(help);
    setJMenuBar(menubar);
    Util.setOrientation(this);

    m_ctxt.getManager("settmgr").addListener(this);
    m_ctxt.getManager("lafmgr").addListener(this);
    // The frame does nothing on its own when closed; the window listener routes closing through
    // close, so settings are saved and the server is detached before dispose.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent event)
      {
        close();
      }
    });
    // Proportional divider locations are computed from the split's current size, so they are set
    // only after setVisible and validate have given the splits a size.
    setSize(800, 700);
    setVisible(true);
    split.setDividerLocation(0.6);
    validate();
    m_sourceSplit.setDividerLocation(0.6);
    // Connecting comes last, so the status line already exists when a failure message is shown.
    connect(system, user, job, pase);
  }

  // Attaches to the job through the system's debug server; the server answers with the program.
  private void connect(String system, String user, String job, boolean pase)
  {
    try
    {
      m_link = new CommLink(system);
      m_ctxt.setCommLink(m_link);
      // The third argument is called with the not-connected message; the attach request is sent
      // only once start has returned without throwing.
      m_link.start(DebugPacket::new, m_ctxt, () -> setMessage(MRI.get("DBG_NOT_CONNECTED")));
      // An empty string as the last value asks for a normal attach; "pase" asks for a pase attach.
      m_ctxt.sendRequest(new Request(REQ_ATTACH, user, job, pase ? "pase" : ""));
    }
    catch (IOException e)
    {
      setMessage(MRI.get("DBG_NOT_CONNECTED"));
    }
  }

  /**
   * Each action is registered under a short key, with a resource key for its menu text, an
   * optional accelerator and a body.
   */
  private void createActions()
  {
    ActionGroup group = m_ctxt.getActionGroup();
    group.add("clrcon", "DBG_CLEAR_CONSOLE_MENU", null, () -> getPanel(ConsolePanel.KEY).clear(false));
    // Copy and Copy All act on the active tab only when it says it can; with no active tab they do
    // nothing.
    group.add("copy", "DBG_COPY_MENU", null, () -> {
      TabPanel panel = m_ctxt.getActivePanel();
      if (panel != null && panel.canDoCopy())
        panel.copy();
    });
    group.add("copypanel", "DBG_COPY_ALL_MENU", null, () -> {
      TabPanel panel = m_ctxt.getActivePanel();
      if (panel != null && panel.canDoCopyPanel())
        panel.copyPanel();
    });
    group.add("find", "DBG_FIND_MENU", null, () -> {
      TabPanel panel = m_ctxt.getActivePanel();
      // The input dialog appears only when the active panel supports find; cancelling returns null
      // and nothing is searched.
      String text = panel != null && panel.canDoFind() ? JOptionPane.showInputDialog(this, MRI.get("DBG_FIND_LABEL")) : null;
      if (text != null)
        find(panel, text);
    });
    group.add("gometh", "DBG_GO_TO_METHOD_MENU", null, () -> {
      String method = ((UnixMethodsPanel) getPanel(UnixMethodsPanel.KEY)).getSelectedMethod();
      // An empty selected method name sends no request.
      if (method.length() > 0)
        m_ctxt.sendRequest(new Request(REQ_METHOD_LINE, method));
    });
    // The four breakpoint actions share one body and differ only in the operation word, which
    // becomes the first value of REQ_BREAKPOINT.
    addBreakpointAction("abrk", "DBG_ADD_BREAKPOINT_MENU", "add");
    addBreakpointAction("rbrk", "DBG_REMOVE_BREAKPOINT_MENU", "remove");
    addBreakpointAction("ebrk", "DBG_ENABLE_BREAKPOINT_MENU", "enable");
    addBreakpointAction("dbrk", "DBG_DISABLE_BREAKPOINT_MENU", "disable");
    group.add("syncsrc", "DBG_SYNC_MENU", null, () -> {
      // Maps the cursor line of the disassembly when it is the active source, and otherwise that
      // of the source pane; nothing is sent while that pane's view id is empty.
      DebugSource from = m_dsmPane.isActiveSource() ? m_dsmPane : m_srcPane;
      if (from.getViewId().length() > 0)
        m_ctxt.sendRequest(new Request(REQ_MAP_LINE, from.getViewId(), Integer.toString(from.getCursorLineNum())));
    });
    group.add("hidedsm", "DBG_HIDE_DISASSEMBLY", null, () -> showDisassembly(false));
    group.add("showdsm", "DBG_SHOW_DISASSEMBLY_MENU", null, () -> showDisassembly(true));
    // F1 opens help for the active tab, falling back to the console's page when no tab is active.
    group.add("help", "DBG_HELP_PANEL_MENU", KeyStroke.getKeyStroke("F1"), () -> {
      TabPanel panel = m_ctxt.getActivePanel();
      showHelp(this, panel == null ? ConsolePanel.KEY : panel.getHelpId());
    });
  }

  // Asks the server to change the breakpoint of the line the gutter chose.
  private void addBreakpointAction(String key, String textKey, String operation)
  {
    m_ctxt.getActionGroup().add(key, textKey, null, () -> {
      BreakpointDescriptor line = m_ctxt.getActionGroup().getLnBrkContext();
      // A null context means no gutter line was chosen, so nothing is sent.
      if (line != null)
        m_ctxt.sendRequest(new Request(REQ_BREAKPOINT, operation, line.getViewId(), Integer.toString(line.getLineNum())));
    });
  }

  // Finds the text in the panel; the status line tells of a miss.
  public boolean find(TabPanel panel, String text)
  {
    boolean found = panel.find(text);
    if (found)
      clearMessage();
    else
      setMessage(MessageFormat.format(MRI.get("DBG_NOT_FOUND_FMT"), text));
    return found;
  }

  public void showDisassembly(boolean show)
  {
    // Hiding only makes the pane invisible; showing it again puts the divider back at 0.6 of the
    // split's height.
    m_dsmPane.getComponent().setVisible(show);
    if (show)
      m_sourceSplit.setDividerLocation(0.6);
  }

  /**
   * Shows the help page, shipped under com/ibm/iseries/debug/help/, in a window of its own.
   */
  public static JDialog showHelp(Component parent, String helpId)
  {
    JEditorPane page = new JEditorPane();
    page.setEditable(false);
    // getResource returns null when no page exists for the id, and setPage throws IOException on a
    // null URL. For example, an id abc with no page shows "No help page 'abc'."
    java.net.URL url = Desktop.class.getResource("/com/ibm/iseries/debug/help/" + helpId + ".html");
    try
    {
      page.setPage(url);
    }
    catch (IOException e)
    {
      page.setText(MessageFormat.format(MRI.get("DBG_NO_HELP_FMT"), helpId));
    }
    // With a null parent, getFrameForComponent falls back to the shared root frame, so the dialog
    // always has an owner.
    JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(parent), MRI.get("DBG_HELP_TITLE"));
    dialog.getContentPane().add(new JScrollPane(page));
    dialog.setSize(500, 400);
    dialog.setLocationRelativeTo(parent);
    // The dialog is modeless, so showHelp returns while the help window is still open.
    dialog.setVisible(true);
    return dialog;
  }

  public DebugContext getContext()
  {
    return m_ctxt;
  }

  public TabPanel getPanel(String key)
  {
    return m_tabs.getPanel(key);
  }

  public SourcePane getSourcePane()
  {
    return m_srcPane;
  }

  public DisassemblyPane getDisassemblyPane()
  {
    return m_dsmPane;
  }

  // The view of the active source, or the program's source view.
  public String getActiveViewId()
  {
    DebugSource source = m_ctxt.getActiveSource();
    // Falls back to the source pane's view id when no source is active.
    return source != null ? source.getViewId() : m_srcPane.getViewId();
  }

  public void setMessage(String msg)
  {
    m_status.setText(msg);
  }

  public void clearMessage()
  {
    // A single space rather than empty text keeps the label's height, so the status line does not
    // collapse.
    m_status.setText(" ");
  }

  public String getMessage()
  {
    // trim turns the placeholder space back into an empty string.
    return m_status.getText().trim();
  }

  // The program's source follows settings changes through here.
  public void settingsChanged(SettingsEvent event)
  {
    // Only the source pane is told of settings changes; the disassembly pane is not.
    m_srcPane.settingsChanged(event.getType());
  }

  public void lookAndFeelChanged(LAFEvent event)
  {
    m_srcPane.lookAndFeelModifications();
    m_dsmPane.lookAndFeelModifications();
  }

  // The debug session ended: the context is gone.
  public void endDebug()
  {
    ((ContextManager) m_ctxt.getManager("ctxtmgr")).endContext();
  }

  /**
   * Saves the settings, detaches from the server and cleans up every part.
   */
  public void close()
  {
    // After the first close the context is null, so later calls return here.
    if (m_ctxt == null)
      return;
    // Monitor settings are saved only if a panel is registered under MonitorsPanel.KEY; a failed
    // save is ignored.
    TabPanel monitors = getPanel(MonitorsPanel.KEY);
    if (monitors != null)
    {
      ((MonitorsPanel) monitors).saveSettings();
      try
      {
        m_ctxt.getUserConfig().save();
      }
      catch (IOException e)
      {
        // The settings stay as they were
      }
    }
    if (m_link != null)
    {
      // The detach request is sent before the link closes, while it can still be delivered.
      m_ctxt.sendRequest(new Request(REQ_DETACH));
      m_link.close();
    }
    // Because the settings manager is shared, this window only removes itself as a listener and
    // skips its cleanUp below; cleaning it would drop every listener it holds.
    m_ctxt.getManager("settmgr").removeListener(this);
    m_tabs.cleanUp();
    m_dsmPane.cleanUp();
    m_srcPane.cleanUp();
    // Every other manager is cleaned up, which also unhooks the look and feel manager from
    // UIManager.
    m_ctxt.getManagers().forEach((key, manager) -> {
      if (!key.equals("settmgr"))
        manager.cleanUp();
    });
    m_link = null;
    m_ctxt = null;
    m_onClose.run();
    dispose();
  }
}
