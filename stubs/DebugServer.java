/*
 * STAND-IN for the system's debug server, which runs on the midrange system and cannot be had here.
 * It speaks the debugger's own frames (type, length, strings) on a port of this machine and serves
 * one program: the text file named on its command line, as its source view and a disassembly made
 * from it (one instruction of 4 bytes for each line that is not blank).
 *
 *   java stubs/DebugServer.java PORT PROGRAM-FILE
 *
 * Lines typed at it: "strdbg USER JOB" and "enddbg USER JOB" tell every Debug Manager that registered
 * USER that debug started or ended in JOB.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the debugger's and Debug Manager's frames from one text file, not from a running job: an
 * attach request's user and job fields are ignored, so every attach gets the same program, views
 * and first-line context. Every breakpoint it reports is in group 0, and the disassembly view is
 * only each non-blank source line numbered at 4-byte steps from CODE_BASE. Variables exist only
 * once a console EVAL assigns them.
 */
public class DebugServer
{
  // Frame types: the numbers of DebugConstants and DebugManagerPacket
  static final int REGISTER = 1, UNREGISTER = 2, ATTACH = 10, COMMAND = 11, BREAKPOINT = 12, METHOD_LINE = 13,
                   MAP_LINE = 14, MONITOR = 15, DETACH = 16;
  static final int LOG = 1000, GRAPHICAL_DEBUG = 1001;
  static final int PROGRAM = 2000, VIEW = 2001, CONTEXT = 2002, MESSAGE = 2004, BREAKPOINTS = 2005,
                   METHODS = 2006, LINE = 2007, VARIABLES = 2008;

  static final long CODE_BASE = 0x1000;
  static final long DATA_BASE = 0x8000;
  static final Pattern METHOD = Pattern.compile("^\\s*(?:[\\w*<>\\[\\]]+\\s+)+\\**(\\w+)\\s*\\(.*");
  static final List<String> KEYWORDS = Arrays.asList("if", "for", "while", "switch", "return", "else", "new");

  private ServerSocket m_server;
  private String m_path;
  private String m_srcView;
  private String m_asmView;
  private List<String> m_source;
  private List<String> m_asm = new ArrayList<>();
  private List<Integer> m_asmToSrc = new ArrayList<>();
  private Map<String, Integer> m_methods = new LinkedHashMap<>();
  private List<Session> m_sessions = new CopyOnWriteArrayList<>();

  public DebugServer(int port, Path program) throws IOException
  {
    m_path = program.toAbsolutePath().toString();
    m_srcView = program.getFileName().toString();
    m_asmView = m_srcView + ".dsm";
    m_source = Files.readAllLines(program);
    for (int line = 1; line <= m_source.size(); line++)
    {
      String text = m_source.get(line - 1).trim();
      if (text.length() > 0)
      {
        m_asm.add(String.format("%016X  %4d  %s", CODE_BASE + 4 * m_asm.size(), line, text));
        m_asmToSrc.add(line);
      }
      Matcher m = METHOD.matcher(m_source.get(line - 1));
      if (m.matches() && !text.endsWith(";") && !KEYWORDS.contains(text.split("\\s+")[0])
          && !KEYWORDS.contains(m.group(1)))
        m_methods.put(m.group(1), line);
    }
    m_server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  }

  public int getPort()
  {
    return m_server.getLocalPort();
  }

  public void start()
  {
    Thread acceptor = new Thread(() -> {
      try
      {
        while (true)
        {
          Session session = new Session(m_server.accept());
          m_sessions.add(session);
          new Thread(session::serve).start();
        }
      }
      catch (IOException e)
      {
        // Closed
      }
    });
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public void close() throws IOException
  {
    m_server.close();
    for (Session session : m_sessions)
      session.m_socket.close();
  }

  /**
   * A line typed at the server: "strdbg USER JOB" or "enddbg USER JOB". Returns what it did.
   */
  public String command(String line)
  {
    String[] words = line.trim().split("\\s+");
    if (words.length != 3 || !(words[0].equalsIgnoreCase("strdbg") || words[0].equalsIgnoreCase("enddbg")))
      return "Use: strdbg USER JOB or enddbg USER JOB";
    String user = words[1].toUpperCase();
    int told = 0;
    for (Session session : m_sessions)
      if (session.m_registered.contains(user))
      {
        session.send(GRAPHICAL_DEBUG, user, words[2], words[0].equalsIgnoreCase("strdbg") ? "start" : "end");
        told++;
      }
    return told == 0 ? "No Debug Manager has registered " + user + "." : "Told " + told + " Debug Manager(s).";
  }

  // The first disassembly line at or after the source line (the last one past the end), 1-origin.
  int asmLineOf(int srcLine)
  {
    for (int i = 0; i < m_asmToSrc.size(); i++)
      if (m_asmToSrc.get(i) >= srcLine)
        return i + 1;
    return m_asmToSrc.size();
  }

  // The method a source line lies in, or "-".
  String routineOf(int srcLine)
  {
    String routine = "-";
    for (Map.Entry<String, Integer> method : m_methods.entrySet())
      if (method.getValue() <= srcLine)
        routine = method.getKey();
    return routine;
  }

  /** One connection: a Debug Manager, or a debugger window attached to a job. */
  class Session
  {
    Socket m_socket;
    DataOutputStream m_out;
    List<String> m_registered = new CopyOnWriteArrayList<>();
    Map<String, String> m_variables = new LinkedHashMap<>();
    List<String> m_watches = new ArrayList<>();
    Map<String, TreeMap<Integer, Integer>> m_breakpoints = new TreeMap<>();

    Session(Socket socket) throws IOException
    {
      m_socket = socket;
      m_out = new DataOutputStream(socket.getOutputStream());
    }

    synchronized void send(int type, String... fields)
    {
      try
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
      catch (IOException e)
      {
        m_sessions.remove(this);
      }
    }

    void serve()
    {
      try (DataInputStream in = new DataInputStream(m_socket.getInputStream()))
      {
        while (true)
        {
          int type = in.readInt();
          byte[] bytes = new byte[in.readInt()];
          in.readFully(bytes);
          DataInputStream fields = new DataInputStream(new ByteArrayInputStream(bytes));
          List<String> f = new ArrayList<>();
          while (fields.available() > 0)
            f.add(fields.readUTF());
          answer(type, f);
        }
      }
      catch (IOException e)
      {
        m_sessions.remove(this);
      }
    }

    void answer(int type, List<String> f)
    {
      switch (type)
      {
      case REGISTER:
        m_registered.add(f.get(0));
        send(LOG, "User " + f.get(0) + " is registered for graphical debug.");
        break;
      case UNREGISTER:
        m_registered.remove(f.get(0));
        send(LOG, "User " + f.get(0) + " is no longer registered for graphical debug.");
        break;
      case ATTACH:
        attach(f.get(2).equals("pase"));
        break;
      case COMMAND:
        send(MESSAGE, "> " + f.get(2) + "\n" + command(f.get(0), f.get(2).trim()));
        break;
      case BREAKPOINT:
        breakpoint(f.get(0), f.get(1), Integer.parseInt(f.get(2)));
        break;
      case METHOD_LINE:
        if (m_methods.containsKey(f.get(0)))
          send(LINE, m_srcView, m_methods.get(f.get(0)).toString());
        else
          send(MESSAGE, "Method " + f.get(0) + " was not found.");
        break;
      case MAP_LINE:
        int line = Integer.parseInt(f.get(1));
        if (f.get(0).equals(m_srcView))
          send(LINE, m_asmView, Integer.toString(asmLineOf(line)));
        else if (f.get(0).equals(m_asmView) && line >= 1 && line <= m_asm.size())
          send(LINE, m_srcView, m_asmToSrc.get(line - 1).toString());
        else
          send(MESSAGE, "Line " + line + " of view " + f.get(0) + " cannot be mapped.");
        break;
      case MONITOR:
        monitor(f);
        break;
      case DETACH:
        m_variables.clear();
        m_breakpoints.clear();
        break;
      default:
        send(MESSAGE, "Request " + type + " is not known.");
      }
    }

    // The program, its context at its first instruction, its views, and for PASE its methods.
    void attach(boolean pase)
    {
      int first = m_asmToSrc.isEmpty() ? 1 : m_asmToSrc.get(0);
      send(PROGRAM, m_path, m_srcView, m_asmView);
      send(CONTEXT, m_srcView, Integer.toString(first), m_asmView, Integer.toString(asmLineOf(first)));
      sendView(m_srcView, "", m_source);
      sendView(m_asmView, String.format("%016X", CODE_BASE), m_asm);
      if (pase)
        send(METHODS, m_methods.keySet().toArray(new String[0]));
    }

    void sendView(String viewId, String address, List<String> lines)
    {
      List<String> fields = new ArrayList<>(Arrays.asList(viewId, "1", Integer.toString(lines.size()), address));
      fields.addAll(lines);
      send(VIEW, fields.toArray(new String[0]));
    }

    String command(String viewId, String cmd)
    {
      String[] words = cmd.split("\\s+", 2);
      String verb = words[0].toUpperCase();
      String arg = words.length > 1 ? words[1].trim() : "";
      if (verb.equals("EVAL") && arg.contains("="))
      {
        String name = arg.substring(0, arg.indexOf('=')).trim();
        String value = arg.substring(arg.indexOf('=') + 1).trim();
        if (!name.matches("\\w+") || value.isEmpty())
          return "Assignment " + arg + " is not valid.";
        m_variables.put(name, value);
        return name + " = " + value;
      }
      if (verb.equals("EVAL") || verb.equals("WATCH"))
      {
        if (!m_variables.containsKey(arg))
          return "Identifier " + arg + " does not exist.";
        if (verb.equals("WATCH") && !m_watches.contains(arg))
          m_watches.add(arg);
        return verb.equals("WATCH") ? "Watch set on " + arg + "." : arg + " = " + m_variables.get(arg);
      }
      if ((verb.equals("BREAK") || verb.equals("CLEAR")) && arg.matches("\\d+"))
        return breakpoint(verb.equals("BREAK") ? "add" : "remove", viewId, Integer.parseInt(arg));
      return "Command " + cmd + " is not recognized.";
    }

    // Changes the breakpoint of a view's line and sends the view's breakpoints; returns what it did.
    String breakpoint(String operation, String viewId, int line)
    {
      int count = viewId.equals(m_srcView) ? m_source.size() : viewId.equals(m_asmView) ? m_asm.size() : 0;
      if (line < 1 || line > count)
        return "Line " + line + " is not in view " + viewId + ".";
      TreeMap<Integer, Integer> view = m_breakpoints.computeIfAbsent(viewId, v -> new TreeMap<>());
      String done;
      if (operation.equals("add"))
      {
        view.put(line, 1);
        done = "Breakpoint added to line " + line + ".";
      }
      else if (!view.containsKey(line))
        return "There is no breakpoint on line " + line + ".";
      else if (operation.equals("remove"))
      {
        view.remove(line);
        done = "Breakpoint removed from line " + line + ".";
      }
      else
      {
        view.put(line, operation.equals("enable") ? 1 : 2);
        done = "Breakpoint on line " + line + " " + operation + "d.";
      }
      List<String> fields = new ArrayList<>();
      fields.add(viewId);
      for (Map.Entry<Integer, Integer> b : view.entrySet())
        fields.addAll(Arrays.asList(b.getKey().toString(), b.getValue().toString(), "0"));
      send(BREAKPOINTS, fields.toArray(new String[0]));
      return done;
    }

    /**
     * "add", view id, line, name: a new monitor. "refresh", monitor view ids: their values. A
     * monitor's view id is "name module line routine 0", the name quoted when it holds a space.
     */
    void monitor(List<String> f)
    {
      List<String> fields = new ArrayList<>();
      fields.add(f.get(0));
      if (f.get(0).equals("add"))
      {
        String name = f.get(3);
        if (!m_variables.containsKey(name))
        {
          send(MESSAGE, "Identifier " + name + " does not exist.");
          return;
        }
        int line = Integer.parseInt(f.get(2));
        String quoted = name.contains(" ") ? "\"" + name + "\"" : name;
        describe(fields, quoted + " " + f.get(1) + " " + line + " " + routineOf(line) + " 0", line, name);
      }
      else
        for (String viewId : f.subList(1, f.size()))
        {
          boolean quoted = viewId.startsWith("\"");
          String name = quoted ? viewId.substring(1, viewId.indexOf('"', 1)) : viewId.split(" ")[0];
          String[] rest = viewId.substring(name.length() + (quoted ? 3 : 1)).split(" ");
          int line = Integer.parseInt(rest[1]);
          describe(fields, name + " " + rest[0] + " " + line + " " + routineOf(line) + " 0", line, name);
        }
      send(VARIABLES, fields.toArray(new String[0]));
    }

    // View id, line, name, type (1 array), value, address, watch and bounds of a variable.
    void describe(List<String> fields, String viewId, int line, String name)
    {
      String value = m_variables.get(name);
      if (value == null)
      {
        fields.addAll(Arrays.asList(viewId, Integer.toString(line), name, "0",
                                    "Identifier " + name + " does not exist.", "", "", ""));
        return;
      }
      String[] elements = value.split(",");
      int index = new ArrayList<>(m_variables.keySet()).indexOf(name);
      String bounds = elements.length > 1 ? name + "[0.." + (elements.length - 1) + "] = {" + value + "}" : "";
      fields.addAll(Arrays.asList(viewId, Integer.toString(line), name, elements.length > 1 ? "1" : "0", value,
                                  String.format("%016X", DATA_BASE + 16 * index),
                                  m_watches.contains(name) ? "watched" : "", bounds));
    }
  }

  public static void main(String[] args) throws Exception
  {
    DebugServer server = new DebugServer(Integer.parseInt(args[0]), Paths.get(args[1]));
    server.start();
    System.out.println("Debug server stand-in on port " + server.getPort() + ", serving " + server.m_path);
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    for (String line = console.readLine(); line != null; line = console.readLine())
      if (line.trim().length() > 0)
        System.out.println(server.command(line));
    // Standard input closed: serve on until stopped
    new java.util.concurrent.CountDownLatch(1).await();
  }
}
