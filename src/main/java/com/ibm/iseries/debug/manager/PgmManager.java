package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.PgmDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The programs being debugged, found by the id of any of their views.
 */
public class PgmManager extends Manager
{
  private Map<String, PgmDescriptor> m_programs = new HashMap<>();

  public void addProgram(PgmDescriptor pgm, String... viewIds)
  {
    for (String viewId : viewIds)
      m_programs.put(viewId, pgm);
  }

  public PgmDescriptor getProgram(String viewId)
  {
    return m_programs.get(viewId);
  }
}
