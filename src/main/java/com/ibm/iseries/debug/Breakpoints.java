/*
 * Keeps one view's breakpoints in a TreeMap keyed by line number, so iteration runs in ascending
 * line order and adding a second breakpoint on the same line replaces the first.
 */
package com.ibm.iseries.debug;

import java.util.Map;
import java.util.TreeMap;

/**
 * The breakpoints of one view by line.
 */
public class Breakpoints
{
  private Map<Integer, BreakpointDescriptor> m_descriptors = new TreeMap<>();

  public int getCount()
  {
    return m_descriptors.size();
  }

  public BreakpointDescriptor getDescriptor(int lineNum)
  {
    return m_descriptors.get(lineNum);
  }

  public void clear()
  {
    m_descriptors.clear();
  }

  public void add(BreakpointDescriptor descriptor)
  {
    m_descriptors.put(descriptor.getLineNum(), descriptor);
  }
}
