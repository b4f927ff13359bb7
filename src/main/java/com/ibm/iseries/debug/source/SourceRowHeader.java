/*
 * Contract for a column drawn beside a SourceView: implementations are set up with init against
 * the window's context and view, filled from a SourceViewEvent, cleared, and asked whether a line
 * number is loaded.
 */
package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;

import javax.swing.JComponent;

/**
 * A column beside the source view with one row per loaded line.
 */
public interface SourceRowHeader
{
  String getViewId();

  JComponent getComponent();

  void lookAndFeelModifications(ContextMenu contextMenu);

  void settingsChanged(int type);

  void init(DebugContext ctxt, SourceView src);

  void cleanUp();

  void setAccessibleDescription(String controllerAD);

  void setSourceInfo(SourceViewEvent event);

  void clearSourceInfo();

  boolean containsLineNum(int lineNum);

  void repaint();
}
