package com.ibm.iseries.debug.source;

import javax.swing.JTextArea;

/**
 * The lines of a view, one text row each, read only.
 */
public class SourceView extends JTextArea
{
  public SourceView()
  {
    setEditable(false);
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
