package com.ibm.iseries.debug.listener;

/**
 * Type 1: the default cursor. Type 2: the wait cursor, while a request awaits its answer.
 */
public interface CursorListener
{
  void postCursor(int type);
}
