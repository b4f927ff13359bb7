/*
 * Maps view ids to their Breakpoints. getBreakpoints creates an empty set on the first request, so
 * it never returns null. fireBreakpointsChanged casts every listener to ChangeListener, so a
 * listener of another kind fails with a ClassCastException.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.Breakpoints;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The breakpoints of each view; its listeners hear when they change.
 */
public class BreakpointManager extends Manager
{
  private Map<String, Breakpoints> m_breakpoints = new HashMap<>();

  public Breakpoints getBreakpoints(String viewId)
  {
    return m_breakpoints.computeIfAbsent(viewId, id -> new Breakpoints());
  }

  public void fireBreakpointsChanged()
  {
    ChangeEvent event = new ChangeEvent(this);
    fire((ChangeListener l) -> l.stateChanged(event));
  }
}
