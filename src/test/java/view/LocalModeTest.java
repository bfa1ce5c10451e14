package view;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Local mode: the client runs the server program itself (one client per JVM). */
public class LocalModeTest
{
  /** The test's class path, as absolute paths. */
  static String classPath()
  {
    // entries are made absolute so the launched server finds them from any working directory; the
    // separator goes only between entries.
    String cp = "";
    for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
      cp += (cp.length() > 0 ? File.pathSeparator : "") + new File(p).getAbsolutePath();
    return cp;
  }

  // mode=local pathname=<launcher>: the launched stand-in connects back and the session runs
  @Test(timeout = 60000)
  public void localMode() throws Exception
  {
    File log = new File("target/LocalModeTest-server.log").getAbsoluteFile();
    // the script appends to the log, so an old log is removed or the last check could pass on an
    // earlier run.
    log.delete();
    File sh = new File("target/LocalModeTest-server.sh").getAbsoluteFile();
    // "$@" passes on whatever arguments the client gives the launcher.
    Files.write(sh.toPath(), ("#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '" + classPath()
      + "' appxserver.AppxServer settings=" + new File("stubs/appx-server.properties").getAbsolutePath()
      + " database=LOC \"$@\" >>" + log + " 2>&1\n").getBytes());
    sh.setExecutable(true);
    Session s = Session.start("mode=local", "pathname=" + sh);
    s.waitFor(0, "APPX stand-in server  -  demo on LOC/DEMO");
    assertTrue(new String(Files.readAllBytes(log.toPath())).contains("local mode: connected back to localhost:"));
  }
}
