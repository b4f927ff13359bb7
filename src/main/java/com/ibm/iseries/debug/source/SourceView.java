package com.ibm.iseries.debug.source;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * The lines of a view, one text row each, read only. Row n starts at y = n * row height, as the
 * rows of its row header do, in every look and feel.
 */
public class SourceView extends JTextArea
{
  public SourceView()
  {
    setEditable(false);
  }

  public void updateUI()
  {
    super.updateUI();
    setBorder(BorderFactory.createEmptyBorder());
    setMargin(new Insets(0, 0, 0, 0));
  }

  // The text of a row (0-origin), without its line end.
  public String getRowText(int row)
  {
    try
    {
      int start = getLineStartOffset(row);
      return getText(start, getLineEndOffset(row) - start).replace("\n", "");
    }
    catch (javax.swing.text.BadLocationException e)
    {
      return "";
    }
  }
}
