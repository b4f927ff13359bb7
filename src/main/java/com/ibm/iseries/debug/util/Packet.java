package com.ibm.iseries.debug.util;

import java.io.IOException;

/**
 * A frame received from the debug server: read on the connection's thread, run on the Swing thread.
 */
public interface Packet
{
  void setContext(DebugContext context);

  int getType();

  void cleanUp();

  void read(CommLink link, int length) throws IOException;

  void run();
}
