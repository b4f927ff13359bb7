/*
 * Builds a radio menu with one item per installed look and feel, each item's action command being
 * its class name. Choosing an item sets that class in UIManager and refreshes the component tree
 * of every open window. cleanUp detaches this listener from each item.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Lists the installed looks and feels; choosing one switches every open window to it.
 */
public class LookAndFeelMenu extends JMenu
       implements ActionListener
{
  public LookAndFeelMenu()
  {
    super(Util.getText(MRI.get("DBG_LOOK_AND_FEEL_MENU")));
    setMnemonic(Util.getMnemonic(MRI.get("DBG_LOOK_AND_FEEL_MENU")));
    ButtonGroup group = new ButtonGroup();
    // Comparing class names ticks the item of the look and feel in use, and the button group keeps
    // just one item ticked.
    String current = UIManager.getLookAndFeel().getClass().getName();
    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
    {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(info.getName(), info.getClassName().equals(current));
      item.setActionCommand(info.getClassName());
      item.addActionListener(this);
      group.add(item);
      add(item);
    }
  }

  public void actionPerformed(ActionEvent event)
  {
    try
    {
      UIManager.setLookAndFeel(event.getActionCommand());
    }
    catch (Exception e)
    {
      // If the class cannot be set, the windows are left as they are.
      return;
    }
    for (Window window : Window.getWindows())
      SwingUtilities.updateComponentTreeUI(window);
  }

  public void cleanUp()
  {
    for (int i = 0; i < getItemCount(); i++)
      getItem(i).removeActionListener(this);
  }
}
