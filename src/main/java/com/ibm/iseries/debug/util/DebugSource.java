/*
 * Describes what the debugger asks of a source or disassembly view: its components and view id,
 * the range of loaded line numbers, the cursor and active line, scrolling, search, copy and focus.
 * DebugContext keeps these in a list, picks one by getViewId, and when the active one changes
 * calls setActiveSource(false) on the old before setActiveSource(true) on the new.
 */
package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.event.SourceViewEvent;

import javax.swing.JComponent;

/**
 * A view of source or disassembly lines.
 */
public interface DebugSource
{
  void clear();

  void cleanUp();

  void lookAndFeelModifications();

  void settingsChanged(int type);

  JComponent getComponent();

  JComponent getViewComponent();

  void setViewId(String viewId);

  String getViewId();

  String getCompletePath();

  void setSourceCode(SourceViewEvent event);

  int getStartLineNum();

  int getEndLineNum();

  int getTotalLineCount();

  boolean isFullSource();

  boolean isAssembler();

  boolean containsLineNum(int lineNum);

  boolean isLineNumVisible(int lineNum);

  int getCursorLineNum();

  void setActiveLineNum(int lineNum);

  void resetActiveLineNum();

  void scrollToLineNum(int lineNum);

  void scrollToLineNum(int lineNum, boolean animate);

  String getSelectedText();

  int findText(String text, int startLine, boolean forward, boolean matchCase);

  int findTextInLine(String text, int lineNum, boolean forward, boolean matchCase);

  void gotoLine(int lineNum);

  void copy();

  void displayAutoEvalTooltip(String text);

  boolean viewHasFocus();

  void viewRequestFocus();

  void setActiveSource(boolean isActive);

  boolean isActiveSource();
}
