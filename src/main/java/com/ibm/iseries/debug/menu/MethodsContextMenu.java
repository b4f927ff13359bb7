/*
 * Fills the methods list's context menu from the shared action group with gometh, find and copy,
 * in that order.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

/**
 * The methods context menu.
 */
public class MethodsContextMenu extends ContextMenu
{
  public void init(ActionGroup group)
  {
    addActions(group, "gometh", null, "find", "copy");
  }
}
