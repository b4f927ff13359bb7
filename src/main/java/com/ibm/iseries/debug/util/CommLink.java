package com.ibm.iseries.debug.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.SwingUtilities;

/**
 * Connection to the system's debug server. A frame is its type, its length and that many bytes of
 * strings, each in modified UTF-8.
 */
public class CommLink
{
  public static final String PORT = "debugServerPort";

  private Socket m_socket;
  private DataInputStream m_in;
  private DataOutputStream m_out;

  public CommLink(String system) throws IOException
  {
    m_socket = new Socket(system, Config.getProgramConfig().getInt(PORT, 0));
    m_in = new DataInputStream(m_socket.getInputStream());
    m_out = new DataOutputStream(m_socket.getOutputStream());
  }

  public synchronized void send(int type, String... fields) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (String field : fields)
      out.writeUTF(field);
    m_out.writeInt(type);
    m_out.writeInt(bytes.size());
    bytes.writeTo(m_out);
    m_out.flush();
  }

  // Reads the strings of a frame of the given length.
  public String[] readStrings(int length) throws IOException
  {
    byte[] bytes = new byte[length];
    m_in.readFully(bytes);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
    List<String> fields = new ArrayList<>();
    while (in.available() > 0)
      fields.add(in.readUTF());
    return fields.toArray(new String[0]);
  }

  /**
   * Starts the reader: each frame becomes the packet the factory makes for its type (frames of
   * other types are skipped), is read here and run on the Swing thread. onClose runs there once the
   * connection ends.
   */
  public void start(IntFunction<Packet> factory, DebugContext ctxt, Runnable onClose)
  {
    Thread reader = new Thread(() -> {
      try
      {
        while (true)
        {
          int type = m_in.readInt();
          int length = m_in.readInt();
          Packet packet = factory.apply(type);
          if (packet == null)
          {
            readStrings(length);
            continue;
          }
          packet.setContext(ctxt);
          packet.read(this, length);
          SwingUtilities.invokeLater(() -> {
            packet.run();
            packet.cleanUp();
          });
        }
      }
      catch (IOException e)
      {
        SwingUtilities.invokeLater(onClose);
      }
    }, "CommLink " + m_socket.getPort());
    reader.setDaemon(true);
    reader.start();
  }

  public void close()
  {
    try
    {
      m_socket.close();
    }
    catch (IOException e)
    {
    }
  }
}
