/*
 * Stores the current stop position in both the source and disassembly views and notifies
 * ContextListener listeners. setContext fires type 1 after all four fields are set; endContext
 * clears both view ids and fires type 4.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.listener.ContextListener;

/**
 * Where the program stopped: a line of the source view and of the disassembly view.
 */
public class ContextManager extends Manager
{
  private String m_viewId = "";
  private int m_lineNum;
  private String m_asmViewId = "";
  private int m_asmLineNum;

  public String getContextViewId()
  {
    return m_viewId;
  }

  public int getContextLineNum()
  {
    return m_lineNum;
  }

  public String getAsmContextViewId()
  {
    return m_asmViewId;
  }

  public int getAsmContextLineNum()
  {
    return m_asmLineNum;
  }

  public void setContext(String viewId, int lineNum, String asmViewId, int asmLineNum)
  {
    m_viewId = viewId;
    m_lineNum = lineNum;
    m_asmViewId = asmViewId;
    m_asmLineNum = asmLineNum;
    // The fields are set before the event fires, so listeners that read the getters see the new
    // position.
    fireContextEvent(1);
  }

  public void endContext()
  {
    // The line numbers keep their old values; only the empty view ids show that no context exists.
    m_viewId = "";
    m_asmViewId = "";
    fireContextEvent(4);
  }

  private void fireContextEvent(int type)
  {
    ContextEvent event = new ContextEvent(this, type);
    fire((ContextListener l) -> l.contextChanged(event));
  }
}
