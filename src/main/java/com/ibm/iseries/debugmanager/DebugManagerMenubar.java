/*
 * Builds the Debug Manager's menu bar and keeps its keyboard accelerators in step with the
 * settings. The constructor fills File, Edit, Debug and Help submenus with actions looked up by
 * name in the given ActionGroup, adds a look-and-feel submenu, and registers the bar as a listener
 * on the shared settings manager. When a settings event reports changed keys, settingsChanged
 * walks every top-level menu through updateSubMenu and reapplies each action's key stroke. cleanUp
 * undoes the listener registration and releases the look-and-feel menu.
 */
package com.ibm.iseries.debugmanager;

import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.menu.LookAndFeelMenu;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.Util;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class DebugManagerMenubar extends Menubar
       implements SettingsListener
{
  private LookAndFeelMenu m_lafMenu = null;

  public DebugManagerMenubar(ActionGroup actionGroup)
  {
    Util.setOrientation(this);

    SubMenu fileMenu = new SubMenu(MRI.get("DBGMGR_FILE_MENU"));
    this.add(fileMenu);
    m_lafMenu = new LookAndFeelMenu();
    fileMenu.addAction(actionGroup, "clear");
    fileMenu.addSeparator();
    fileMenu.addAction(actionGroup, "prefs2");
    fileMenu.addSeparator();
    fileMenu.add(m_lafMenu);
    fileMenu.addSeparator();
    fileMenu.addAction(actionGroup, "close2");

    SubMenu editMenu = new SubMenu(MRI.get("DBGMGR_EDIT_MENU"));
    add(editMenu);
    editMenu.addAction(actionGroup, "addsys");
    editMenu.addAction(actionGroup, "rmvsys");
    editMenu.addSeparator();
    editMenu.addAction(actionGroup, "addusr");
    editMenu.addAction(actionGroup, "rmvusr");

    SubMenu debugMenu = new SubMenu(MRI.get("DBGMGR_DEBUG_MENU"));
    add(debugMenu);
    debugMenu.addAction(actionGroup, "strdbg2");
    debugMenu.addSeparator();
    debugMenu.addAction(actionGroup, "strpasedbg");

    SubMenu helpMenu = new SubMenu(MRI.get("DBGMGR_HELP_PARENT_MENU"));
    add(helpMenu);
    helpMenu.addAction(actionGroup, "help2");
    helpMenu.addSeparator();
    helpMenu.addAction(actionGroup, "about2");

    // The bar stays registered with the shared settings manager until cleanUp removes it.
    DebugManager.instance().getSettingsManager().addListener(this);
  }

  public void cleanUp()
  {
    DebugManager.instance().getSettingsManager().removeListener(this);
    m_lafMenu.cleanUp();
    m_lafMenu = null;
  }

  public void settingsChanged(SettingsEvent e)
  {
    if(e.keysChanged())
    {
      int n = getMenuCount();
      for(int i=0; i<n; i++)
      {
        updateSubMenu(getMenu(i));
      }
    }
  }

  // Refreshes the accelerators of all items, descending into nested menus.
  private void updateSubMenu(JMenu menu)
  {
    int n = menu.getItemCount();
    for(int i=0; i<n; i++)
    {
      JMenuItem item = menu.getItem(i);
      // JMenu extends JMenuItem, so this test must come first or nested menus would be handled as
      // plain items; separators come back from getItem as null and fail both tests.
      if(item instanceof JMenu)
      {
        updateSubMenu((JMenu)item);
      }
      else if(item instanceof JMenuItem)
      {
        Action action = (Action)item.getAction();
        // Items built without an action keep their current accelerator.
        if(action != null)
        {
          item.setAccelerator(action.getKeyStroke());
        }
      }
    }
  }
}
