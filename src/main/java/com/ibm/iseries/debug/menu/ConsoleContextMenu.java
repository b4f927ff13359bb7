/*
 * Fills the console's context menu from the shared action group with find, copy, copypanel and
 * clrcon, in that order.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

/**
 * The console context menu.
 */
public class ConsoleContextMenu extends ContextMenu
{
  public void init(ActionGroup group)
  {
    addActions(group, "find", "copy", "copypanel", null, "clrcon");
  }
}
