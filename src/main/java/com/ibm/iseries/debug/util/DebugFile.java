/*
 * Wraps one file as either a DataInputStream or a DataOutputStream, so ints are big-endian and
 * strings modified UTF-8, with no markers between values; a reader must call readInt and
 * readString in the same order the writer used.
 */
package com.ibm.iseries.debug.util;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file of ints and strings, read or written in order, such as a monitors environment.
 */
public class DebugFile
       implements Closeable
{
  private DataInputStream m_in;
  private DataOutputStream m_out;

  /**
   * Only the stream for the chosen direction is opened; the other stays null, so only that
   * direction's methods may be called.
   */
  public DebugFile(File file, boolean write) throws IOException
  {
    if (write)
      m_out = new DataOutputStream(new FileOutputStream(file));
    else
      m_in = new DataInputStream(new FileInputStream(file));
  }

  public int readInt() throws IOException
  {
    return m_in.readInt();
  }

  public String readString() throws IOException
  {
    return m_in.readUTF();
  }

  public void writeInt(int value) throws IOException
  {
    m_out.writeInt(value);
  }

  public void writeString(String value) throws IOException
  {
    m_out.writeUTF(value);
  }

  public void close() throws IOException
  {
    if (m_in != null)
      m_in.close();
    else
      m_out.close();
  }
}
