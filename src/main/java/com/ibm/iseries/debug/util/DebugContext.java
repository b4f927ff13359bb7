package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.listener.CursorListener;
import com.ibm.iseries.debug.manager.Manager;
import com.ibm.iseries.debug.request.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the parts of one debugger window share: its managers, actions, connection, sources and the
 * active panel.
 */
public class DebugContext
{
  private Desktop m_desktop;
  private Map<String, Manager> m_managers = new HashMap<>();
  private ActionGroup m_actionGroup = new ActionGroup();
  private CommLink m_link;
  private Config m_userCfg;
  private TabPanel m_activePanel;
  private DebugSource m_activeSource;
  private List<DebugSource> m_sources = new ArrayList<>();

  public DebugContext(Desktop desktop)
  {
    m_desktop = desktop;
  }

  public Desktop getDesktop()
  {
    return m_desktop;
  }

  public void addManager(String key, Manager manager)
  {
    m_managers.put(key, manager);
  }

  public Manager getManager(String key)
  {
    return m_managers.get(key);
  }

  public Map<String, Manager> getManagers()
  {
    return m_managers;
  }

  public Config getConfig()
  {
    return Config.getProgramConfig();
  }

  // The user's settings, read once per window and saved when it closes.
  public Config getUserConfig()
  {
    if (m_userCfg == null)
      m_userCfg = Config.getUserConfig();
    return m_userCfg;
  }

  public ActionGroup getActionGroup()
  {
    return m_actionGroup;
  }

  public Action getAction(String key)
  {
    return m_actionGroup.getAction(key);
  }

  public void enableAction(String key, boolean enable)
  {
    m_actionGroup.enableAction(key, enable);
  }

  public void setMessage(String msg)
  {
    m_desktop.setMessage(msg);
  }

  public void clearMessage()
  {
    m_desktop.clearMessage();
  }

  public void setCommLink(CommLink link)
  {
    m_link = link;
  }

  // Sends the request; the wait cursor shows until an answer arrives.
  public void sendRequest(Request request)
  {
    getManager("cursormgr").fire((CursorListener l) -> l.postCursor(2));
    try
    {
      request.send(m_link);
    }
    catch (IOException e)
    {
      getManager("cursormgr").fire((CursorListener l) -> l.postCursor(1));
      setMessage(MRI.get("DBG_NOT_CONNECTED"));
    }
  }

  public TabPanel getActivePanel()
  {
    return m_activePanel;
  }

  public void setActivePanel(TabPanel panel)
  {
    if (panel != m_activePanel)
    {
      if (m_activePanel != null)
        m_activePanel.setActivePanel(false);
      m_activePanel = panel;
      panel.setActivePanel(true);
    }
  }

  public void addSource(DebugSource source)
  {
    m_sources.add(source);
  }

  public List<DebugSource> getSources()
  {
    return m_sources;
  }

  public DebugSource getActiveSource()
  {
    return m_activeSource;
  }

  public void setActiveSource(DebugSource source)
  {
    if (source != m_activeSource)
    {
      if (m_activeSource != null)
        m_activeSource.setActiveSource(false);
      m_activeSource = source;
      if (source != null)
        source.setActiveSource(true);
    }
  }

  // Makes the source showing the view active.
  public void setActiveSource(String viewId)
  {
    for (DebugSource source : m_sources)
      if (source.getViewId().equals(viewId))
        setActiveSource(source);
  }

  /**
   * Enables the breakpoint actions that fit a line: add where it has none, remove and disable where
   * it has an enabled one, remove and enable where it has a disabled one.
   */
  public void updateBreakpointActions(BreakpointDescriptor descriptor)
  {
    int state = descriptor == null ? 0 : descriptor.getState();
    enableAction("abrk", descriptor == null);
    enableAction("rbrk", descriptor != null);
    enableAction("dbrk", state == 1);
    enableAction("ebrk", state == 2);
  }

  // No line to act on: every breakpoint action is disabled.
  public void updateBreakpointActions()
  {
    for (String key : new String[] { "abrk", "rbrk", "dbrk", "ebrk" })
      enableAction(key, false);
  }
}
