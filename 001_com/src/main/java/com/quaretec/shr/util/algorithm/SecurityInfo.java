/*
 * Command-line tool that encrypts a password with a key from the configuration service and writes
 * a GlobalSecurity category holding the user name and encrypted password into a shared XML config
 * file. main finishes the encryption step first and stops on failure. It then calls loadXMLFiles
 * to parse the target file, edits the DOM and writes the whole document back to the same path.
 */
package com.quaretec.shr.util.algorithm;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A tool used to add security information (user id and password) to configuration file
 *
 */
public class SecurityInfo {
	
	/**
	 * Names are tried in this order; loadXMLFiles keeps the last one that parses, so
	 * deployment_config.xml wins when both exist.
	 */
	public final static String[] USER_CONFIG_FILES_XML = 
		new String[]{
				"development_config.xml",
				"deployment_config.xml"
	};
	/**
	 * The main entry point
	 *
	 * @param args  the user name and the clear text password
	 */
	public static void main(String[] args)  {
		if (args != null && args.length == 2) {
			String userName = args[0];
			String clearTextPassword = args[1];
			// A null key ends the run before any file is read or written.
			String key = ConfigService.getInstance().safeGetProperty("Value_Lookup", "value");

			if (key == null) {
				System.out.println("Error: Error occurred while encrypting password for the user. Key as found in the development_config.xml file was null ");
				return;
			}
			
			String encryptedPassword = null;
			try {
				encryptedPassword = Cipher.encrypt(clearTextPassword, key);
			} catch (Exception e) {
				System.out.println("Error: Error occurred while encrypting password for the user "
						+ userName + ". The Error is");
				e.printStackTrace();
				return;
			}

			Object[] retValue = loadXMLFiles(USER_CONFIG_FILES_XML, false);
			if (retValue == null) {
				System.out.println("Error reading the config files");
				return;
			}
			Document document = (Document)retValue[0];
			String fileName = (String)retValue[1];

			// add the user configuration
			try {			
				Element nameElement = document.createElement("config:configParam");
				nameElement.setAttribute("name", "User");
				nameElement.setAttribute("value", userName);

				Element passwordElement = document.createElement("config:configParam");
				passwordElement.setAttribute("name", "Password");
				passwordElement.setAttribute("value", encryptedPassword);

				Element categoryElement = document.createElement("config:category");
				categoryElement.setAttribute("name", "GlobalSecurity");
				categoryElement.appendChild(nameElement);
				categoryElement.appendChild(passwordElement);

				NodeList nodes = document.getElementsByTagName("config:configuration");
				Element rootNode = (Element) nodes.item(0);

				NodeList categoryNodes = rootNode.getChildNodes();

				// Removes only the first direct child named GlobalSecurity, so a rerun replaces
				// the old entry instead of adding a second one; the break stops iteration over the
				// live NodeList once it has shifted.
				for (int i = 0; i < categoryNodes.getLength(); i++) {
					Node elemNode = categoryNodes.item(i);
					if (elemNode instanceof Element) {
						Element elem = (Element)elemNode;
						String name =  elem.getAttribute("name");
						if ("GlobalSecurity".equals(name)) {
							rootNode.removeChild(elem);	
							break;
						}
					}
				}

				rootNode.appendChild(categoryElement);		


				String xml = XMLUtil.toString(document);
				// Overwrites the file that was loaded, using the platform default encoding.
				FileWriter fw = new FileWriter(fileName);
				fw.write(xml);
				fw.flush();
				fw.close();
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			System.out.println("Usage: addSecurityInfo <was_admin_user> <was_admin_pwd>");
	} 

	/**
	 * Each name becomes shared.root + separator + etc + separator + name. Every path is parsed in
	 * turn, and one that cannot be opened or parsed is skipped silently. Each success overwrites
	 * the previous result, so the array holds the document and path of the last readable file, or
	 * nulls if none was readable.
	 */
	public static Object[] loadXMLFiles(String[] files, boolean required) {
		Document doc = null;
		String outFileName = null;

		String sharedRoot = System.getProperty("shared.root");

		ArrayList xmlSharedFileNames = new ArrayList();
		String prefix = "";
		int index=0;

		for (; index < files.length; index++) {
			prefix = "";	
			String fileName = System.getProperty("file.separator")
			+ "etc" + System.getProperty("file.separator") + prefix
			+ files[index];
			xmlSharedFileNames.add(sharedRoot + fileName);
		}

		Iterator sharedXmlFilesIter = xmlSharedFileNames
		.iterator();
		while (sharedXmlFilesIter.hasNext()) {
			FileInputStream fin;
			try {
				String filename = (String) sharedXmlFilesIter.next();
				fin = new FileInputStream(filename);
				doc = XMLUtil.createDocumentFromFile(filename);
				outFileName = filename;
				fin.close();
			} catch (Exception fe) {
			}
		}
		Object[] retValue = new Object[2];
		retValue[0] = doc;
		retValue[1] = outFileName;
		return retValue;
	}

}
