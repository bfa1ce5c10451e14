package debug;

import static org.junit.Assert.*;

import org.junit.Test;

/** Logged byte arrays are counted once per byte, in and out. */
public class AppxDebugTest
{
  @Test
  public void wholeArraysCountedOnce()
  {
    // The counters are static and grow across tests, so only the growth is checked.
    int read = AppxDebug.bytesRead;
    int written = AppxDebug.totalBytesWritten;
    AppxDebug.logInBytes(new byte[5]);
    AppxDebug.logOutBytes(new byte[3]);
    assertEquals(read + 5, AppxDebug.bytesRead);
    assertEquals(written + 3, AppxDebug.totalBytesWritten);
  }
}
