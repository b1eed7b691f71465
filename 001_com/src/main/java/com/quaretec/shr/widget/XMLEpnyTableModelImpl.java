package com.quaretec.shr.widget;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Generic XML-Based JTable Model
 *
 */
public class XMLEpnyTableModelImpl extends EpnyTableModelImpl
        implements EpnyTableModel {

    /**
     * Not serialized; dataElementStr keeps the XML text so that getDataNodes can parse it again
     * after deserialization.
     */
    protected transient Element dataElement;

    protected String rowTagName;

    /**
     * Null after deserialization and rebuilt on first access.
     */
    private transient NodeList dataNodes;

    /**
     * False reads cells from row attributes, true from the text of child elements named after the
     * column.
     */
    protected boolean isDataEmbededInXML = false;

    protected String orientation = "horizontal";

    protected String dataElementStr = null;

    private transient ILoggerCategory logger = null;

    public void initialize(Element dataElement, String rowTagName) {

        this.dataElement = dataElement;

        this.rowTagName = rowTagName;

        // Convert the dataElement to string
        StringWriter sw = new StringWriter();
        OutputFormat format = new OutputFormat();
        // Must match the "UTF-8" used when the string is parsed back in getDataNodes.
        format.setEncoding("UTF-8");
        XMLSerializer serializer = new XMLSerializer(sw, format);
        try {
            serializer.serialize(dataElement);
        } catch (IOException ioe) {
            // The logger is transient, so it is created on first use, also after deserialization.
            if (this.logger == null) {
                this.logger = LoggerFactory.getInstance(XMLEpnyTableModelImpl.class);
            }
            this.logger.error("LOG_ERROR_WHILE_SERIALIZING",
                    "Error while serializing Xml Element in XMLEpnyTableModelImpl",
                    0L);
        }
        // After an IOException this holds whatever was written before the failure, possibly an
        // empty string.
        this.dataElementStr = sw.toString();

    }

    public XMLEpnyTableModelImpl(Element dataElement, String rowTagName,
            ArrayList columnNames, ArrayList columnLabels) {
        super(columnNames, columnLabels);
        initialize(dataElement, rowTagName);
    }

    public XMLEpnyTableModelImpl(Element dataElement, String rowTagName,
            ArrayList rowNames, ArrayList rowLabels, ArrayList columnNames,
            ArrayList columnLabels) {
        super(null, null, rowNames, rowLabels, columnNames, columnLabels);
        initialize(dataElement, rowTagName);
    }

    /** Creates an XMLEpnyTableModelImpl instance from dataElement
     *  @param dataElement The element that contains the rows
     */
    public XMLEpnyTableModelImpl(Element dataElement, String rowTagName,
            ArrayList columnNames, ArrayList columnLabels,
            boolean isDataEmbededInXML, String orientation) {

        super(columnNames, columnLabels);

        initialize(dataElement, rowTagName);
        // Presets the rows to every direct child element, so getDataNodes does not filter by
        // rowTagName for this instance until deserialization clears the field.
        this.dataNodes = elementChildren(dataElement);
        this.isDataEmbededInXML = isDataEmbededInXML;
        this.orientation = orientation;
    }

    @Override
    public Object getValueAt(int row, int column) {

        // Get the entire list of rows
        NodeList dataNodes = getDataNodes();

        if (!this.isDataEmbededInXML) {
            // item returns null for a row past the end, so the result is null rather than an
            // exception.
            Element rowElement = (Element) dataNodes.item(row);
            if (rowElement != null) {
                // We get the value of the corresponding column which is the
                // attribute in the row element (<row attr1="value1".../>)
                if (column >= 0) {
                    String columnName = super.getColumnId(column);
                    if (columnName != null) {
                        // Per DOM, a missing attribute yields an empty string, not null.
                        return rowElement.getAttribute(columnName);
                    }
                }
            }
        } else {
            Element rowElement = (Element) dataNodes.item(row);
            if (rowElement != null) {

                // We get the value of the corresponding column which is the
                // child element with name same as columnName in the row element
                // (<row><attr1>value1</attr1></row>)
                if (column >= 0) {
                    String columnName = super.getColumnId(column);
                    if (columnName != null) {
                        Element childElement = XMLUtil.getElement(
                                columnName, rowElement);
                        // Only the first child node is read, cast to Text; a first child of any
                        // other node type throws ClassCastException.
                        if (childElement.hasChildNodes()) {
                            return ((Text) childElement.getChildNodes().item(
                                    0)).getData();
                        }
                    }
                }
            }
        }

        // Reached for a missing row, a negative column, or an empty child element.
        return null;
    }

    private static NodeList elementChildren(final Element parent) {
        return new NodeList() {
            public Node item(int index) {
                NodeList children = parent.getChildNodes();
                for (int i = 0, n = 0; i < children.getLength(); i++) {
                    if (children.item(i).getNodeType() == Node.ELEMENT_NODE && n++ == index) {
                        return children.item(i);
                    }
                }
                return null;
            }

            public int getLength() {
                NodeList children = parent.getChildNodes();
                int n = 0;
                for (int i = 0; i < children.getLength(); i++) {
                    if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        n++;
                    }
                }
                return n;
            }
        };
    }

    protected void logSerializationError() {
        if (this.logger == null) {
            this.logger = LoggerFactory.getInstance(XMLEpnyTableModelImpl.class);
        }
        this.logger.error("LOG_ERROR_WHILE_DESERIALIZING",
                "Error while deserializing Xml Element in XMLEpnyTableModelImpl",
                0L);
    }

    /**
     * Synchronized so that concurrent callers parse and cache the rows only once.
     */
    private synchronized NodeList getDataNodes() {
        if (this.dataNodes == null) {
            if (this.dataElement == null) {
                // Every constructor sets dataElement, so this branch runs only after
                // deserialization.
                try {
                    Document doc = XMLUtil.createDocumentFromString(this.dataElementStr,
                                    "UTF-8");
                    this.dataElement = doc.getDocumentElement();
                } catch (ParserConfigurationException pe) {
                    logSerializationError();
                } catch (IOException ioe) {
                    logSerializationError();
                } catch (SAXException se) {
                    logSerializationError();
                } catch (Exception e) {
                } // Do Nothing
            }
            // Identify the rows using the rowTagName passed into the
            // constructor. This is the child node of the dataElement
            this.dataNodes = this.dataElement.getElementsByTagName(this.rowTagName);
        }
        return this.dataNodes;
    }

    @Override
    public int getRowCount() {
        // Identify the rows using the rowTagName passed into the
        // constructor. This is the child node of the dataElement
        NodeList dataNodes = getDataNodes();
        // The DOM NodeList is live, so the count follows later changes to dataElement.
        return dataNodes.getLength();
    }


    @Override
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    // @todo - Differentiate between horizontal orientation and vertical
    // orientation
    @Override
    public String getOrientation() {
        // Returns whatever the constructor received; constructors that take no orientation leave
        // it "horizontal".
        return this.orientation;
    }

}
