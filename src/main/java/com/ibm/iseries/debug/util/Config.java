package com.ibm.iseries.debug.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings: the program config shipped with the code (a Java system property of the same name
 * overrides a key), and the user config kept in a file under the user's home.
 */
public class Config
{
  private static Config s_program;

  private Properties m_props = new Properties();
  private File m_file;

  public static synchronized Config getProgramConfig()
  {
    if (s_program == null)
    {
      s_program = new Config();
      try (InputStream in = Config.class.getResourceAsStream("/com/ibm/iseries/debug/debug.properties"))
      {
        s_program.m_props.load(in);
      }
      catch (IOException e)
      {
        throw new IllegalStateException(e);
      }
    }
    return s_program;
  }

  // Read anew each time, so every window sees what another saved.
  public static Config getUserConfig()
  {
    Config cfg = new Config();
    cfg.m_file = new File(System.getProperty("user.home"), ".iseriesdebug.properties");
    try (InputStream in = new FileInputStream(cfg.m_file))
    {
      cfg.m_props.load(in);
    }
    catch (IOException e)
    {
      // No user settings yet
    }
    return cfg;
  }

  public String getString(String key, String def)
  {
    String value = m_props.getProperty(key, def);
    return m_file == null ? System.getProperty(key, value) : value;
  }

  public int getInt(String key, int def)
  {
    return Integer.parseInt(getString(key, Integer.toString(def)));
  }

  public void setInt(String key, int value)
  {
    m_props.setProperty(key, Integer.toString(value));
  }

  public void save() throws IOException
  {
    try (OutputStream out = new FileOutputStream(m_file))
    {
      m_props.store(out, null);
    }
  }
}
