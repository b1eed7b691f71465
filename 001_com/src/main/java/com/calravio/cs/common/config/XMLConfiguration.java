/*
 * Stores one named configuration as an XML file in a collection directory, and reads and edits its
 * top-level parameters and its named parameter groups through XPath queries on a DOM document.
 * Each query or edit starts from a fresh parse of the file by load(); addGroup gets this through
 * XMLGroup.createGroup. Each edit ends in save(), which writes the document over the file and
 * parses it again, so between calls the file, not memory, holds the state. Groups are XMLGroup
 * objects given the same file path and the document current at that moment. The constructor only
 * checks that the file exists. createConfiguration writes the Configuration skeleton that the
 * other methods search.
 */
package com.calravio.cs.common.config;

import com.calravio.cs.common.config.exceptions.AttributeNotPresentException;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.exceptions.SSAIllegalArgumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class XMLConfiguration extends Configuration {

	/**
	 * Passed to SSAIllegalArgumentException as the name of the reporting class.
	 */
	private String classname = "XMLConfiguration";

	protected String m_configName;

	protected String m_configDescription;

	/**
	 * Appended to configName to form the file name.
	 */
	private final String m_configFileExtn = ".xml";

	private String m_absConfigPath;

	/**
	 * Full path of the backing file, fixed by the constructor and used by load, save and every
	 * XMLGroup created here.
	 */
	private String m_configFile;

	/**
	 * Null until the first load(). Every load() replaces it with a new Document, so nodes taken
	 * from an earlier parse are not part of the current one.
	 */
	private Document m_configDocument;

	/**
	 * Shared by all instances. load() synchronizes on it while creating a builder, because a
	 * DocumentBuilderFactory is not guaranteed to be thread-safe.
	 */
	public static DocumentBuilderFactory sm_Factory = DocumentBuilderFactory.newInstance();

	// keep the parser from resolving external entities
	static {
		try {
			sm_Factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sm_Factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
	}

	/**
	 * A null or blank argument raises SSAIllegalArgumentException and a missing file raises
	 * FileNotFoundException, both wrapped in GenRuntimeException. The file is not parsed here, so
	 * createConfiguration can only run against a file that already exists.
	 */
	public XMLConfiguration(String collPath, String configName) {

		try {

			if (collPath == null || collPath.equalsIgnoreCase("") || configName == null || configName.equalsIgnoreCase("")) {
				throw new SSAIllegalArgumentException("collPath/configName", "XMLConfiguration", classname);
			}

			m_configName = configName;

			// Example: configName "Item" gives <collPath>/Item.xml on a platform whose separator
			// is '/', after ConfigUtils.putOSSpecificSeparator has processed collPath.
			m_configFile = new StringBuffer().append(ConfigUtils.putOSSpecificSeparator(collPath)).append(File.separatorChar).append(
					m_configName).append(m_configFileExtn).toString();

			File configStorage = new File(m_configFile);

			if (!configStorage.exists()) {
				throw new FileNotFoundException(m_configFile);
			}

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	/**
	 * Returns the field, not the Name element stored in the file.
	 */
	public String getName() {
		return m_configName;
	}


	public String getDescription() {
		return m_configDescription;
	}


	/**
	 * The file path stays the one built from the constructor's name. The new name reaches the file
	 * only through a later createConfiguration.
	 */
	public void setName(String name) {
		m_configName = name;
	}


	public void setDescription(String description) {
		m_configDescription = description;
	}


	/**
	 * Returns the Name attribute of each Params/Param element in document order. A Param without
	 * Name gives "", and no Param at all gives an empty enumeration. Values are not included; read
	 * them with getParameter.
	 */
	public Enumeration parameters() {

		Vector paramVector = null;

		try {

			String XPathString = "//Configuration/Params/Param";

			load();

			NodeList holdNodeList = XPathAPI.selectNodeList(m_configDocument, XPathString);

			if (holdNodeList != null) {

				paramVector = new Vector(holdNodeList.getLength());

				for (int i = 0; i < holdNodeList.getLength(); i++) {
					Node holdNode = holdNodeList.item(i);
					Element holdElement = (Element) holdNode;
					paramVector.add(holdElement.getAttribute("Name"));
				}
			}

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

		if (paramVector != null) {
			return paramVector.elements();
		}

		return null;

	}


	/**
	 * Lists group names from the Name attribute of each GroupParam, in the same way as
	 * parameters(). The parameters inside the groups are not included.
	 */
	public Enumeration groups() {

		Vector groupVector = null;

		try {

			String XPathString = "//Configuration/GroupParams/GroupParam";

			load();

			NodeList holdNodeList = XPathAPI.selectNodeList(m_configDocument, XPathString);

			if (holdNodeList != null) {

				groupVector = new Vector(holdNodeList.getLength());

				for (int i = 0; i < holdNodeList.getLength(); i++) {
					Node holdNode = holdNodeList.item(i);
					Element holdElement = (Element) holdNode;
					groupVector.add(holdElement.getAttribute("Name"));
				}
			}

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

		if (groupVector != null) {
			return groupVector.elements();
		}

		return null;

	}


	/**
	 * Only checks that a GroupParam with this Name exists, then passes the freshly loaded document
	 * to the new XMLGroup. A missing group raises AttributeNotPresentException wrapped in
	 * GenRuntimeException, so this method never returns null.
	 */
	public Group getGroup(String groupName) {

		String value = null;

		Group group = null;

		try {

			String XPathAttrPresent = "";

			Node holdAttrNode = null;

			// Example: groupName FieldCaption gives //Configuration/GroupParams/GroupParam[@Name =
			// 'FieldCaption'].
			XPathAttrPresent = new StringBuffer().append("//Configuration/GroupParams/GroupParam[@Name = '").append(groupName).append(
					"']").toString();

			load();

			holdAttrNode = XPathAPI.selectSingleNode(m_configDocument, XPathAttrPresent);

			if (holdAttrNode == null) {
				throw new AttributeNotPresentException();
			}

			group = new XMLGroup(m_configFile, m_configDocument);

			group.setName(groupName);

			return group;

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	/**
	 * Only a blank check happens here, and a null name fails on trim, wrapped in
	 * GenRuntimeException. If nothing has been loaded yet, m_configDocument is null and the
	 * XMLGroup constructor parses the file itself. createGroup reloads in any case and rejects a
	 * duplicate with GroupAlreadyPresent.
	 */
	public Group addGroup(String groupName) {

		Group groupObject = null;

		try {

			if (groupName.trim().equalsIgnoreCase("")) {
				throw new SSAIllegalArgumentException("groupName", "addGroup", classname);
			}

			groupObject = new XMLGroup(m_configFile, m_configDocument);

			// Stored untrimmed; createGroup trims it before the duplicate check and before
			// writing.
			groupObject.setName(groupName);

			groupObject.createGroup();

			return groupObject;

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	/**
	 * The name is trimmed before the lookup, so " FieldCaption " removes FieldCaption. Only the
	 * first match is removed. A missing group is not an error, and the file is still rewritten.
	 */
	public void removeGroup(String groupName) {

		try {

			groupName = groupName.trim();

			if (groupName.equalsIgnoreCase("")) {
				throw new SSAIllegalArgumentException("groupName", "removeGroup", classname);
			}

			load();

			String XPathString = new StringBuffer().append("//Configuration/GroupParams/GroupParam[@Name = '").append(groupName).append(
					"']").toString();

			Node holdNode = XPathAPI.selectSingleNode(m_configDocument, XPathString);

			if (holdNode != null) {
				Node parentNode = holdNode.getParentNode();
				parentNode.removeChild(holdNode);
			}

			save();

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	/**
	 * Adds a new Param under Params or replaces the value of an existing one. If the file has no
	 * Params element, nothing is added, but save() still rewrites the file.
	 */
	public void setParameter(String name, String value) {

		try {

			load();

			String XPathScopePresent = "//Configuration/Params";

			Node holdParamsNode = XPathAPI.selectSingleNode(m_configDocument, XPathScopePresent);

			if (holdParamsNode != null) {

				String XPathAttrPresent = new StringBuffer().append("./Param[@Name = '").append(name).append("']").toString();

				Node holdAttrNode = XPathAPI.selectSingleNode(holdParamsNode, XPathAttrPresent);

				if (holdAttrNode == null) {
					Element holdElement = m_configDocument.createElement("Param");
					holdElement.setAttribute("Name", name);
					Text holdText = m_configDocument.createTextNode(value);
					holdElement.appendChild(holdText);
					holdParamsNode.appendChild(holdElement);
				} else {
					// might be blank in the attribute being modified

					Node holdNode = holdAttrNode.getFirstChild();
					// Only the first child is replaced, and for a Param holding one text node, as
					// written here, that is its whole value. Example: MaxRows holding "5" set to
					// "" leaves an empty text node. After save() and reload the Param has no
					// child, so getParameter returns "".
					if (holdNode != null) {
						holdAttrNode.removeChild(holdNode);
					}

					Text holdText = m_configDocument.createTextNode(value);
					holdAttrNode.appendChild(holdText);
				}

			}

			save();

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	/**
	 * Each non-empty key goes through setParameter, so each key causes its own load and save:
	 * three keys mean three rewrites of the file. Keys and values are cast to String, so other
	 * types throw ClassCastException. A null key throws NullPointerException, and these errors are
	 * not wrapped.
	 */
	public void setParameters(HashMap map) {

		if (map == null) {
			throw new IllegalArgumentException();
		}

		Set holdSet = map.keySet();

		Iterator i = holdSet.iterator();

		while (i.hasNext()) {

			String name = (String) i.next();

			if (!name.equalsIgnoreCase("")) {

				String value = (String) map.get(name);

				setParameter(name, value);
			}

		}

	}


	/**
	 * Returns null when no Param has this Name, "" when the Param has no child, and otherwise the
	 * first child's value. Unlike XMLGroup.getParameter, a missing name is not an error.
	 */
	public String getParameter(String name) {

		String value = null;

		try {

			String XPathAttrPresent = "";

			Node holdAttrNode = null;

			XPathAttrPresent = new StringBuffer().append("//Configuration/Params/Param[@Name = '").append(name).append("']").toString();

			load();

			holdAttrNode = XPathAPI.selectSingleNode(m_configDocument, XPathAttrPresent);

			if (holdAttrNode != null) {

				Node holdNode = holdAttrNode.getFirstChild();

				if (holdNode != null) {
					value = holdNode.getNodeValue();
				} else {
					value = "";
				}

			}

			return value;

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	/**
	 * Overwrites the file with a fresh skeleton. createNewFile creates the file only when it is
	 * missing, and FileWriter truncates an existing one, so existing parameters and groups are
	 * lost. Call setName and setDescription first, because their current values become the Name
	 * and Description text. IOException from file creation or writing propagates unwrapped;
	 * failures in load or save arrive as GenRuntimeException.
	 */
	public void createConfiguration() throws IOException {

		// create the file
		FileWriter fWriter = null;
		File configFile = new File(m_configFile);
		configFile.createNewFile();

		String reference = "<Configuration></Configuration>";

		// write the basic config node
		try {
			fWriter = new FileWriter(configFile);
			fWriter.write(reference);
			fWriter.close();

		} catch (IOException e) {
			if (fWriter != null) {
				fWriter.close();
			}
			throw e;
		}

		// read using the document
		load();

		// create the base nodes for name, description, params and groupparams
		Node topNode = m_configDocument.getFirstChild();

		// topNode is the Configuration element, because the file was just written as that element
		// alone, with nothing before it.
		Element childElement = m_configDocument.createElement("Name");

		Text holdText = null;

		// A null or empty name still writes a Name element, holding an empty text node.
		if (m_configName != null && !m_configName.equalsIgnoreCase("")) {
			holdText = m_configDocument.createTextNode(m_configName);
		} else {
			holdText = m_configDocument.createTextNode("");
		}

		childElement.appendChild(holdText);
		topNode.appendChild(childElement);

		childElement = m_configDocument.createElement("Description");

		if (m_configDescription != null && !m_configDescription.equalsIgnoreCase("")) {
			holdText = m_configDocument.createTextNode(m_configDescription);
		} else {
			holdText = m_configDocument.createTextNode("");
		}

		childElement.appendChild(holdText);
		topNode.appendChild(childElement);

		// Params must exist for setParameter to store anything. GroupParams is created here so
		// that createGroup finds it already in place.
		childElement = m_configDocument.createElement("Params");
		topNode.appendChild(childElement);

		childElement = m_configDocument.createElement("GroupParams");
		topNode.appendChild(childElement);

		save();

	}


	/**
	 * Parses the file into a new Document that replaces m_configDocument. Only builder creation is
	 * synchronized; parsing runs on a builder private to this call. Any failure, including a
	 * missing file or malformed XML, is rethrown as GenRuntimeException.
	 */
	private void load() {

		try {

			DocumentBuilder builder = null;

			synchronized (sm_Factory) {
				builder = sm_Factory.newDocumentBuilder();
			}

			File cnfgFile = new File(m_configFile);

			InputSource ic = new InputSource(new FileReader(cnfgFile));

			m_configDocument = builder.parse(ic);
			
		} catch (Throwable e) {

			throw new GenRuntimeException(e);

		}

	}


	/**
	 * Writes the whole document over the file with a default Transformer, then calls load() so
	 * that m_configDocument matches what was written.
	 */
	public void save() {

		FileWriter fWriter = null;

		try {

			// create the XML transformer to dump into the file
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(m_configDocument);
			fWriter = new FileWriter(m_configFile);
			StreamResult result = new StreamResult(fWriter);
			transformer.transform(source, result);

			// Must close before load() so that the reparse reads the flushed content. The close in
			// finally covers failure paths and has no effect after a successful close.
			fWriter.close();

			load();

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		} finally {
			try {
				if (fWriter != null) {
					fWriter.close();
				}
			} catch (Exception e) {
			}
		}

	}

} // XMLConfiguration
