/*
 * Flips extension class reloading between always and never through RegisteredExtension's static
 * mode.
 */
package com.quaretec.shr.extensions;

public class ReloaderToggle {

  public static final int MODE_ALWAYS_RELOAD = 0;
  public static final int MODE_RELOAD_ON_RESET = 1;
  public static final int MODE_NEVER_RELOAD = 2;

  /**
   * Reports the previous mode only as never or always, because neverReload cannot tell always from
   * on-reset.
   */
  public static int setMode (int mode)
  {
    int oldMode =
      RegisteredExtension.neverReload() ? MODE_NEVER_RELOAD : MODE_ALWAYS_RELOAD;
    RegisteredExtension.setMode(mode);
    return oldMode;
  }

  public static int toggle ()
  {
    int newMode =
      RegisteredExtension.neverReload() ? MODE_ALWAYS_RELOAD : MODE_NEVER_RELOAD;
    setMode(newMode);
    return newMode;
  }
}
