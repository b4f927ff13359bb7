/*
 * Fills the monitors tab's context menu from the shared action group with addmon, delmon,
 * delallmon, copy, saveenv and openenv, in that order.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

/**
 * The monitors context menu.
 */
public class MonitorsContextMenu extends ContextMenu
{
  public void init(ActionGroup group)
  {
    addActions(group, "addmon", "delmon", "delallmon", null, "copy", null, "saveenv", "openenv");
  }
}
