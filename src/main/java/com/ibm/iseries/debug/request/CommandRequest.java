package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.DebugConstants;

/**
 * A console command, run for a view and line.
 */
public class CommandRequest extends Request
{
  public CommandRequest(String viewId, int lineNum, String command)
  {
    super(DebugConstants.REQ_COMMAND, viewId, Integer.toString(lineNum), command);
  }
}
