package com.quaretec.shr.util.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Compares DOM trees ignoring the order of children and attributes. Mismatches reported through
 * falsee throw RuntimeException, except trial attribute checks during child matching. Differing
 * child counts return false quietly.
 */
public class XMLDiffer
{

	final String[] ignoreAttributes;
	boolean ignoreURI;
	boolean throwOnFalse;
	
	public static boolean compare(Node one, Node two, String[] ignoreAttributes, boolean ignoreURI)
	{
		 return  (new XMLDiffer(ignoreAttributes, ignoreURI, true)).compare(one, two);
	}
	
	private XMLDiffer(String[] ignoreAttributes, boolean ignoreURI, boolean throwOnFalse)
	{
		this.ignoreAttributes = ignoreAttributes;
		this.ignoreURI = ignoreURI;
		this.throwOnFalse = throwOnFalse;
	}	
	
	/**
	 * returns true if XML trees have the same structure and data.
	 *
	 */
	public static boolean compare(String leftXML, String rightXML, String[] ignoreAttributes, boolean ignoreURI)
	{
		Node left = null;
		Node right = null;
		try
		{
			left = XMLUtil.createDocumentFromString(leftXML);
			right = XMLUtil.createDocumentFromString(rightXML);
			return (new XMLDiffer(ignoreAttributes, ignoreURI, true)).compare(left, right);
		}
		catch (ParserConfigurationException pce)
		{
			throw new RuntimeException("Could not construct XML tree: " + pce.getMessage());
		}
		catch (IOException ioe)
		{
			throw new RuntimeException("Could not construct XML tree: " + ioe.getMessage());
		}
		catch (SAXException saxe)
		{
			throw new RuntimeException("Could not construct XML tree: " + saxe.getMessage());
		}
	}

	
	/**
	 * returns true if XML trees are the same.
	 * no order issues.
	 *
	 * @param one the root of XML tree one.
	 * @param two the root of XML tree two.
	 *
	 * @return true or false.
	 */
	private boolean compare(Node one, Node two)
	{
		if (one == null && two == null)
		{
			return true;
		}
		if (one == null || two == null)
		{
			return falsee("both nodes are null", one, two);
		}
		if (!ignoreURI && !equalsOrBothNull(one.getNamespaceURI(), two.getNamespaceURI()))
		{
			return falsee("nodes have different namespaces ", one, two);
		}
		if (!one.getNodeName().equals(two.getNodeName()))
		{
			return falsee("types or names are different", one, two);
		}
		switch (one.getNodeType())
		{
			case Node.ELEMENT_NODE:
				// Attributes are checked with throwing enabled before the children are matched.
				return compareAttributes((Element)one, (Element)two, true) && compareRightAndDown(one, two);
			case Node.TEXT_NODE:
				// Text must match exactly, whitespace included.
				return one.getNodeValue().equals(two.getNodeValue());
			case Node.DOCUMENT_NODE:
				// Only the first child of a document is compared; if that is a comment or
				// processing instruction, the default case throws.
				return compare(one.getFirstChild(), two.getFirstChild());
			default:
				// Comments, CDATA and processing instructions reach here.
				throw new RuntimeException("cannot handle other types of nodes");
		}
	}

	/**
	 * all children need to match in same order or different order, but same structure and attribute values.
	 *
	 * <p>
	 * example
	 * <XML>
	 * 	one
	 *	<a name="a"><foo>c</foo></a>
	 *	<b name="b"><bar>d</bar></b>
	 * </XML>
	 *
	 * <XML>
	 * 	two
	 *	<b name="b"><bar>d</bar></b>
	 *	<a name="a"><foo>c</foo></a>
	 * </XML>
	 *
	 * compare(one,two) = true;
	 */
	private boolean compareRightAndDown(Node one, Node two)
	{
		//get the children
		NodeList nl_one = one.getChildNodes();
		NodeList nl_two = two.getChildNodes();

		//short cut to see if there is anything more to do
		if (nl_one.getLength() != nl_two.getLength())
		{
			// Returns false without calling falsee, so nothing is printed or thrown.
			return false;
		}

		int sz = nl_one.getLength();
		// used[i] is the index in two matched to child i of one. It starts at -1 because 0 is a
		// valid index.
		int[] used = new int[sz];
		for (int i = 0; i < used.length; i++)
		{
			used[i] = -1;
		}
		boolean all_matched = true;
		//for all children in one - try to find the matching child in two
		for (int i = 0; i < sz && all_matched; i++)
		{
			Node item_one = nl_one.item(i);
			boolean found = false;

			//try to find a matching child
			for (int j = 0; j < sz && !found; j++)
			{
				//is this child of two already used?
				boolean matched = false;
				// Scans the whole used array for each candidate, so matching n children costs on
				// the order of n cubed steps.
				for (int k = 0; k < sz; k++)
				{
					if (j == used[k])
					{
						matched = true;
					}
				}
				//if so choose the next one to see if it matches
				if (matched)
				{
					continue;
				}

				Node item_two = nl_two.item(j);
				if (item_one.getNodeType() != item_two.getNodeType())
				{
					continue;
				}
				boolean same_child = false;
				switch (item_one.getNodeType())
				{
					case Node.ELEMENT_NODE:
						// The first unused child of two with the same name, namespace, attributes
						// and subtree is taken.
						if (item_one.getNodeName().equals(item_two.getNodeName())
							&& (ignoreURI || equalsOrBothNull(item_one.getNamespaceURI(), item_two.getNamespaceURI()))
							&& compareAttributes((Element)item_one, (Element)item_two, false)
							&& compareRightAndDown(item_one, item_two))
						{
							same_child = true;
						}
						break;
					case Node.TEXT_NODE:
						if (item_one.getNodeValue().equals(item_two.getNodeValue()))
						{
							same_child = true;
						}
						break;
					// Other node types never match, so any such child makes the comparison false.
					default:
						break;
				}
				if (same_child)
				{
					used[i] = j;
					found = true;
				}
			}
			//if you could not find a matching child then there is no match
			if (!found)
			{
				all_matched = false;
			}
		}
		// Each matched pair was already compared down to its leaves while matching.
		return all_matched;
	}

	private boolean equalsOrBothNull(Object me, Object minime)
	{
		if (me == null && minime == null)
		{
			return true;
		}
		if (me == null)
		{
			return false;
		}
		return me.equals(minime);
	}

	/**
	 * all attributes need to match
	 * in same order or different order,
	 * but same number and values
	 *
	 * <p>
	 * example
	 * <a b="b" c="c" d = "d"/>
	 * and
	 * <a d="d" b="b" c="c"/>
	 *
	 */
	private boolean compareAttributes(Element one, Element two, boolean no_try)
	{
		NamedNodeMap[] map = new NamedNodeMap[2];
		map[0] = one.getAttributes();
		map[1] = two.getAttributes();

		// Checks in both directions, so an attribute present only in two also fails. Ignored names
		// are skipped on both sides.
		for (int j = 0; j < 2; j++)
		{
			for (int i = 0; i < map[j].getLength(); i++)
			{
				Attr a1 = (Attr)map[j].item(i);
				if (ignoreAttribute(a1))
				{
					continue;
				}
				Attr a2 = null;
				boolean same_attribute = false;
				for (int k = 0; k < map[(j + 1) % 2].getLength(); k++)
				{
					String attrName = ((Attr)map[(j + 1) % 2].item(k)).getName();
					a2 = (Attr)map[(j + 1) % 2].item(k);
					if (attrName.equals(a1.getName()) && a1.getValue().equals(a2.getValue()))
					{
						same_attribute = true;
					}
				}
				if (!same_attribute)
				{
					boolean saved_throwOnFalse = throwOnFalse;
					// During child matching a failed candidate must not throw: it is printed with
					// "Trying:" and the search goes on. The flag is restored before returning.
					if (!no_try)
					{
						throwOnFalse = false;
					}
					falsee((no_try ? "" : "Trying: ") + "attribute:value " + a1 + ":" + a1.getValue() + " does not exist in one of the nodes", one, two);
					throwOnFalse = saved_throwOnFalse;
					return false;
				}
			}
		}
		return true;
	}

	private boolean ignoreAttribute(Attr a)
	{
		// Matches on the attribute's qualified name. A null ignore list throws
		// NullPointerException once an element has attributes.
		for (int k = 0; k < ignoreAttributes.length; k++)
		{
			if (ignoreAttributes[k].equals(a.getName()))
			{
				return true;
			}
		}
		return false;
	}

	private boolean falsee(String explanation, Node one, Node two)
	{
		String message = "";
		message = message + explanation + " 1:" + one + " 2:" + two + " 1:" + ((one == null) ? "" : one.getNodeName()) + " 2:" + ((two == null) ? "" : two.getNodeName());
		// Every mismatch is printed to standard output, including suppressed trial ones.
		System.out.println("!!!!!!! printing " + message);
		if (throwOnFalse)
		{
			throw new RuntimeException(message);
		}
		return false;
	}
}
