package com.calravio.cs.util.config;

import com.calravio.cs.util.xml.XMLUtil;

import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class parses a config.xml file and loads the configuration into a ConfigTable.
 */
public class XMLFileParser
{
  // List of xml config files in the etc folder
  private static final String[] CONFIG_FILES_XML = { "config.xml"};

  // This is the etc folder.	
  private static final String CONFIG_DIRECTORY = "etc";
  
  private ConfigTable table;

  public XMLFileParser()
  {
    this.table = new ConfigTable();
  }

  public void loadXML(String fileName)
      throws FileNotFoundException
  {

    Document d = null;
    try
    {
      d = XMLUtil.createDocumentFromFile(fileName);
      importConfigXML(d);
    }
    catch (Exception ex)
    {
      if (ex instanceof FileNotFoundException)
      {
        throw (FileNotFoundException) ex;
      }
      else
      {
        ex.printStackTrace();
      }
    }
  }

  private void importConfigXML(Document d)
  {
    Element root = d.getDocumentElement();
    ConfigCategory category = null;

    int cntCatg = root.getChildNodes().getLength();

    for (int i = 0; i < cntCatg; i++)
    {
      Node node = root.getChildNodes().item(i); //Category
      if (node.getNodeType() == Node.ELEMENT_NODE)
      {

        Element currCatNode = (Element) node;
        category = new ConfigCategory(currCatNode);

        table.addCategory(category);

      }

    }
  }

  public ConfigTable getTable()
  {
    return this.table;
  }


  /*******************************************************************************
   * main method for testing only
   * @param args String[]
   ******************************************************************************/
  public static void main(String[] args)
  {
    XMLFileParser parser = new XMLFileParser();
    
    // Retrieve the install location
    String installRoot = System.getProperty("install.root");
    String sharedRoot = System.getProperty("shared.root");
    
    // build array of config files names to be parse
    String xmlFileNames[] = new String[CONFIG_FILES_XML.length];
    
    String xmlSharedFileNames[] = new String[CONFIG_FILES_XML.length];
    
    for(int index=0; index < CONFIG_FILES_XML.length; index++)
    {
    	String fileName = System.getProperty("file.separator") + CONFIG_DIRECTORY +
    	                  System.getProperty("file.separator") + CONFIG_FILES_XML[index];    	
    	xmlFileNames[index] = installRoot + fileName;
    	xmlSharedFileNames[index] = sharedRoot + fileName;
    }
   
    // load all configuration files in the table
    // xml files are loaded in same order as names in the array
    for (int i=0; i < xmlFileNames.length; i++)
    {
    try
    {
        parser.loadXML(xmlSharedFileNames[i]);
      }
      catch(java.io.FileNotFoundException fnfe)
      {
        fnfe.printStackTrace();
      }
      
      try
      {
        parser.loadXML(xmlFileNames[i]);
      }
      catch(java.io.FileNotFoundException fe)
      {
        fe.printStackTrace();
      }
    }
    ConfigTable table = parser.getTable();
    System.out.println("table = " + table.toString());
  }

}
