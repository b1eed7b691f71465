package com.quaretec.shr.util.misc;

import com.quaretec.shr.util.exceptions.EpiException;
import com.calravio.cs.util.config.RegistryHelper;

import java.io.FileOutputStream;
import java.util.Properties;

/** Uses RegistryHelper to determine the physical location of the product, and saves
 *  that location as a property called 'app.home' in the file temp.properties.
 */
public class AppLocator {

  /**
   * Reads the application name from the app.name system property and writes its install location
   * to temp.properties in the working directory.
   */
  public static void main(String[] args) {
    String appName = System.getProperty("app.name");
    System.out.println("app.name is "+appName);
    try {
      RegistryHelper helper = RegistryHelper.getInstance();
      String installLoc = helper.getInstallLocation(appName);
      String propName = "app.home";
      String propValue = installLoc;
      Properties sysProps = new Properties();
      sysProps.setProperty(propName,propValue);
      FileOutputStream fos = new FileOutputStream("temp.properties");
      sysProps.store(fos,null);
      fos.close();
    } catch (EpiException e) {
      // The registry lookup signals an unknown name with EpiException; any other failure,
      // including a null location rejected by Properties, prints a stack trace instead.
      System.out.println("Application '"+appName+"' not found in registry");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
