/*
 * Helpers for tests that drive the Swing interface against a local DebugServer. startServer points
 * user.home at a fresh temporary directory, starts the server on a loopback port the system picks,
 * and publishes that port in the debugServerPort property. edt and run execute work synchronously
 * on the event thread and rethrow its exception to the caller, so tests read and change components
 * only from that thread. waitFor polls a condition there for about ten seconds.
 */
package com.ibm.iseries.debug;

import stubs.DebugServer;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Runs the stand-in server on a free port of this machine, and steps on the Swing thread.
 */
public class TestSupport
{
  public static DebugServer startServer() throws IOException
  {
    // Anything read from or written under user.home starts from an empty directory on each run.
    System.setProperty("user.home", Files.createTempDirectory("home").toString());
    DebugServer server = new DebugServer(0, Paths.get("stubs", "sample.c"));
    server.start();
    // getPort gives the port actually bound, not the 0 that was asked for.
    System.setProperty("debugServerPort", Integer.toString(server.getPort()));
    return server;
  }

  /**
   * Must not be called on the event thread itself, where SwingUtilities.invokeAndWait throws an
   * Error.
   */
  public static <T> T edt(Callable<T> call) throws Exception
  {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> failure = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        result.set(call.call());
      }
      catch (Exception e)
      {
        // The exception is captured here so the caller gets it as thrown, not wrapped in the
        // InvocationTargetException that invokeAndWait would raise.
        failure.set(e);
      }
    });
    if (failure.get() != null)
      throw failure.get();
    return result.get();
  }

  public static void run(Runnable step) throws Exception
  {
    edt(() -> {
      step.run();
      return null;
    });
  }

  // The first component of the type under the container, depth first.
  public static <T> T find(Container container, Class<T> type)
  {
    for (Component child : container.getComponents())
    {
      // A matching component is returned before its own children are searched; null when nothing
      // matches.
      T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  public static void waitFor(String what, BooleanSupplier condition) throws Exception
  {
    // 200 tries at 50 ms apart give about ten seconds, plus the time the checks take.
    for (int i = 0; i < 200; i++)
    {
      // The condition runs on the event thread, so it may read Swing state directly.
      if (edt(condition::getAsBoolean))
        return;
      Thread.sleep(50);
    }
    assertTrue(what, false);
  }
}
