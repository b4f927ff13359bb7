package com.ibm.iseries.debug.event;

import com.ibm.iseries.debug.memory.MemoryAddress;

import java.util.EventObject;

/**
 * Lines of a view sent by the server: lines start to end of total, and for a disassembly the
 * address of its first line.
 */
public class SourceViewEvent extends EventObject
{
  private String m_viewId;
  private int m_startLine;
  private int m_totalLines;
  private MemoryAddress m_startAddress;
  private String[] m_lines;

  public SourceViewEvent(Object source, String viewId, int startLine, int totalLines,
                         MemoryAddress startAddress, String[] lines)
  {
    super(source);
    m_viewId = viewId;
    m_startLine = startLine;
    m_totalLines = totalLines;
    m_startAddress = startAddress;
    m_lines = lines;
  }

  public String getViewId()
  {
    return m_viewId;
  }

  public int getStartLineNum()
  {
    return m_startLine;
  }

  public int getEndLineNum()
  {
    return m_startLine + m_lines.length - 1;
  }

  public int getTotalLineCount()
  {
    return m_totalLines;
  }

  public MemoryAddress getStartAddress()
  {
    return m_startAddress;
  }

  public String[] getLines()
  {
    return m_lines;
  }
}
