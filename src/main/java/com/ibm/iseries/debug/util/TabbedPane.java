/*
 * Keeps a list of TabPanels parallel to the tabs, so a selected tab index is also the panel's list
 * index, and turns each selection change into DebugContext.setActivePanel.
 */
package com.ibm.iseries.debug.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * The debugger's tabs. Choosing a tab makes its panel the active one.
 */
public class TabbedPane extends JTabbedPane
{
  private List<TabPanel> m_panels = new ArrayList<>();

  public TabbedPane(DebugContext ctxt)
  {
    addChangeListener(e -> {
      if (getSelectedIndex() >= 0)
        ctxt.setActivePanel(m_panels.get(getSelectedIndex()));
    });
  }

  public void addPanel(TabPanel panel, DebugContext ctxt)
  {
    panel.init(ctxt, this);
    // Listed before addTab, since adding the first tab selects it and the change listener then
    // reads that index from the list.
    m_panels.add(panel);
    addTab(panel.getTabText(), panel.getIcon(), panel.getComponent());
  }

  public TabPanel getPanel(String key)
  {
    for (TabPanel panel : m_panels)
      if (panel.getKey().equals(key))
        return panel;
    return null;
  }

  public void cleanUp()
  {
    for (TabPanel panel : m_panels)
      panel.cleanUp();
    m_panels.clear();
  }
}
