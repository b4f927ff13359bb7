/*
 * Fills the breakpoint gutter's context menu from the shared action group with abrk, rbrk, ebrk
 * and dbrk, in that order.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

/**
 * The source gutter's breakpoint context menu.
 */
public class SourceContextMenu extends ContextMenu
{
  public void init(ActionGroup group)
  {
    addActions(group, "abrk", "rbrk", null, "ebrk", "dbrk");
  }
}
