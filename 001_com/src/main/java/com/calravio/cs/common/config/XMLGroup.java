/*
 * Implements one named parameter group inside a configuration XML file, as a GroupParam element
 * under GroupParams whose Param children hold the group's values. An instance holds the file path
 * and a DOM document, which its creator either passes in or load() parses when none is given.
 * createGroup and setParameter reparse the file, edit the document and call save(), which writes
 * it back and parses it again. parameters and getParameter query the held document without
 * reloading, so they reflect this instance's last parse. Each XPath here is built from the group
 * name, so setName must come first.
 */
package com.calravio.cs.common.config;

import com.calravio.cs.common.config.exceptions.AttributeNotPresentException;
import com.calravio.cs.common.config.exceptions.GroupAlreadyPresent;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.exceptions.SSAIllegalArgumentException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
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

/**
 * This class implements the abstract class Group, storing the group and its
 * parameters in an XML configuration file.
 */

public class XMLGroup extends Group {

	/**
	 * Passed to SSAIllegalArgumentException as the name of the reporting class.
	 */
	private String classname = "XMLGroup";

	private Node m_groupNode;

	private String m_configFile;

	/**
	 * Queried by parameters and getParameter, and replaced on each load(), which createGroup,
	 * setParameter and save perform.
	 */
	private Document m_configDocument;

	/**
	 * Separate from XMLConfiguration's factory, and guarded the same way in load().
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
	 * A null or empty path throws SSAIllegalArgumentException unwrapped. A null document makes the
	 * constructor parse the file at once, so a missing or malformed file fails here as
	 * GenRuntimeException.
	 */
	public XMLGroup(String configFile, Document configDocument) {

		if (configFile != null && !configFile.equalsIgnoreCase("")) {
			m_configFile = configFile;
		} else {
			throw new SSAIllegalArgumentException("configFile", "XMLGroup.constructor ", classname);
		}

		if (configDocument != null) {
			m_configDocument = configDocument;
		} else {
			load();
		}

	}


	/**
	 * m_groupName is inherited from Group and is spliced into every XPath built in this class.
	 */
	public String getName() {
		return m_groupName;
	}


	public void setName(String name) {
		m_groupName = name;
	}


	public Enumeration parameters() {

		Vector paramVector = null;

		try {

			String XPathString = new StringBuffer().append("//Configuration/GroupParams/GroupParam[@Name = '").append(m_groupName).append("']").append("/Param").toString();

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
	 * Follows the same add-or-replace rule as XMLConfiguration.setParameter, limited to this
	 * group's GroupParam. If the group is missing, nothing is added, but save() still rewrites the
	 * file.
	 */
	public void setParameter(String name, String value) {

		try {

			load();

			String XPathScopePresent = new StringBuffer().append("//Configuration/GroupParams/GroupParam[@Name = '").append(m_groupName).append("']").toString();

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
					// Only the first child, the single text node this class writes, is replaced.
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
	 * Each non-empty key causes its own load and save through setParameter. Keys and values are
	 * cast to String, and a null key throws NullPointerException, unwrapped.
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
	 * Does not reload the file. A missing parameter raises AttributeNotPresentException wrapped in
	 * GenRuntimeException instead of returning null, and a Param with no child returns "".
	 */
	public String getParameter(String name) {

		String value = null;

		try {

			String XPathAttrPresent = "";

			Node holdAttrNode = null;

			XPathAttrPresent = new StringBuffer().append("//Configuration/GroupParams/GroupParam[@Name = '").append(m_groupName).append("']").append("/Param[@Name = '").append(name).append(
					"']").toString();

			holdAttrNode = XPathAPI.selectSingleNode(m_configDocument, XPathAttrPresent);

			if (holdAttrNode == null) {
				throw new AttributeNotPresentException();
			}

			Node holdNode = holdAttrNode.getFirstChild();

			if (holdNode != null) {
				value = holdNode.getNodeValue();
			} else {
				value = "";
			}

			return value;

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	public void createGroup() {

		try {

			// Trimming first means both the duplicate check and the written Name attribute use the
			// trimmed form. A null name fails here, wrapped in GenRuntimeException.
			m_groupName = m_groupName.trim();

			load();

			// check if group is already existing

			String XPathString = new StringBuffer().append("//Configuration/GroupParams/GroupParam[@Name = '").append(m_groupName).append("']").toString();

			Node holdNode = XPathAPI.selectSingleNode(m_configDocument, XPathString);

			if (holdNode != null) {
				// Thrown as an exception and wrapped in GenRuntimeException by the catch below.
				throw new GroupAlreadyPresent(m_groupName);
			}

			// add the group below the groupparams of configuration
			Node topNode = m_configDocument.getDocumentElement();

			XPathString = "//Configuration/GroupParams";
			holdNode = XPathAPI.selectSingleNode(m_configDocument, XPathString);

			Element holdElement;

			// A new GroupParams is created only when none exists, and it is attached to the root
			// by the appendChild below.
			if (holdNode == null) {
				holdElement = m_configDocument.createElement("GroupParams");
			} else {
				holdElement = (Element) holdNode;
			}

			Element childElement = m_configDocument.createElement("GroupParam");
			childElement.setAttribute("Name", m_groupName);

			holdElement.appendChild(childElement);
			// appendChild moves an already attached GroupParams to the end of the root's children.
			// After createConfiguration it is already last, so the order does not change.
			topNode.appendChild(holdElement);

			save();

		} catch (Exception e) {
			throw new GenRuntimeException(e);
		}

	}


	/**
	 * Replaces m_configDocument with a fresh parse and wraps every failure in GenRuntimeException.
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
	 * Writes the held document over the file and reloads it, so later parameters and getParameter
	 * calls see exactly what was written.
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

			// Must close before load() so the reparse reads the flushed content; the close in
			// finally then has no effect.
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

}
