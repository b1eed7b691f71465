/*
 * Builds a ConfigTable by feeding configuration XML files under shared.root/etc to a single
 * XMLFileParser, first the system list and then the user list. getConfigTable returns the parser's
 * table, and it stays null until load has run.
 */
package com.calravio.cs.util.config.impl;

import com.calravio.cs.util.config.ConfigService;
import com.calravio.cs.util.config.ConfigSource;
import com.calravio.cs.util.config.ConfigTable;
import com.calravio.cs.util.config.XMLFileParser;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

public class XmlConfigSource implements ConfigSource
{
    ConfigTable table;

    public ConfigTable getConfigTable()
    {
        return this.table;
    }

    public void load() throws Exception 
    {
        XMLFileParser parser = new XMLFileParser();
        loadXMLFiles(parser, ConfigService.SYSTEM_CONFIG_FILES_XML, true);
        // Both lists go to the same parser, so user files are parsed after system files; how
        // repeated keys are resolved is up to XMLFileParser.
        loadXMLFiles(parser, ConfigService.USER_CONFIG_FILES_XML, false);
        table = parser.getTable();
    }

    private void loadXMLFiles(XMLFileParser parser, String[] files, boolean required)
    {
        String sharedRoot = System.getProperty("shared.root");

        ArrayList xmlSharedFileNames = new ArrayList();

        String prefix = "";

        for (int index = 0; index < files.length; index++)
        {
            // For example, with "/" as separator and an entry a.xml, the path becomes
            // shared.root/etc/a.xml; the empty prefix adds nothing.
            String fileName = System.getProperty("file.separator") + "etc" + System.getProperty("file.separator") + prefix + files[index];
            xmlSharedFileNames.add(sharedRoot + fileName);

        }

        Iterator sharedXmlFilesIter = xmlSharedFileNames.iterator();
        while (sharedXmlFilesIter.hasNext())
        {
            try
            {
                // Each file is tried on its own, so one missing file does not stop the files after
                // it.
                parser.loadXML((String) sharedXmlFilesIter.next());
            }
            catch (FileNotFoundException fe)
            {

                // missing configuration files are skipped

            }
        }
    }

}
