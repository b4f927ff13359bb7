package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.IOException;

/**
 * STRDBG or ENDDBG issued on the system for a registered user: the user, the job and "start" or
 * "end".
 */
public class GraphicalDebugPacket extends DebugManagerPacket
{
  private String m_system;
  private String[] m_fields;

  public GraphicalDebugPacket(String system)
  {
    super(GRAPHICAL_DEBUG);
    m_system = system;
  }

  public void read(CommLink link, int length) throws IOException
  {
    m_fields = link.readStrings(length);
  }

  public void run()
  {
    DebugManager.instance().graphicalDebug(m_system, m_fields[0], m_fields[1], m_fields[2].equals("start"));
  }
}
