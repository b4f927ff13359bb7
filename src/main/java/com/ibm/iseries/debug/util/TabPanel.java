package com.ibm.iseries.debug.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A panel shown as a tab of the debugger's TabbedPane. Focus on any of its parts makes it the
 * active panel.
 */
public abstract class TabPanel
       implements FocusListener
{
  protected DebugContext m_ctxt;
  protected String m_name;
  protected boolean m_isLtoR = MRI.isLtoR();
  private ImageIcon m_icon;

  public TabPanel(String name, ImageIcon icon)
  {
    m_name = Util.getText(name);
    m_icon = icon;
  }

  public void init(DebugContext ctxt, TabbedPane tabPane)
  {
    m_ctxt = ctxt;
  }

  public void cleanUp()
  {
    m_ctxt = null;
  }

  public abstract String getKey();

  public abstract JComponent getComponent();

  public abstract String getHelpId();

  public abstract void clear(boolean erase);

  public String getTabText()
  {
    return m_name;
  }

  public ImageIcon getIcon()
  {
    return m_icon;
  }

  // Subclasses enable the actions that fit the panel while it is active.
  public void setActivePanel(boolean active)
  {
  }

  public boolean canDoCopy()
  {
    return false;
  }

  public void copy()
  {
  }

  public boolean canDoCopyPanel()
  {
    return false;
  }

  public void copyPanel()
  {
  }

  public boolean canDoFind()
  {
    return false;
  }

  public boolean find(String text)
  {
    return false;
  }

  public void focusGained(FocusEvent event)
  {
    if (m_ctxt != null)
      m_ctxt.setActivePanel(this);
  }

  public void focusLost(FocusEvent event)
  {
  }
}
