/*
 * Supplies the window's English texts as a ListResourceBundle, a table of key and text pairs from
 * which lookups by key are built. Texts whose keys end in _FMT are MessageFormat patterns: the {n}
 * slots are filled in argument order, and a doubled single quote prints one quote. Keys ending in
 * _MENU carry a percent sign before one letter of their text.
 */
package com.ibm.iseries.debug;

import java.util.ListResourceBundle;

/**
 * English text of the debugger window, looked up through MRI.get.
 */
public class DebugResources extends ListResourceBundle
{
  static final Object[][] contents =
  {
    { "DBG_ADD_BREAKPOINT_MENU", "%Add Breakpoint" },
    { "DBG_ADD_MONITOR_MENU", "%Add Monitor..." },
    { "DBG_ADDRESS", "Address" },
    { "DBG_BREAKPOINT_FMT", "Line {0}, {1}, group {2}" },
    { "DBG_CLEAR_CONSOLE_MENU", "C%lear" },
    { "DBG_COMMAND_LABEL", "%Command:" },
    { "DBG_CONSOLE", "Console" },
    { "DBG_COPY_ALL_MENU", "Copy %All" },
    { "DBG_COPY_MENU", "%Copy" },
    { "DBG_DELETE_ALL_MONITORS_MENU", "Delete A%ll Monitors" },
    { "DBG_DELETE_MONITOR_MENU", "%Delete Monitor" },
    { "DBG_DISABLE_BREAKPOINT_MENU", "%Disable Breakpoint" },
    { "DBG_DISABLED", "disabled" },
    { "DBG_DISASSEMBLY_LABEL", "Disassembly" },
    { "DBG_DISASSEMBLY_TITLE_FMT", "{0}, {1} - {2}" },
    { "DBG_ENABLE_BREAKPOINT_MENU", "%Enable Breakpoint" },
    { "DBG_ENABLED", "enabled" },
    { "DBG_EXPRESSION", "Expression" },
    { "DBG_FIND_LABEL", "Find:" },
    { "DBG_FIND_MENU", "%Find..." },
    { "DBG_GO", "Go" },
    { "DBG_GO_TO_METHOD_MENU", "%Go to Method" },
    { "DBG_HELP_MENU", "%Help" },
    { "DBG_HELP_PANEL_MENU", "Help on %Panel" },
    { "DBG_HELP_TITLE", "Help" },
    { "DBG_HIDE_DISASSEMBLY", "Hide disassembly" },
    { "DBG_LOOK_AND_FEEL_MENU", "%Look and Feel" },
    { "DBG_METHOD_LABEL", "%Method:" },
    { "DBG_METHODS", "Methods" },
    { "DBG_MONITORS", "Monitors" },
    { "DBG_NO_HELP_FMT", "No help page ''{0}''." },
    { "DBG_NOT_CONNECTED", "Not connected to the debug server." },
    { "DBG_NOT_FOUND_FMT", "''{0}'' was not found." },
    { "DBG_OPEN_ENVIRONMENT_MENU", "%Open Environment..." },
    { "DBG_PASE_DEBUGGER", "i5/OS PASE Debugger" },
    { "DBG_REMOVE_BREAKPOINT_MENU", "%Remove Breakpoint" },
    { "DBG_RUNNING_CMD", "Running command..." },
    { "DBG_SAVE_ENVIRONMENT_MENU", "%Save Environment..." },
    { "DBG_SHOW_DISASSEMBLY_MENU", "Show %Disassembly" },
    { "DBG_SOURCE_CODE_VIEW", "Source code view" },
    { "DBG_SOURCE_LABEL", "Source" },
    { "DBG_SYNC_DISASSEMBLY_WITH_SRC", "Synchronize disassembly with source" },
    { "DBG_SYNC_MENU", "S%ynchronize" },
    { "DBG_SYNC_SRC_WITH_DISASSEMBLY", "Synchronize source with disassembly" },
    { "DBG_SYSTEM_DEBUGGER", "iSeries System Debugger" },
    { "DBG_TITLE_FMT", "{0} - {1} on {2} {3}" },
    { "DBG_VIEW_MENU", "%View" },
    { "DBG_WATCH", "Watch" },
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
