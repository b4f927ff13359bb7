package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.BreakpointDescriptor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * The actions of one window by key, and the line breakpoint context the breakpoint actions act on.
 */
public class ActionGroup
{
  private Map<String, Action> m_actions = new LinkedHashMap<>();
  private BreakpointDescriptor m_lnBrk;

  public void add(Action action)
  {
    m_actions.put(action.getKey(), action);
  }

  // Adds an action whose text is looked up by its key.
  public void add(String key, String textKey, KeyStroke keyStroke, Runnable body)
  {
    add(new Action(key, MRI.get(textKey), keyStroke, body));
  }

  public Action getAction(String key)
  {
    return m_actions.get(key);
  }

  public Collection<Action> getActions()
  {
    return m_actions.values();
  }

  public void enableAction(String key, boolean enable)
  {
    Action action = m_actions.get(key);
    if (action != null)
      action.setEnabled(enable);
  }

  // The copy action works on a selection.
  public void enableSelectionActions(boolean enable)
  {
    enableAction("copy", enable);
  }

  public void clearLnBrkContext()
  {
    m_lnBrk = null;
  }

  public void setLnBrkContext(String viewId, int lineNum, BreakpointDescriptor descriptor)
  {
    m_lnBrk = new BreakpointDescriptor();
    m_lnBrk.setViewId(viewId);
    m_lnBrk.setLineNum(lineNum);
    m_lnBrk.setGroupId(descriptor.getGroupId());
    m_lnBrk.setState(descriptor.getState());
  }

  public BreakpointDescriptor getLnBrkContext()
  {
    return m_lnBrk;
  }
}
