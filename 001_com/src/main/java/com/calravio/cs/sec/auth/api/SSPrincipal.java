package com.calravio.cs.sec.auth.api;

import com.calravio.cs.common.serializer.XMLSerializer;
import com.calravio.cs.common.utils.XMLUtils;
import com.calravio.cs.exceptions.MethodNotImplemented;
import com.calravio.cs.exceptions.SSAIllegalArgumentException;

import java.io.Serializable;
import java.security.Principal;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SSPrincipal class implements and represent a SS Principal object.
 */
public class SSPrincipal implements Principal, XMLSerializer, Serializable
{
	///////////////////////////////////////////////////////////////////////////
	/* Constants */

	private transient int m_cachedHashCode = 0;
	
    // XML stuff
    public static final String ELE_PRINCIPAL			= "principal";
	public static final String ELE_PRINCIPAL_NAME		= "principalName";
	public static final String ELE_PRINCIPAL_TYPE		= "principalType";
	
	///////////////////////////////////////////////////////////////////////////
	/* Data */

	private String m_className = SSPrincipal.class.getName();
	/**
	 * This is the type for instances given only a name, and for instances built from XML that has
	 * no principal element.
	 */
	private String m_type = "userid";
	private String m_name = ""; // Not nullable.
	private boolean m_dirty = false;
	
	///////////////////////////////////////////////////////////////////////////
	/* Constructor */

	/**
	 * Constructs a SSPrincipal object.
	 */
	private SSPrincipal() { }
	
	/**
	 * Constructs a SSPrincipal object with the given user name.
	 *
	 * @param name The user name.
	 */
	public SSPrincipal(String name) {
		// empty value.
		if (name == null || name.trim().length() == 0) {
			// m_className is set by its field initializer before this body runs, so the exception
			// can use it.
			throw new SSAIllegalArgumentException("name", m_className);
		}
		
		// The blank check trims, but the name is stored untrimmed, so " bob" and "bob" are
		// different principals under equals.
		m_name = name;
		m_dirty = true;
	}
	
	/**
	 * Constructs a SSPrincipal object with the given user name and type.
	 *
	 * @param name The user name.
	 * @param type The principal type, such as userid.
	 */
	public SSPrincipal(String name, String type) {
		if (name == null || name.trim().length() == 0) {
			throw new SSAIllegalArgumentException("name", m_className);
		}
		
		m_name = name;

		// empty value.
		if (type == null || type.trim().length() == 0) {
			throw new SSAIllegalArgumentException("type", m_className);
		}
		
		m_type = type;
		m_dirty = true;
	}
	
	///////////////////////////////////////////////////////////////////////////
	/* Public methods */

	/**
	 * Gets the user name.
	 *
	 * @return the user name.
	 */
	public String getName() { return m_name; }

	/**
	 * Gets the principal type.
	 *
	 * @return the principal type, such as userid.
	 */
	public String getType() { return m_type; }

	/**
	 * Checks whether or not the user has been modified.
	 *
	 * @return <i>true</i> if the user has been modified; <i>false</i> otherwise.
	 */
	public boolean isDirty() { return m_dirty;}

	/**
	 * Gets the hash code value of this object.
	 *
	 * @return the hash code value.
	 */
	public int hashCode() {
		// 0 also means "not yet computed", so a real hash of 0 is simply worked out again on each
		// call. The field is transient, so a deserialized copy recomputes its hash. Any code that
		// changes m_name or m_type must reset this cache, as unmarshal does. XOR of both hashes
		// keeps hashCode consistent with equals, which compares both fields.
		if (m_cachedHashCode == 0) 
			m_cachedHashCode = m_name.hashCode() ^ m_type.hashCode();
		return m_cachedHashCode;
	}

	/**
	 * Compares this object to the specified object.
	 *
	 * @param value The object to compare to.
	 * 
	 * @return <i>true</i> if the objects are the same; <i>false</i> otherwise.
	 */
	public boolean equals(Object value) {
		// compare with itself
		if (value == this) 
			return true;

		// check the object is a SSPrincipal class
		if (!(value instanceof SSPrincipal))
			return false;
		
		// Because of instanceof, a subclass instance equals an SSPrincipal with the same name and
		// type.
		SSPrincipal ssp = (SSPrincipal) value;

		// check if the name and type are the same
		if (m_name.equals(ssp.getName()) && m_type.equals(ssp.getType()))
			return true;
		else
			return false;
	}
	
	/**
	 * Marshals the SSPrincipal object into XML document.
	 *
	 * @param xmlData The XML document node to marshal data to. When the XML node
	 * is returned from this method, this node will have the "principal" element
	 * node appended as a child node with the SSPrincipal XML information.
	 * 
	 * XML format:
	 * <!ELEMENT	principal       (principalName, principalType) >
	 * <!ELEMENT	principalName   (#PCDATA) >
	 * <!ELEMENT	principalType   (#PCDATA) >
	 */
	public void marshal(Node xmlData) {
		Element rootEle = XMLUtils.createElementForMarshal(xmlData, ELE_PRINCIPAL);
		// When no element is created, the dirty flag keeps its value.
		if (rootEle == null) return; // Nothing to marshal
		
		XMLUtils.createElementWithText(rootEle, ELE_PRINCIPAL_NAME, m_name);
		XMLUtils.createElementWithText(rootEle, ELE_PRINCIPAL_TYPE, m_type);
		
		// The flag is cleared only after both fields are written.
		m_dirty = false;
	}
	
	/**
	 * Intializes the SSPrincipal object with the XML node data.
	 * 
	 * @param xmlData The XML node that holds the SSPrincipal data.
	 */
	public void unmarshal(Node xmlData) {
		Element rootEle = XMLUtils.getElementForUnmarshal(xmlData, ELE_PRINCIPAL);
		if (rootEle == null) return; // Nothing to unmarshal

		Map elementTextPair = null;
		elementTextPair = XMLUtils.getTextsOfElements(rootEle);
		// An empty map keeps the current name and type. Once any text is found, both principalName
		// and principalType must be present, because get() on a missing key gives null and
		// toString() then throws.
		if (!elementTextPair.isEmpty())
		{
			m_name = elementTextPair.get(ELE_PRINCIPAL_NAME).toString();
			m_type = elementTextPair.get(ELE_PRINCIPAL_TYPE).toString();
		}
		
		m_cachedHashCode = 0; // Must reset for rehash.
		m_dirty = false;
	}   
	
	/**
     * Marshals the SSPrincipal object's changed state into XML document.
     * Not implemented yet.
     *
     * @param xmlData The XML document to marshal data to.
     */
    public void marshalChangedState(Node xmlData) {
    	throw new MethodNotImplemented("marshalChangedState(Node xmlData)");
    }

	/**
     * Intializes the SSPrincipal object's changed state with the XML node data.
     * Not implemented yet
     * 
     * @param xmlData The XML node that holds the SSPrincipal data.
     */
    public void unMarshalChangedState(Node xmlData) {
    	throw new MethodNotImplemented("unMarshalChangedState(Node xmlData)");
    }

	/**
	 * Creates an SSPrincipal object from an DOM XML Node.
	 *
	 * @param xmlData The XML Node representing an SSPrincipal object.
	 * 
	 * @return the SSPrincipal object.
	 */
	static public Object newInstanceFromXML(Node xmlData) {
		// This path skips the non-blank checks. If xmlData holds no principal element, the result
		// keeps name "" and type "userid".
		SSPrincipal principal = new SSPrincipal();
		principal.unmarshal(xmlData);
		return principal;
	}

}
