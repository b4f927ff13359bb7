package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.IOException;

/**
 * A message from the debug server, shown in the Messages area.
 */
public class LogPacket extends DebugManagerPacket
{
  private String m_msg;

  public LogPacket()
  {
    super(LOG);
  }

  public void read(CommLink link, int length) throws IOException
  {
    m_msg = link.readStrings(length)[0];
  }

  public void run()
  {
    DebugManager.instance().logMessage(m_msg);
  }
}
