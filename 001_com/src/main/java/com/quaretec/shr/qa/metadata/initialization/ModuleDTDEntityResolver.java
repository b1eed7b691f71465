/*
 * SAX entity resolver that serves the epnymodule.dtd system id from the etc directory under the
 * shared.root system property.
 */
package com.quaretec.shr.qa.metadata.initialization;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ModuleDTDEntityResolver implements EntityResolver
{
  public InputSource resolveEntity(String publicId,
    String systemId)
  {
    InputSource rc = null;

    // Exact, case-sensitive match; any other system id gets null, which tells the parser to
    // resolve it itself.
    if (systemId.equals("epnymodule.dtd")) {
      try
      {
        FileReader in = new FileReader(System.getProperty("shared.root") +
                                      File.separator + "etc" +
                                      File.separator + "epnymodule.dtd");

        rc = new InputSource(in);
      }
      catch (IOException ioex)
      {
        // The reader cannot be opened, so null is returned.
        System.out.println("epnymodule.dtd not found in shared.root/etc/");
      }
    }

    return rc;
  }
}
