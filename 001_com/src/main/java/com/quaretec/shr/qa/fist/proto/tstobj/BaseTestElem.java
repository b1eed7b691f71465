package com.quaretec.shr.qa.fist.proto.tstobj;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Base implementation of <code>ITestElem</code>. Provides a set of default behaviors/implementations for
 * its methods.
 *
 */
public abstract class BaseTestElem implements ITestElem {
    /**
     * A collection we create ourselves for containing child elements of this
     * element.
     */
    protected Collection _childElements = new LinkedList();

    /**
     * Contains CSL payload buffer for this test element
     */
    protected String _cslPayload;

    /**
     * Holds encapsulated <code>Element</code> instance
     */
    protected Element _xmlElement;

    /**
     * Holds name of test element
     */
    protected String _name;

    /**
     * Zero-arg constructor.
     */
    public BaseTestElem() {
        //no work to perform
    }

    /**
     * Constructor for creating a Test Element that contains a native SDL element
     *
     * @param e the SDL element for which this Test Element object holds the CSL scenario code
     */
    public BaseTestElem(Element e) {
        // e must not be null. The name is captured here only once, so later calls to setXmlElement
        // do not change getName.
        _xmlElement = e;
        _name = _xmlElement.getName();
    }

    /**
     * Constructor for creating a Test Element that contains a native SDL element, with the
     * CSL payload for that SDL elements already known.
     *
     * @param e the SDL element for which this Test Element object holds the CSL scenario code
     * @param csl the CSL payload for the native SDL element, to be passed by invocation chain of preceding <code>ITranslator</code> implementations.
     */
    public BaseTestElem(Element e, String csl) {
        _xmlElement = e;
        _name = _xmlElement.getName();
        _cslPayload = csl;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#addChildElement(com.quaretec.shr.qa.fist.proto.tstobj.ITestElem)
     */
    public void addChildElement(ITestElem child) throws InvalidChildException {
        // The subclass hook decides which children are accepted and throws InvalidChildException
        // for any it rejects.
        doAddChildElement(child);
    }

    /**
     * Adds the specified child test element to the list of children contained by this element.
     * Throws <code>InvalidChildException</code> if a given child element can not be
     * contained by this particular test element. This method should be overriden in
     * implementing subclasses in order to perform the required logic specific to an instance
     * of the subclass.
     *
     * @param child a valid child test element
     */
    protected abstract void doAddChildElement(ITestElem child) throws InvalidChildException;

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#getChildElements()
     */
    public Collection getChildElements() {
        // Returns the internal collection itself, so changes made by a caller alter this element's
        // children.
        return _childElements;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#getCslPayload()
     */
    public String getCslPayload() {
        return _cslPayload;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#setCslPayload(java.lang.String)
     */
    public void setCslPayload(String csl) {
        _cslPayload = csl;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#getName()
     */
    public String getName() {
        return _name;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#getXmlElement()
     */
    public Element getXmlElement() {
        return _xmlElement;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#setXmlElement(org.jdom.Element)
     */
    public void setXmlElement(Element e) {
        // _name is left as it was. After the zero-arg constructor, getName stays null even once an
        // element is set.
        _xmlElement = e;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.qa.fist.proto.tstobj.ITestElem#xmlElemToString()
     */
    public String xmlElemToString() {
        // Needs an element to be set; with none, rendering throws NullPointerException.
        return doXmlElemToString(_xmlElement, 0);
    }

    /**
     * Non-canonical <code>Element</code> renderer.
     *
     * @param e XML <code>Element</code> instance to render as <code>String</code>
     * @param indentLvl indentation level of the opening XML tag (two spaces per level)
     *
     * @return a <code>String</code> holding <code>Element</code> instance in the form of its XML
     * declaration
     */
    protected String doXmlElemToString(Element e, int indentLvl) {
        // The output is not escaped XML, and the element text goes inside the opening tag.
        // Example: <a x="1"> with text "t" and no children at level 1 renders as two spaces, then
        // <a t x="1" />. Empty text leaves two spaces after the name.
        String space = " ";
        StringBuffer pad = new StringBuffer();
        for (int i = 0; i < indentLvl; i++) {
            pad.append("  ");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(pad);
        sb.append("<");
        String name = e.getName();
        sb.append(name);
        sb.append(space);
        String txt = e.getText();
        sb.append(txt);
        sb.append(space);

        // render any attributes of this element
        List attrs = e.getAttributes();
        Attribute attr = null;
        for (Iterator it = attrs.iterator(); it.hasNext();) {
            attr = (Attribute) it.next();
            sb.append(attr.getName());
            sb.append("=");
            sb.append("\"");
            sb.append(attr.getValue());
            sb.append("\"");
            sb.append(space);
        }
        List children = e.getChildren();
        if (children.size() > 0) {
            sb.append(">\n");
            // Children are indented one level deeper. The closing tag reuses pad, which was built
            // before the increment, so it lines up with the opening tag.
            indentLvl++;
            for (Iterator it = children.iterator(); it.hasNext();) {
                sb.append(doXmlElemToString((Element) it.next(), indentLvl));
            }
            sb.append(pad);
            sb.append("</");
            sb.append(name);
            sb.append(">");
            sb.append("\n");
        } else {
            sb.append("/>\n");
        }
        return sb.toString();
    }
}
