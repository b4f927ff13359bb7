/*
 * Parses up to 16 hex digits into an unsigned long and prints it back zero-padded in uppercase, so
 * "ff" gives "00000000000000FF".
 */
package com.ibm.iseries.debug.memory;

/**
 * An address on the system, shown as 16 hex digits.
 */
public class MemoryAddress
{
  private long m_address;

  public MemoryAddress(String hex)
  {
    m_address = Long.parseUnsignedLong(hex, 16);
  }

  private MemoryAddress(long address)
  {
    m_address = address;
  }

  public MemoryAddress add(int offset)
  {
    return new MemoryAddress(m_address + offset);
  }

  public String toString()
  {
    return String.format("%016X", m_address);
  }
}
