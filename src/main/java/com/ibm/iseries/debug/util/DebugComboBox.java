package com.ibm.iseries.debug.util;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * Editable combo box that keeps the last entered items, newest first. Enter hands the typed item to
 * itemSelected; choosing an item from the history only recalls it.
 */
public class DebugComboBox extends JComboBox<String>
{
  private int m_history;

  public DebugComboBox(int history)
  {
    m_history = history;
    setEditable(true);
  }

  // Only Enter, which comes from the editor's field, hands the item on; a focus loss comes from the editor itself.
  @Override
  public void actionPerformed(ActionEvent event)
  {
    super.actionPerformed(event);
    if (event.getSource() == getEditor().getEditorComponent())
      enter();
  }

  public String getItem()
  {
    Object item = getEditor().getItem();
    return item == null ? "" : item.toString().trim();
  }

  private void enter()
  {
    String item = getItem();
    if (item.length() > 0)
    {
      removeItem(item);
      insertItemAt(item, 0);
      while (getItemCount() > m_history)
        removeItemAt(m_history);
    }
    setSelectedIndex(-1);
    getEditor().setItem("");
    itemSelected(item);
  }

  protected void itemSelected(String item)
  {
  }
}
