package com.ibm.iseries.debug;

/**
 * Frame types of the debug server protocol. Every frame carries a list of strings.
 */
public interface DebugConstants
{
  // Requests sent to the server
  int REQ_REGISTER = 1;       // user
  int REQ_UNREGISTER = 2;     // user
  int REQ_ATTACH = 10;        // user, job, "pase" or ""
  int REQ_COMMAND = 11;       // view id, line, command
  int REQ_BREAKPOINT = 12;    // "add", "remove", "enable" or "disable", view id, line
  int REQ_METHOD_LINE = 13;   // method name
  int REQ_MAP_LINE = 14;      // view id, line
  int REQ_MONITOR = 15;       // "add" or "refresh", view id, line, expressions...
  int REQ_DETACH = 16;

  // Replies sent by the server
  int PKT_PROGRAM = 2000;     // path, source view id, disassembly view id
  int PKT_VIEW = 2001;        // view id, first line, total lines, start address, lines...
  int PKT_CONTEXT = 2002;     // view id, line, disassembly view id, disassembly line
  int PKT_ENDED = 2003;
  int PKT_MESSAGE = 2004;     // text
  int PKT_BREAKPOINTS = 2005; // view id, then line, state, group of each breakpoint
  int PKT_METHODS = 2006;     // names...
  int PKT_LINE = 2007;        // view id, line
  int PKT_VARIABLES = 2008;   // "add" or "refresh", then view id, line, name, type, value, address, watch, bounds of each
}
