package com.ibm.iseries.debug.util;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu whose title may carry a '%' mnemonic, filled with actions by key.
 */
public class SubMenu extends JMenu
{
  public SubMenu(String text)
  {
    super(Util.getText(text));
    setMnemonic(Util.getMnemonic(text));
  }

  public JMenuItem addAction(ActionGroup group, String key)
  {
    Action action = group.getAction(key);
    JMenuItem item = add(action);
    item.setAccelerator(action.getKeyStroke());
    return item;
  }
}
