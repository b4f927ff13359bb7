package com.ibm.iseries.debug.manager;

import java.awt.Color;

/**
 * Breakpoint groups, each drawn in its own colour. New breakpoints join the current group.
 */
public class BreakpointGroupManager extends Manager
{
  private static final Color[] COLORS = { Color.RED, Color.BLUE, Color.GREEN.darker(), Color.ORANGE, Color.MAGENTA };

  private int m_currentGroupId;

  public Color getGroupColor(int groupId)
  {
    return COLORS[groupId % COLORS.length];
  }

  public int getCurrentGroupId()
  {
    return m_currentGroupId;
  }
}
