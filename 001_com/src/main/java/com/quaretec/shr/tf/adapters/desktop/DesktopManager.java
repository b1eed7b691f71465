package com.quaretec.shr.tf.adapters.desktop;

import com.quaretec.shr.tf.adapters.desktop.ie.InternetExplorer;

import java.awt.Rectangle;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the remote interface that manages all the running
 * Internet Explorer browsers on a Windows box.  An instance
 * of the DesktopManager implementation is looked up over RMI
 * with the name "DesktopManagerService" at the target address.
 * Each instance of DesktopManager is responsible for creating and
 * managing multiple <code>InternetExplorer</code> handles.
 */
public interface DesktopManager extends Remote
{
  /**
   * These are the only operation names described for operateOnAllTopLevelWindows, so pass these
   * constants rather than other strings. Every method in this interface may throw RemoteException,
   * as it is an RMI Remote interface. DesktopAdapter catches and prints these exceptions instead
   * of passing them on.
   */
  public static final String CASCADE_WINDOWS = "CascadeWindows";
  public static final String TILE_HORIZONTALLY = "TileHorizontally";
  public static final String TILE_VERTICALLY = "TileVertically";
  public static final int ALL_CPU_USAGE = -1; // used by {@link getCPUUsage}

  /**
   * GET and SET codes come in pairs for the same setting. Pass GET codes to
   * getSystemParametersInfo and SET codes to setSystemParametersInfo. The values are the winuser.h
   * codes named in those methods' documentation, so they must not be renumbered.
   */
  public static final int SPI_GETLOWPOWERTIMEOUT = 79;
  public static final int SPI_SETLOWPOWERTIMEOUT = 81;
  public static final int SPI_GETPOWEROFFTIMEOUT = 80;
  public static final int SPI_SETPOWEROFFTIMEOUT = 82;
  public static final int SPI_GETSCREENSAVETIMEOUT = 14;
  public static final int SPI_SETSCREENSAVETIMEOUT = 15;

  /**
   * Get the InternetExplorer instance associated with the automation
   * name.
   * 
   * @param userName The user name or automation name of the IE requested.
   * @return The requested InternetExplorer instance associated with the
   *    automation name.
   */
  public InternetExplorer getIE(String userName)
     throws RemoteException;

  /**
   * Create a new IE browser instance associated with the automation
   * name.
   * 
   * @param userName The user name or automation name of the IE requested.
   * @return whether the new IE is created successfully.
   */
  public boolean openNewIE(String userName)
    throws RemoteException;

  /**
   * Close the IE browser instance associated with the automation
   * name.
   * 
   * @param userName The user name or automation name of the IE requested.
   * @return whether the close action is successful.
   */
  public boolean closeIE(String userName)
    throws RemoteException;

  /**
   * Close all the IE instances managed by this manager.
   */
  public int closeAllIE(String userName)
    throws RemoteException;

  /**
   * Minimize all open windows that are visible (titled).
   */
  public void minimizeAllWindows()
    throws RemoteException;

  /**
   * Undo minimization of all open windows that are visible (titled).
   */
  public void undoMinimizeAllWindows()
    throws RemoteException;

  /**
   * Perform the given operation on all visible top level windows.
   * The operation names are CascadeWindows, TileHorizontally, and
   * TileVertically.  These can found in the constants defined in
   * this interface.
   * 
   * @param operation The name of the operation to perform.
   */
  public void operateOnAllTopLevelWindows(String operation)
    throws RemoteException;

  /**
   * Get the version of the IE browser in use.
   * 
   * @return The version of the IE browser.
   */
  public String getIEVersion()
     throws RemoteException;

  /**
   * Delete the web cache of the IE browser from the system.
   * 
   * @param deleteAllFiles Whether to delete all files in the cache.
   * @param deleteAllCookies Whether to delete all cookies from the system.
   * @return Whether the cache delete is successful.
   */
  public boolean deleteIECache(boolean deleteAllFiles, boolean deleteAllCookies)
    throws RemoteException;

  /**
   * Clear the HISTORY of the IE browser from the system.
   * 
   * @return Whether the history is successfully cleared.
   */
  public boolean clearIEHistory()
    throws RemoteException;

  /**
   * Get the number of processors on the box where this DesktopManager is running.
   *
   * @return The number of processors.
   */
  public int getNumberOfProcessors()
    throws RemoteException;
  
  /**
   * Get the percentage of CPU usage.
   * 
   * @param nProcessors The number of processors retrieved by {@link #getNumberOfProcessors}.
   * @return The percent of CPU usage.
   */
  public float getCPUUsage(int nProcessors)
    throws RemoteException;

  /**
   * Get the operating system name.
   * 
   * @return The operating system name.
   */
  public String getOSName()
     throws RemoteException;

  /**
   * Get the computer name.
   * 
   * @return The computer name.
   */
  public String getComputerName()
     throws RemoteException;

  /**
   * Get the user name.
   * 
   * @return The user name.
   */
  public String getUserName()
     throws RemoteException;

  /**
   * Retrieves various system-wide parameters. One of the principal uses of this
   * method is to return the value of the screen saver timeout parameter
   * 
   * @param code
   *          The system-wide parameter to be retrieved. The code should
   *          be one of the SPI_GET* codes (from winuser.h).
   * @return The integer value that corresponds to the code given.
   * @see #setSystemParametersInfo
   */
  public int getSystemParametersInfo(int code)
     throws RemoteException;

  /**
   * Updates various system-wide parameters. One of the principal uses of this
   * method is to change the value of the screen saver timeout parameter
   * 
   * @param code
   *          The system-wide parameter to set. The code should be one of
   *          the SPI_SET* codes (from winuser.h).
   * @param value
   * @return boolean If the function succeeds, the return value is true.
   *         Otherwise, the return value is false.
   * @see #getSystemParametersInfo
   */
  public boolean setSystemParametersInfo(int code, int value)
     throws RemoteException;  

  /**
   * Get the image of the desktop on which this desktop manager is running.
   * 
   * @return The image of the desktop on which this desktop manager is running.
   */
  public byte[] getImage()
     throws RemoteException;  

  /**
   * Get the image of the specified area of the desktop on which this 
   * desktop manager is running.
   * 
   * @param area The area of the desktop to get the image from.
   * @return The image of the specified area of the desktop.
   */
  public byte[] getImage(Rectangle area)
     throws RemoteException;  
}
