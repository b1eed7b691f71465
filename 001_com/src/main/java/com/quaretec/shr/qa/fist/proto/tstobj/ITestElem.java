package com.quaretec.shr.qa.fist.proto.tstobj;

import java.util.Collection;

import org.jdom.Element;

/**
 * Represents properties and behaviors that are common across <b>all</b> elements of the
 * test description set.
 *
 */
public interface ITestElem extends ISdlElement {

    /**
     * Adds a child of this element.
     *
     * @param child the child element which is to be added to the collection of child elements of
     * which this element is made up
     */
    public void addChildElement(ITestElem child) throws InvalidChildException;

    /**
     * Returns the collection of child test elements under the current test element.
     *
     * @return collection of child test elements
     */
    public Collection getChildElements();

    /**
     * Returns the CSL payload for this <code>ITestElem</code>.
     *
     * @return a <code>String</code> containing CSL script snippet.
     */
    public String getCslPayload();

    /**
     * Sets the CSL payload for this <code>ITestElem</code>.
     *
     * @param csl a <code>String</code> containing CSL script snippet.
     */
    public void setCslPayload(String csl);

    /**
     * Returns the name of this test element.
     *
     * @return a <code>String</code> holding the name of this element
     */
    public String getName();

    /**
     * Obtains the XML <code>Element</code> instance that this <code>ITestElem</code> encapsulates.
     *
     * @return a <code>Element</code> instance that this is wrapping
     */
    public Element getXmlElement();

    /**
     * Sets the XML <code>Element</code> instance that this <code>ITestElem</code> encapsulates.
     *
     * @param e an XML <code>Element</code> instance for this <code>ITestElem</code> to encapsulate
     */
    public void setXmlElement(Element e);

    /**
     * String value of the encapsulated XML <code>Element</code>.
     *
     * @return a <code>String</code> holding the content of this element
     */
    public String xmlElemToString();
}
