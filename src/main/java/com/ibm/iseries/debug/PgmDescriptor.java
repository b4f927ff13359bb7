/*
 * Holds a program's path, fixed at construction; PgmManager maps each of the program's view ids to
 * one instance.
 */
package com.ibm.iseries.debug;

/**
 * A program being debugged.
 */
public class PgmDescriptor
{
  private String m_pgmPath;

  public PgmDescriptor(String pgmPath)
  {
    m_pgmPath = pgmPath;
  }

  public String getPgmPath()
  {
    return m_pgmPath;
  }
}
