package com.ibm.iseries.debug;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The breakpoint mark of the source gutter: a disc in the group's colour, filled when enabled,
 * an outline with a bar when disabled.
 */
public class BreakpointIcon
{
  private int m_size;
  private boolean m_gradient;

  public BreakpointIcon(int size)
  {
    m_size = size;
  }

  public void setSize(int size)
  {
    m_size = size;
  }

  public void setGradient(boolean gradient)
  {
    m_gradient = gradient;
  }

  public void paint(boolean enabled, Color color, Graphics g, int x, int y)
  {
    Graphics2D g2 = (Graphics2D) g.create();
    if (m_gradient)
      g2.setPaint(new GradientPaint(x, y, Color.WHITE, x + m_size, y + m_size, color));
    else
      g2.setColor(color);
    if (enabled)
      g2.fillOval(x, y, m_size, m_size);
    else
    {
      g2.drawOval(x, y, m_size - 1, m_size - 1);
      g2.drawLine(x + 2, y + m_size / 2, x + m_size - 3, y + m_size / 2);
    }
    g2.dispose();
  }
}
