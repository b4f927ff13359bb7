/*
 * Supplies the Debug Manager's user-interface strings as a ListResourceBundle: getContents hands a
 * key/value table to the ResourceBundle machinery, which finds each value by its key. Keys such as
 * DBGMGR_FILE_MENU and DBGMGR_HELP_PARENT_MENU are the ones named in the menu bar's MRI.get calls.
 */
package com.ibm.iseries.debugmanager;

import java.util.ListResourceBundle;

public class DebugManagerResources extends ListResourceBundle
{
  /**
   * Each row is a key followed by its value; a key missing from the table makes
   * ResourceBundle.getString throw MissingResourceException, and the alphabetical order of rows
   * has no effect on lookup. Keys ending in _FMT hold MessageFormat patterns in which {0} takes
   * the first argument and a doubled apostrophe prints a single one, so a job name J shows as 'J'.
   */
  static final Object[][] contents =
  {
    { "DBGMGR_ABOUT_MENU", "Abou%t" },
    { "DBGMGR_ABOUT_TEXT", "iSeries System Debug Manager: registers users on systems for graphical debug." },
    { "DBGMGR_ACTION_LABEL", "%Action:" },
    { "DBGMGR_ADD_SYSTEM_DIALOG_TITLE", "Add System" },
    { "DBGMGR_ADD_SYSTEM_MENU", "%Add System..." },
    { "DBGMGR_ADD_USER_DIALOG_TITLE", "Add User" },
    { "DBGMGR_ADD_USER_MENU", "Add %User..." },
    { "DBGMGR_CLEAR_MESSAGES_MENU", "Clear %Messages" },
    { "DBGMGR_CLOSE_MENU", "%Close" },
    { "DBGMGR_CONNECTED", "connected" },
    { "DBGMGR_CONNECTING", "connecting..." },
    { "DBGMGR_DEBUG", "Debug" },
    { "DBGMGR_DEBUG_MENU", "%Debug" },
    { "DBGMGR_DISCONNECTED", "disconnected" },
    { "DBGMGR_DISCONNECTING", "disconnecting..." },
    { "DBGMGR_DOUBLE_CLICK_LABEL", "%Double-click delay (ms):" },
    { "DBGMGR_EDIT_MENU", "%Edit" },
    { "DBGMGR_END_DEBUG_ISSUED_FMT", "ENDDBG issued from job ''{0}''." },
    { "DBGMGR_FAILED", "failed" },
    { "DBGMGR_FILE_MENU", "%File" },
    { "DBGMGR_FONT_LABEL", "Source %font:" },
    { "DBGMGR_FONT_SIZE_LABEL", "Font si%ze:" },
    { "DBGMGR_HELP_MENU", "Hel%p" },
    { "DBGMGR_HELP_PARENT_MENU", "%Help" },
    { "DBGMGR_KEY_LABEL", "%Key (such as ctrl D):" },
    { "DBGMGR_LIST_DESCRIPTION", "Graphical debug registration details" },
    { "DBGMGR_MESSAGES_DESCRIPTION", "Messages" },
    { "DBGMGR_NO_USERS", "No user is registered for graphical debug." },
    { "DBGMGR_PORT_NOT_MAPPED", "failed - port not mapped" },
    { "DBGMGR_PREFERENCES_MENU", "%Preferences..." },
    { "DBGMGR_READY", "ready" },
    { "DBGMGR_REMOVE_SYSTEM_MENU", "%Remove System..." },
    { "DBGMGR_REMOVE_USER_FMT", "Select users to remove from {0}:" },
    { "DBGMGR_REMOVE_USER_MENU", "Remo%ve User..." },
    { "DBGMGR_SELECT_PASE_USER_LABEL", "Select user for Start i5/OS PASE Debug:" },
    { "DBGMGR_SELECT_USER_DIALOG_TITLE", "Select User" },
    { "DBGMGR_SELECT_USER_LABEL", "Select user for Start Debug:" },
    { "DBGMGR_START_DEBUG_ISSUED_FMT", "STRDBG issued from job ''{0}''." },
    { "DBGMGR_START_DEBUG_MENU", "%Start Debug..." },
    { "DBGMGR_START_PASE_DEBUG_MENU", "Start i5/OS %PASE Debug..." },
    { "DBGMGR_STARTING_DEBUGGER", "Starting iSeries System Debugger ..." },
    { "DBGMGR_STARTING_PASE_DEBUGGER", "Starting iSeries i5/OS PASE Debugger ..." },
    { "DBGMGR_STATUS", "Status" },
    { "DBGMGR_STRTCPSVR_FMT", "Attempting to start debug server on ''{0}''..." },
    { "DBGMGR_SYSTEM", "System" },
    { "DBGMGR_SYSTEMS_TO_REMOVE_LABEL", "Systems to remove:" },
    { "DBGMGR_TITLE_BAR", "iSeries System Debug Manager" },
    { "DBGMGR_USER", "User" },
  };

  /**
   * ListResourceBundle calls this when it first needs a value and builds its lookup table from the
   * rows returned.
   */
  public Object[][] getContents()
  {
    return contents;
  }
}
