/*
 * Parses XML configuration files into one ConfigTable that lives as long as the parser. Each
 * loadXML call turns every element child of the document root into a ConfigCategory and adds it to
 * that table, so a category name already loaded from an earlier file is merged rather than
 * replaced. main shows the sequence: the shared.root file first, then the install.root file, then
 * the combined table is printed.
 */
package com.quaretec.shr.util.config;

import com.quaretec.shr.util.xml.XMLUtil;

import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLFileParser {

    public XMLFileParser() {
        table = new ConfigTable();
    }

    /**
     * Only FileNotFoundException reaches the caller; any other failure is printed and swallowed,
     * leaving whatever categories were added before it.
     */
    public void loadXML(String fileName) throws FileNotFoundException {
        try {
            Document d = XMLUtil.createDocumentFromFile(fileName);
            importConfigXML(d);
        } catch (Exception ex) {
            if (ex instanceof FileNotFoundException) {
                throw (FileNotFoundException)ex;
            }
            ex.printStackTrace();
        }
    }


    private void importConfigXML(Document d) {
        Element root = d.getDocumentElement();


        // Text, comment and other non-element children of the root, such as whitespace between
        // categories, are skipped.
        int cntCatg = root.getChildNodes().getLength();

        for (int i = 0; i < cntCatg; i++) {
            Node node = root.getChildNodes().item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element currCatNode = (Element) node;

                ConfigCategory category = new ConfigCategory(currCatNode);

                table.addCategory(category);
            }
        }
    }

    public ConfigTable getTable() {
        return this.table;


    }

    private static final String[] CONFIG_FILES_XML = {
        "config.xml"

    };

    private static final String CONFIG_DIRECTORY = "etc";

    public static void main(String[] args) {
        XMLFileParser parser = new XMLFileParser();

        String installRoot = System.getProperty("install.root");
        String sharedRoot = System.getProperty("shared.root");


        String[] xmlFileNames = new String[CONFIG_FILES_XML.length];
        String[] xmlSharedFileNames = new String[CONFIG_FILES_XML.length];
        for (int index = 0; index < CONFIG_FILES_XML.length; index++) {
            // Builds the path relative to a root, e.g. "/etc/config.xml" on Unix, which is then
            // prefixed with a root such as "/opt/app" to give "/opt/app/etc/config.xml".
            String fileName = (new StringBuffer()
                               .append(System.getProperty("file.separator"))
                               .append(CONFIG_DIRECTORY)
                               .append(System.getProperty("file.separator"))
                               .append(CONFIG_FILES_XML[index]))
                              .toString();

            xmlFileNames[index] = (new StringBuffer()
                                   .append(installRoot)
                                   .append(fileName))
                                  .toString();
            xmlSharedFileNames[index] = (new StringBuffer()
                                         .append(sharedRoot)
                                         .append(fileName))
                                        .toString();


        }


        // Shared files load before install files, so install-root categories merge into the shared
        // ones; a missing file is printed and the other file is still tried.
        for (int i = 0; i < xmlFileNames.length; i++) {
            try {
                parser.loadXML(xmlSharedFileNames[i]);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            }
            try {
                parser.loadXML(xmlFileNames[i]);
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            }

        }

        ConfigTable table = parser.getTable();
        System.out.println("table = " + table.toString());

    }

    private ConfigTable table = null;
}
