/*
 * Displays the loaded part of one view in a text area, with the breakpoint gutter as its row
 * header and at most one highlighted context line. Lines arrive through setSourceCode, which
 * records the first line, the number of lines and the total, so every line number maps to row
 * lineNum - m_startLine. The pane listens to ctxtmgr for context moves and to brkmgr for
 * breakpoint changes until cleanUp. The context line is stored apart from its highlight tag, so
 * the highlight can be redrawn after new lines are loaded or the look and feel changes.
 */
package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugSource;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

/**
 * Shows the lines of one view (program source or disassembly) with the breakpoint gutter as row
 * header. Row n shows line getStartLineNum() + n. It follows the context when asked to.
 */
public class SourcePane implements DebugSource, ContextListener, ChangeListener
{
  private DebugContext m_ctxt;
  private String m_viewId;
  private boolean m_isAssembler;
  private boolean m_followContext;
  private boolean m_isActive;
  private SourceView m_view = new SourceView();
  private SourceBreakpointHeader m_header = new SourceBreakpointHeader();
  private JScrollPane m_scrollPane = new JScrollPane(m_view);
  /**
   * First line number of the loaded part; text row 0 shows it.
   */
  private int m_startLine = 1;
  private int m_lineCount;
  /**
   * Line count of the whole view as the server gave it, which may exceed m_lineCount when only
   * part is loaded.
   */
  private int m_totalLines;
  /**
   * Context line number, 0 for none. It is kept even when that line is not loaded, so the
   * highlight can come back later.
   */
  private int m_activeLine;
  /**
   * Handle of the highlight on the context line, null when none is drawn.
   */
  private Object m_activeTag;

  public SourcePane(DebugContext ctxt, String viewId, boolean isAssembler)
  {
    m_ctxt = ctxt;
    m_viewId = viewId;
    m_isAssembler = isAssembler;
    m_header.init(ctxt, m_view);
    m_header.setAccessibleDescription(MRI.get(isAssembler ? "DBG_DISASSEMBLY_LABEL" : "DBG_SOURCE_LABEL"));
    m_scrollPane.setRowHeaderView(m_header);
    Util.setAccessible(m_view, MRI.get("DBG_SOURCE_CODE_VIEW"));
    // A click in the lines makes the view the active source
    m_view.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent event)
      {
        m_ctxt.setActiveSource(m_viewId);
      }
    });
    lookAndFeelModifications();
    ctxt.getManager("ctxtmgr").addListener(this);
    ctxt.getManager("brkmgr").addListener(this);
  }

  public void setFollowContext(boolean follow)
  {
    m_followContext = follow;
  }

  public void clearSourceCode()
  {
    m_view.setText("");
    m_header.clearSourceInfo();
    m_startLine = 1;
    m_lineCount = 0;
    m_totalLines = 0;
    // m_activeLine is kept, so a cleared pane highlights the context line again once setSourceCode
    // brings that line back.
    m_activeTag = null;
  }

  /**
   * A context event of type 1 moves a following pane to the context's view and line; type 4 takes
   * the context line away.
   */
  public void contextChanged(ContextEvent event)
  {
    ContextManager ctxtMgr = (ContextManager) event.getSource();
    // Type 4 clears the highlight and the context line even for a pane that does not follow the
    // context.
    if (event.getType() == 1 && m_followContext)
    {
      // An assembler pane follows the assembler context, and a source pane follows the source
      // context.
      String viewId = m_isAssembler ? ctxtMgr.getAsmContextViewId() : ctxtMgr.getContextViewId();
      // Only the id changes here. The lines come later through setSourceCode, which reapplies the
      // kept context line and scrolls to it.
      if (!viewId.equals(m_viewId))
        setViewId(viewId);
      // If the line is not loaded yet, it is only recorded and no highlight is drawn.
      setActiveLineNum(m_isAssembler ? ctxtMgr.getAsmContextLineNum() : ctxtMgr.getContextLineNum());
      scrollToLineNum(m_activeLine);
    }
    else if (event.getType() == 4)
      resetActiveLineNum();
  }

  // The breakpoints changed.
  public void stateChanged(ChangeEvent event)
  {
    m_header.repaint();
  }

  @Override
  public void clear()
  {
    clearSourceCode();
  }

  @Override
  public void cleanUp()
  {
    m_ctxt.getManager("ctxtmgr").removeListener(this);
    m_ctxt.getManager("brkmgr").removeListener(this);
    m_header.cleanUp();
    m_ctxt = null;
  }

  // Rebuilds the gutter's context menu, named by "sourceContextMenu", and reapplies the settings.
  @Override
  public void lookAndFeelModifications()
  {
    ContextMenu menu = (ContextMenu) Util.loadObject(m_ctxt.getConfig().getString("sourceContextMenu", null));
    menu.init(m_ctxt.getActionGroup());
    m_header.lookAndFeelModifications(menu);
    setViewFont();
    // The new look and feel's highlighter comes after this: the context line goes back on it then.
    if (m_activeLine > 0)
      SwingUtilities.invokeLater(() -> setActiveLineNum(m_activeLine));
  }

  // A plain font, which a look and feel change leaves in place.
  private void setViewFont()
  {
    Font font = ((SettingsManager) m_ctxt.getManager("settmgr")).m_srcFont;
    m_view.setFont(font.deriveFont(font.getSize2D()));
  }

  @Override
  public void settingsChanged(int type)
  {
    m_header.settingsChanged(type);
    if (SettingsEvent.fontsChanged(type))
      setViewFont();
  }

  @Override
  public JComponent getComponent()
  {
    return m_scrollPane;
  }

  @Override
  public JComponent getViewComponent()
  {
    return m_view;
  }

  @Override
  public void setViewId(String viewId)
  {
    m_viewId = viewId;
  }

  @Override
  public String getViewId()
  {
    return m_viewId;
  }

  @Override
  public String getCompletePath()
  {
    PgmDescriptor pgm = ((PgmManager) m_ctxt.getManager("pgmmgr")).getProgram(m_viewId);
    // An unknown program gives an empty path.
    return pgm == null ? "" : pgm.getPgmPath();
  }

  @Override
  public void setSourceCode(SourceViewEvent event)
  {
    // The view id follows the event, so a pane that received lines answers to that id afterwards.
    m_viewId = event.getViewId();
    m_startLine = event.getStartLineNum();
    m_lineCount = event.getLines().length;
    m_totalLines = event.getTotalLineCount();
    // Joining with newlines puts line m_startLine + n on text row n.
    m_view.setText(String.join("\n", event.getLines()));
    // The caret goes to the top first; any kept context line is then highlighted and scrolled to.
    m_view.setCaretPosition(0);
    m_header.setSourceInfo(event);
    if (m_activeLine > 0)
    {
      setActiveLineNum(m_activeLine);
      scrollToLineNum(m_activeLine);
    }
  }

  @Override
  public int getStartLineNum()
  {
    return m_startLine;
  }

  @Override
  public int getEndLineNum()
  {
    // For example, start 101 with 50 lines ends at 150; an empty pane gives start 1 and end 0.
    return m_startLine + m_lineCount - 1;
  }

  @Override
  public int getTotalLineCount()
  {
    return m_totalLines;
  }

  @Override
  public boolean isFullSource()
  {
    // After clearSourceCode, start 1, end 0 and total 0 make this true.
    return m_startLine == 1 && getEndLineNum() == m_totalLines;
  }

  @Override
  public boolean isAssembler()
  {
    return m_isAssembler;
  }

  @Override
  public boolean containsLineNum(int lineNum)
  {
    // The gutter answers from the source info that setSourceCode gave it.
    return m_header.containsLineNum(lineNum);
  }

  @Override
  public boolean isLineNumVisible(int lineNum)
  {
    Rectangle visible = m_view.getVisibleRect();
    Rectangle row = rowBounds(lineNum);
    return row != null && visible.intersects(row);
  }

  private Rectangle rowBounds(int lineNum)
  {
    try
    {
      // Bounds of the line's first character, or null when the line is not loaded or the offset is
      // bad; callers treat null as nothing to show.
      return containsLineNum(lineNum) ? m_view.modelToView(m_view.getLineStartOffset(lineNum - m_startLine)) : null;
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }

  @Override
  public int getCursorLineNum()
  {
    try
    {
      // The caret's text row plus the start line; a bad offset gives the first loaded line.
      return m_startLine + m_view.getLineOfOffset(m_view.getCaretPosition());
    }
    catch (BadLocationException e)
    {
      return m_startLine;
    }
  }

  // Highlights the context line.
  @Override
  public void setActiveLineNum(int lineNum)
  {
    // Removing the old highlight first keeps at most one on screen.
    resetActiveLineNum();
    // The line is stored before the check, so a line outside the loaded part is kept for later.
    m_activeLine = lineNum;
    if (!containsLineNum(lineNum))
      return;
    try
    {
      int row = lineNum - m_startLine;
      // The colour is the current look and feel's selection background, read on each call, which
      // is why lookAndFeelModifications redraws the line afterwards.
      Color color = UIManager.getColor("TextArea.selectionBackground");
      m_activeTag = m_view.getHighlighter().addHighlight(m_view.getLineStartOffset(row), m_view.getLineEndOffset(row),
                                                         new DefaultHighlighter.DefaultHighlightPainter(color));
    }
    catch (BadLocationException e)
    {
      m_activeTag = null;
    }
  }

  @Override
  public void resetActiveLineNum()
  {
    if (m_activeTag != null)
      m_view.getHighlighter().removeHighlight(m_activeTag);
    m_activeTag = null;
    m_activeLine = 0;
  }

  @Override
  public void scrollToLineNum(int lineNum)
  {
    scrollToLineNum(lineNum, false);
  }

  // Shows the line in the middle of the view where it can.
  @Override
  public void scrollToLineNum(int lineNum, boolean animate)
  {
    Rectangle row = rowBounds(lineNum);
    if (row != null)
    {
      Rectangle visible = m_view.getVisibleRect();
      // Moves the rectangle up by half the spare height so the row sits mid-view. For example, a
      // view 400 high and a row 16 high give a move of 192; max(0) stops a row taller than the
      // view from moving down.
      row.y -= Math.max(0, (visible.height - row.height) / 2);
      row.height = visible.height;
      m_view.scrollRectToVisible(row);
    }
  }

  @Override
  public String getSelectedText()
  {
    return m_view.getSelectedText();
  }

  // The first line from startLine on (or back) that holds the text, or -1.
  @Override
  public int findText(String text, int startLine, boolean forward, boolean matchCase)
  {
    // Steps one line at a time while the line is loaded, so a start line outside the loaded part
    // returns -1 at once.
    for (int line = startLine; containsLineNum(line); line += forward ? 1 : -1)
      if (findTextInLine(text, line, forward, matchCase) >= 0)
        return line;
    return -1;
  }

  // The text's index in the line, or -1.
  @Override
  public int findTextInLine(String text, int lineNum, boolean forward, boolean matchCase)
  {
    if (!containsLineNum(lineNum))
      return -1;
    String line = m_view.getRowText(lineNum - m_startLine);
    // Case is ignored by upper-casing both the line and the text.
    if (!matchCase)
    {
      line = line.toUpperCase();
      text = text.toUpperCase();
    }
    // A backward search finds the last match in the line.
    return forward ? line.indexOf(text) : line.lastIndexOf(text);
  }

  // Puts the cursor on the line and shows it.
  @Override
  public void gotoLine(int lineNum)
  {
    try
    {
      // A line that is not loaded leaves the caret where it is; the scroll then finds no bounds
      // and does nothing.
      if (containsLineNum(lineNum))
        m_view.setCaretPosition(m_view.getLineStartOffset(lineNum - m_startLine));
    }
    catch (BadLocationException e)
    {
      // A bad offset skips the scroll as well.
      return;
    }
    scrollToLineNum(lineNum);
  }

  @Override
  public void copy()
  {
    m_view.copy();
  }

  @Override
  public void displayAutoEvalTooltip(String text)
  {
    m_view.setToolTipText(text);
  }

  @Override
  public boolean viewHasFocus()
  {
    return m_view.hasFocus();
  }

  @Override
  public void viewRequestFocus()
  {
    m_view.requestFocusInWindow();
  }

  @Override
  public void setActiveSource(boolean isActive)
  {
    m_isActive = isActive;
  }

  @Override
  public boolean isActiveSource()
  {
    return m_isActive;
  }
}
