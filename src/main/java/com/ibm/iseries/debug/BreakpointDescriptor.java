package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.MRI;

import java.text.MessageFormat;

/**
 * A line breakpoint. State 0: not set yet, 1: enabled, 2: disabled.
 */
public class BreakpointDescriptor
{
  private String m_viewId = "";
  private int m_lineNum;
  private int m_groupId;
  private int m_state;

  public String getViewId()
  {
    return m_viewId;
  }

  public void setViewId(String viewId)
  {
    m_viewId = viewId;
  }

  public int getLineNum()
  {
    return m_lineNum;
  }

  public void setLineNum(int lineNum)
  {
    m_lineNum = lineNum;
  }

  public int getGroupId()
  {
    return m_groupId;
  }

  public void setGroupId(int groupId)
  {
    m_groupId = groupId;
  }

  public int getState()
  {
    return m_state;
  }

  public void setState(int state)
  {
    m_state = state;
  }

  public boolean isEnabled()
  {
    return m_state == 1;
  }

  // Line breakpoints set by the user; service entry points are not set in this debugger.
  public boolean isServiceEntryPoint()
  {
    return false;
  }

  public String toString()
  {
    return MessageFormat.format(MRI.get("DBG_BREAKPOINT_FMT"), m_lineNum,
                                MRI.get(isEnabled() ? "DBG_ENABLED" : "DBG_DISABLED"), m_groupId);
  }
}
