/*
 * Rewrites deployment_config.xml in the etc directory under shared.root so that
 * BUSINESS_DATA.Metadata.databasePassword holds a new password encrypted with Cipher. The SAX
 * callbacks run twice over the same file. The first pass, with writing false, only records the
 * Value_Lookup.value key. The second pass, with writing true, reprints every category and
 * configParam element into an in-memory buffer and swaps in the encrypted value. The name stack,
 * the termination flags and the key are shared between startElement, endElement and the print
 * helpers, so the passes must run in this order, and the buffer reaches the disk only after both
 * have finished.
 */
package com.quaretec.shr.util.config;

import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ChangeMetaDataPassword extends DefaultHandler {

	private static ILoggerCategory _log = LoggerFactory.getInstance(ConfigService.class);

	/**
	 * Names of the open category and configParam elements, outermost first; its size gives the
	 * indentation depth, and generateFullName joins it into a dotted path.
	 */
	public Stack stck = new Stack();
	/**
	 * False during the key-finding pass and true during the printing pass; startElement and
	 * endElement print only while it is set.
	 */
	boolean writing = false;
	String currentPrintElementName = "";
	String previouslyEncounteredName = "";
	/**
	 * False while a configParam start tag has been printed without its closing bracket, so a
	 * nested element or the end tag can still choose between '>' and '/>'.
	 */
	boolean currentElementTerminated = true;
	PrintWriter fileOut = null;
	/**
	 * Encryption key read from the Value_Lookup.value attribute; null until that element has been
	 * parsed.
	 */
	String key = null;
	/**
	 * Plain new password from the first command-line argument, encrypted only when the password
	 * element is reprinted.
	 */
	String newPass = null;

    ChangeMetaDataPassword() {
	}

    public static void main(String[] args) throws Exception
    {
        ChangeMetaDataPassword cp = new ChangeMetaDataPassword();
        cp.changePWD(args);
    }

    public void changePWD(String[] args)
    {
        // If shared.root is unset, string concatenation makes the path start with the text null.
        String sharedEtcDir =  System.getProperty("shared.root") + File.separator + "etc";
        
        // With no argument only the usage text is printed, and nothing is read or written.
        if(args.length <= 0)
        {
        	printMessage("Usage: cljava com.quaretec.shr.util.config.ChangeMetaDataPassword <NewPassword>");
        	printMessage("This file changes the metadata password stored in "+ sharedEtcDir + File.separator+"deployment_config.xml.");
        	printMessage("If connection pools to the metadata were statically defined (as is the case " +
        			"with the installer on WebSphere 5), please use the application server console to manage " +
        			"passwords.");
        	printMessage("Changes made using this utility affect deployment_config.xml only and " +
        			"do NOT affect the appserver configuration.");
            return;
        }
    
        newPass = args[0];
    	
    	File deployment_configxml = new File(sharedEtcDir, "deployment_config.xml");
        if (!deployment_configxml.exists())
        {
        	printMessage("Cannot find deployment_config.xml in "+sharedEtcDir+". " +
        			"This utility " +
        			"will change the metadata password only in the deployment_config.xml file. " +
        			"Make sure the shared.root argument is correct");
            return;
        }

    	FileWriter dcxmlfw = null;

    	try {
			// parse the config.xml file
			// we do this first because we need to peek at the value of
			// Value_Lookup.value (key used for encryption) so that
			// we can encrypt the Metadata accessor password just before printing it
			// to target file
			parseConfigXMLFile(deployment_configxml);
			   
			// reset state before actually printing the config
			currentPrintElementName = "";
			previouslyEncounteredName = "";
			currentElementTerminated = true;
			writing = true;
			// Output is collected in memory first, so the file is opened, and truncated by
			// FileWriter, only after the second parse has finished without an exception.
			CharArrayWriter buf = new CharArrayWriter();
			fileOut = new PrintWriter(buf);
	
			// start printing the document
			fileOut.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The root element is printed by hand because startElement reproduces only category
			// and configParam elements, and of those only the name, value and type attributes.
			fileOut.println(
				"<config:configuration xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\" xmlns:config=\"http://www.quaretec.com/shr/config\">");
			parseConfigXMLFile(deployment_configxml);
			fileOut.println("</config:configuration>");
	           
	    	// write the file
	        dcxmlfw = new FileWriter(deployment_configxml);
	        buf.writeTo(dcxmlfw);
	        System.out.println(buf.toString());	    	
    	}
    	catch(Exception ex) {
    		// Failures are logged and not rethrown, so the method returns normally either way.
    		_log.error("LOG_CHG_PWD_ERR", "Exception changing metadata password in {0}", 0L, deployment_configxml.getName());
    	}
    	finally {
    		// fileOut only wraps the memory buffer; closing dcxmlfw is what flushes the rewritten
    		// file to disk.
    		if(fileOut != null) {
    			try {
    				fileOut.close();
    				fileOut = null;   
    			}
    			catch(Exception ex) {
    				
    			}
    		}
   			
    		if (dcxmlfw != null) {
				try {
					dcxmlfw.close();
					dcxmlfw = null;   
				}
				catch(Exception ex) {
					
				}
			}
    	}
    	
    }
    
    public void parseConfigXMLFile(File configXMLFile) throws Exception {
		// clear the stack
		stck = new Stack();

		// now do the parsing
		InputStream configfile = null;
		try {
			// Xerces is loaded by class name, so it must be on the classpath, or Class.forName
			// throws and the parse fails.
			String parserName = "org.apache.xerces.parsers.SAXParser";

			boolean validate = false;
			// Namespace processing is on, so localName comes without its prefix and startElement
			// can compare it with category and configParam whatever prefix the file uses.
			boolean setNameSpaces = true;
			boolean setSchemaSupport = true;
			configfile = new BufferedInputStream(
					new FileInputStream(configXMLFile));
			XMLReader parser = (XMLReader) Class.forName(parserName).newInstance();
			parser.setContentHandler(this);
			parser.setErrorHandler(this);
			parser.setFeature("http://xml.org/sax/features/validation", validate);
			parser.setFeature("http://xml.org/sax/features/namespaces", setNameSpaces);
			parser.setFeature("http://apache.org/xml/features/validation/schema", setSchemaSupport);
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(new InputSource(configfile));
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so that changePWD skips writing the file.
			throw e;
		} finally {
			if (configfile != null) {
				try {
					configfile.close();
					configfile = null;
				} catch(Exception iex) {
					
				}
			}
		}
    }
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			// Only these two element kinds are tracked; every other element, including the root
			// configuration element, is neither pushed nor printed.
			if (localName.equals(new String("category")) || localName.equals(new String("configParam"))) {
				String name = atts.getValue("name");
				String value = atts.getValue("value");
				String type = atts.getValue("type");

				// The name is pushed before generateFullName runs, so the full name includes the
				// current element: category BUSINESS_DATA, then category Metadata, then
				// configParam databasePassword gives BUSINESS_DATA.Metadata.databasePassword.
				stck.push(name);

				currentPrintElementName = name;
				String fullName = generateFullName(name);

				// Checked in both passes, and the match ignores case.
				if(fullName.equalsIgnoreCase("Value_Lookup.value"))
					key = value;
				
				if (writing) {
					// pick up the password and encrypt it
					if(fullName.equalsIgnoreCase("BUSINESS_DATA.Metadata.databasePassword")){
						// Without a key, the password element is reprinted with its existing value
						// and type.
						if(key != null) {
							
							_log.debug("LOG_CHG_PWDPREENC", "Metadata Password value is {0} of type {1}", 0L, "********", type);
							System.out.println("Previous "+value);

							// perform encryption
							String encPass = Cipher.encrypt(newPass, key);

							value = encPass;
							// The type attribute is replaced to mark the new value as encrypted
							// text.
							type = "ENCRYPTED TEXT";
							
							_log.debug("LOG_CHG_PWDPREENC", "Metadata Password value is {0} of type {1}", 0L, "********", type);
							System.out.println("Post "+value);
						}
						else {
							_log.error("LOG_CHG_PWD_ERR_NULLKEY", "Unable to determine key. Password will not be encrypted", 0L);
						}						
						
						}

					// now write it out
					printCurrentElement(localName, name, value, type);
					

					
				}
			}
		} catch (Exception ex) {
			// An element that cannot be written (e.g. the password cannot be encrypted) ends the
			// parse, so changePWD leaves the file as it was.
			ex.printStackTrace();
			throw new SAXException(ex);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// The root element's end arrives with an empty stack because its start pushed nothing, so
		// no terminator is printed for it.
		if(stck.empty())
			return;
		try {
			if (writing) {
				printCurrentElementTerminator(localName);
			}

			// Popped only after printing, so the terminator is indented to the same depth as its
			// start tag.
			if(!stck.empty())
				stck.pop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void printCurrentElement(String localName, String name, String value, String type) {
		// A configParam start tag that is still open gets its '>' here, because a nested element
		// is following it.
		if (!currentElementTerminated) {
			fileOut.println(">");
			currentElementTerminated = true;
		}

		// Remembered so that printCurrentElementTerminator can tell whether anything was printed
		// inside this element.
		previouslyEncounteredName = name;
		printTabs(stck.size());

		// A category start tag is closed with '>' at once, while a configParam tag is left open
		// until a child or its end arrives.
		if (localName.equals("category"))
			fileOut.println(new StringBuffer().append("<config:category name=\"").append(escapeAttribute(name)).append("\">").toString());
		else {
			if ((type != null) && (!type.equals("")))
				fileOut.print(new StringBuffer().append("<config:configParam name=\"").append(escapeAttribute(name)).append("\" value=\"").append(escapeAttribute(value))
						.append("\" type=\"").append(escapeAttribute(type)).append("\"").toString());
			else
				fileOut.print(new StringBuffer().append("<config:configParam name=\"").append(escapeAttribute(name)).append("\" value=\"").append(escapeAttribute(value))
						.append("\"").toString());
			currentElementTerminated = false;
		}
	}

	// escapes XML special characters so parsed attribute values can be written back
	private static String escapeAttribute(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Example: a<b&"c becomes a&lt;b&amp;&quot;c; apostrophes are kept as they are, and
			// every attribute is written inside double quotes.
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void printCurrentElementTerminator(String localName) {
		if (stck.empty()) {
			_log.debug("LOG_CHG_PWD_STCK_EMP", "Stack is empty. Not printing XML terminator", 0L);
			return;
		}
		// The top of the stack is still the element being closed, because endElement pops only
		// after this call.
		String name = (String)stck.peek();

		if (localName.equals("category")) {
			printTabs(stck.size());
			fileOut.println("</config:category>");
			currentElementTerminated = true;
		} else if (previouslyEncounteredName.equals(name)) {
			fileOut.println("/>");
			currentElementTerminated = true;
		} else {
			printTabs(stck.size());
			fileOut.println("</config:configParam>");
			currentElementTerminated = true;
		}
	}

	/**
	 * Joins the whole stack with dots, outermost first; the name argument is returned only when
	 * the stack is empty.
	 */
	public String generateFullName(String name) {
		if (!stck.empty()) {
			String fullName = null;

			for (int i = 0; i < stck.size(); i++) {
				if (fullName == null)
					fullName = (String)stck.elementAt(i);
				else
					fullName = new StringBuffer().append(fullName).append(".").append((String)stck.elementAt(i)).toString();
			}

			return fullName;
		} else
			return name;
	}

	/**
	 * Three spaces per nesting level.
	 */
	private void printTabs(int aSize) {
		for (int i = 0; i < aSize; i++)
			fileOut.print("   ");
	}        

	private void printMessage(String msg){
		System.out.println(msg);
	}
}
