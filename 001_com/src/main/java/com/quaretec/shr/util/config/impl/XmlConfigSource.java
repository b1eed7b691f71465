/*
 * Builds the configuration table from XML files under the etc directory of the configured roots.
 * load runs the system file list and then the user file list through a single XMLFileParser, so
 * user categories merge into system categories of the same name. getConfigTable returns null until
 * load has run.
 */
package com.quaretec.shr.util.config.impl;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigSource;
import com.quaretec.shr.util.config.ConfigTable;
import com.quaretec.shr.util.config.XMLFileParser;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

public class XmlConfigSource implements ConfigSource {
	public ConfigTable getConfigTable() {
		return table;
	}

	public void load() throws Exception {
		XMLFileParser parser = new XMLFileParser();
		loadXMLFiles(parser, ConfigService.SYSTEM_CONFIG_FILES_XML, true); // system
		loadXMLFiles(parser, ConfigService.USER_CONFIG_FILES_XML, false); // user

		table = parser.getTable();

	}

	/**
	 * For each name, a path under shared.root/etc is always built, plus one under install.root/etc
	 * when isMobile is true. All shared paths load before any install paths, and a
	 * FileNotFoundException for one file does not stop the rest.
	 */
	private void loadXMLFiles(XMLFileParser parser, String[] files, boolean required) {

		String sharedRoot = System.getProperty("shared.root");
		
		ArrayList xmlFileNames = new ArrayList();
		ArrayList xmlSharedFileNames = new ArrayList();

		String prefix = "";

		for (int index = 0; index < files.length; index++) {
			prefix = "";
			String fileName = (new StringBuffer().append(System.getProperty("file.separator")).append("etc").append(
				System.getProperty("file.separator")).append(prefix).append(files[index]))
				.toString();

			if (isMobile()) {
				String installRoot = System.getProperty("install.root");
				xmlFileNames.add((new StringBuffer().append(installRoot).append(fileName)).toString());
			}
			
			xmlSharedFileNames.add((new StringBuffer().append(sharedRoot).append(fileName)).toString());

		}

		Iterator xmlFilesIter = xmlFileNames.iterator();
		Iterator sharedXmlFilesIter = xmlSharedFileNames.iterator();

		while (sharedXmlFilesIter.hasNext()) {
			try {
				String fileName = (String) sharedXmlFilesIter.next();

				parser.loadXML(fileName);
			} catch (FileNotFoundException fe) {
				// missing files are skipped
			}
		}

		while (xmlFilesIter.hasNext()) {
			try {
				String fileName = (String) xmlFilesIter.next();

				parser.loadXML(fileName);
			} catch (FileNotFoundException fnfe) {
				// missing files are skipped
			}
		}

	}

	ConfigTable table;

	/**
	 * True when server.mode contains "MOBILE" in any case, e.g. "mobile-client"; false when it is
	 * unset.
	 */
	private static boolean isMobile() {

        String serverMode = System.getProperty("server.mode");

        if (serverMode != null) {

            if (serverMode.toUpperCase().indexOf("MOBILE") != -1) {

                return true;


            }
        }
        return false;
    }

}
