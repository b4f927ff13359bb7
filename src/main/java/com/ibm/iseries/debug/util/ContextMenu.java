package com.ibm.iseries.debug.util;

import javax.swing.JPopupMenu;

/**
 * A popup menu of actions. Subclasses, named in the program config, list their action keys.
 */
public abstract class ContextMenu extends JPopupMenu
{
  public abstract void init(ActionGroup group);

  // Adds the actions by key; a null key adds a separator.
  protected void addActions(ActionGroup group, String... keys)
  {
    for (String key : keys)
    {
      if (key == null)
        addSeparator();
      else
        add(group.getAction(key));
    }
  }
}
