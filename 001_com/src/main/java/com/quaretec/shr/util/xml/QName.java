package com.quaretec.shr.util.xml;

/**
 * given a qualified XML name, devide it into namespace URI and local name.
 * <p>
 * more info here: <BR>
 * http://www.w3.org/TR/REC-xml-names/
 * http://www.w3.org/TR/WD-xptr
 */
public class QName
{
	private String namespaceURI;
	private String localPart;

	private final static String DELIMITER = ":";

	/**
	 * gets the local part of this QName.
	 *
	 * @return the local part.
	 */
	public String getLocalPart()
	{
		return localPart;
	}

	/**
	 * gets the namespace URI of this QName.
	 *
	 * @return the namespace URI.
	 */
	public String getNamespaceURI()
	{
		return namespaceURI;
	}

	/**
	 * default constructor.
	 */
	public QName()
	{
	}

	/**
	 * constructs a QName from a qualified XML name; without a delimiter
	 * the whole name is the local part.
	 *
	 * @param qname the qualified XML name.
	 */
	public QName(String qname)
	{
		// Splits at the first colon only, so "a:b:c" gives namespace "a" and local part "b:c". A
		// null name throws NullPointerException.
		int index = qname.indexOf(DELIMITER);
		if (index != -1)
		{
			// The prefix text is stored as written; it is not resolved to a declared URI.
			namespaceURI = qname.substring(0, index);
		}
		else
		{
			namespaceURI = "";
		}
		// With no colon, index is -1, so substring(0) keeps the whole name.
		localPart = qname.substring(index + 1);
	}

	/**
	 * sets the namespace URI.
	 *
	 * @param namespaceURI the namespace URI.
	 */
	public void setNamespaceURI(String namespaceURI)
	{
		this.namespaceURI = namespaceURI;
	}

	/**
	 * sets the local part for this QName.
	 *
	 * @param localPart the local part.
	 */
	public void setLocalPart(String localPart)
	{
		this.localPart = localPart;
	}
}
