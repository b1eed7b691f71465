/*
 * Answers a simulated list request carried in a SOAP envelope. It takes the record set name from
 * the tail of the request element's namespace URI, loads that record list from BDEDataStore, and
 * returns a SOAP ListResponse holding one page of matching records. Paging state lives in a static
 * map from iterator ID to record offset, so a follow-up request that carries the returned
 * iteratorID resumes where the previous page stopped. Records pass through a filter of nested
 * comparison and logical expressions, and selection attributes parsed into a nested map decide
 * which fields are written. setDataArea recurses into child record lists and applies the same
 * filter and selection to them.
 */
package com.quaretec.shr.eai.test.bdesimulator.handler;

import com.quaretec.shr.eai.test.bdesimulator.BDEDataStore;
import com.quaretec.shr.eai.test.bdesimulator.EpnyField;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecord;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordList;
import com.quaretec.shr.eai.test.bdesimulator.EpnyRecordSet;
import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class HandleSelectRequest extends HandleRequest {
    
    /**
     * Source of new iterator IDs; it is post-incremented, so the first ID handed out is "0" and
     * each later one counts up from there.
     */
    public static int uniqueID = 0;
    /**
     * Maps an iterator ID string to the Integer position where its next page starts. It is static,
     * so it is shared by every handler instance and every call, and an entry is removed once a
     * page reaches the end of the list.
     */
    private static HashMap iteratorIDMap = new HashMap();
    static int iter = 1;
    
    /**
     * Nested map filled by parseSelectionElement: a path component maps to a sub-map, and a leaf
     * name maps to itself. Null means every field is written. It is set only when a request has a
     * Selection element; otherwise the value already held by this instance is used.
     */
    protected HashMap _selectionAttributesMap = null;
    
    public Document processRequest(Document reqDoc) 
    throws Throwable {
        int offsetIndex = 0;
        String iteratorID = null;
        Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
        Element rootElem = reqDoc.getRootElement();
        Element headerElem = rootElem.getChild("Header", soapEnvNS);
        Element bodyElem =  rootElem.getChild("Body", soapEnvNS);
        Element listRequestElem = (Element) bodyElem.getChildren().get(0); // Body - ListRequest - has only one element
        Namespace bdeNS = listRequestElem.getNamespace();
        String nameSpace = bdeNS.getURI();
        // Everything after the last '/' of the URI, e.g. "a/b/Orders" gives "Orders"; with no '/'
        // lastIndexOf returns -1 and the whole URI is used.
        String recordSetName = nameSpace.substring( nameSpace.lastIndexOf( '/' ) + 1 );
        EpnyRecordList epnyRecordList = BDEDataStore.getRecordList(recordSetName);
        // The default page size is the whole list, so a request with no iteratorFetchSize gets
        // every matching record in one response.
        int queryMaxSize = epnyRecordList.size();
        //
        // Parse the request
        //
        Element controlAreaElem = listRequestElem.getChild("ControlArea", bdeNS);
        Element filterElem = null;
        if (controlAreaElem != null) {
            filterElem = controlAreaElem.getChild("Filter", bdeNS);
            Element iteratorIDElem = controlAreaElem.getChild("iteratorID", bdeNS);
            if (iteratorIDElem != null) {
                iteratorID = iteratorIDElem.getText();
                // An unknown or already-finished iterator ID finds no entry and leaves the offset
                // at 0, so the request starts again from the first record.
                Integer offsetInt = (Integer) iteratorIDMap.get(iteratorID);
                if (offsetInt != null) {
                    offsetIndex = offsetInt.intValue();
                }
            }
            Element iteratorFetchSizeElem = controlAreaElem.getChild("iteratorFetchSize", bdeNS);
            if (iteratorFetchSizeElem != null) {
                String iteratorFetchSize = iteratorFetchSizeElem.getText();
                if (iteratorFetchSize != null) {
                    // Non-numeric text throws NumberFormatException, which leaves the method; a
                    // value of zero or less falls back to the whole list.
                    queryMaxSize = Integer.parseInt(iteratorFetchSize);
                    if (queryMaxSize <= 0) {
                        queryMaxSize = epnyRecordList.size();
                    }
                }
            }
            Element selectionElem = controlAreaElem.getChild("Selection", bdeNS);
            if (selectionElem != null) {
                parseSelectionElement(selectionElem);
            }
        }
        //
        // Build a response
        //
        Element respRootElem = JDOMUtils.createJdomElement("Envelope", soapEnvNS);
        Document respDoc = JDOMUtils.createNewDocument(respRootElem);
        Element respBodyElem = JDOMUtils.createJdomElement("Body", soapEnvNS);
        respRootElem.addContent(respBodyElem);
        Element respListResponseElem = JDOMUtils.createJdomElement("ListResponse", bdeNS);
        respBodyElem.addContent(respListResponseElem);
        Element respControlAreaElem = JDOMUtils.createJdomElement("ControlArea", bdeNS);
        respListResponseElem.addContent(respControlAreaElem);
        Element respDataAreaElem = JDOMUtils.createJdomElement("DataArea", bdeNS);
        respListResponseElem.addContent(respDataAreaElem);
        // When the page would reach or pass the end, the iterator entry is dropped, e.g. 10
        // records, offset 8, size 5 gives 13 >= 10.
        int lastIndex = offsetIndex+queryMaxSize;
        if (lastIndex >= epnyRecordList.size()) {
            lastIndex = epnyRecordList.size();
            if (iteratorID != null) {
                iteratorIDMap.remove(iteratorID);
            }
        }
        // Set the iteratorFetchSize
        Element respIteratorFetchSizeElem = JDOMUtils.createJdomElement("iteratorFetchSize", bdeNS);
        respControlAreaElem.addContent(respIteratorFetchSizeElem);
        // Echoes the effective page size, after the fallback for values of zero or less.
        respIteratorFetchSizeElem.setText(Integer.toString(queryMaxSize));
        HashMap attributesMap = _selectionAttributesMap;
        Vector selectionAttributesList = (Vector) ((attributesMap == null) ? null : attributesMap.get(null));
        int count = 0;
        // Matching records are counted from the stored offset. The response gets an iteratorID
        // only when at least one more match exists past a full page.
        int position = 0;
        Iterator it = epnyRecordList.values().iterator();
        while (it.hasNext()) {
            EpnyRecord record = (EpnyRecord) it.next();
            // position counts every record, matching or not, so the stored offset is a raw index
            // into the list rather than a count of matches.
            if (position++ < offsetIndex) {
                continue;
            }
            if (checkFilterCriteria(record, filterElem, "")) {
                if (count < queryMaxSize) {
                    // count advances for each record that passes the top-level filter, whether or
                    // not setDataArea ends up adding it.
                    setDataArea(respDataAreaElem, record, _selectionAttributesMap, filterElem, "");
                    count++;
                }
                else {
                    // Set the Iterator Id for the response
                    Element respIteratorIDElem = JDOMUtils.createJdomElement("iteratorID", bdeNS);
                    respControlAreaElem.addContent(respIteratorIDElem);
                    if (iteratorID == null) {
                        // An incoming ID is reused, so the client keeps one ID across all its
                        // pages.
                        iteratorID = Integer.toString(uniqueID++);
                    }
                    // position was already advanced past this record, so position - 1 is the index
                    // of the first unsent match. Example: page size 2, offset 0, records 0 to 2
                    // all match; records 0 and 1 are written, record 2 stores 2, and the next call
                    // starts there.
                    iteratorIDMap.put(iteratorID, (new Integer(position - 1)));
                    respIteratorIDElem.setText(iteratorID);
                    break;
                }
            }
        }
        return respDoc;
    }
    
    /**
     * Builds an element named after the record set. It writes the selected scalar fields first,
     * then recurses into each record-list field, appending child records inside this element. The
     * element is added to dataAreaElem and true returned unless a child list was examined and left
     * matched false.
     */
    private boolean setDataArea(Element dataAreaElem, EpnyRecord record, HashMap selectionMap, Element filterElem, String componentPath) {
        HashMap responseFieldMap = new HashMap();
        EpnyRecordSet epnyRecordSet = record.getEpnyRecordSet();
        String recordSetName = epnyRecordSet.getRecordSetName();
        Namespace bdeNS = dataAreaElem.getNamespace();
        boolean matched = false;
        boolean hasChildren = false;
        Element recordElem = JDOMUtils.createJdomElement(recordSetName, bdeNS);
        //
        // Process all entries - first fields, then child tables
        //
        for (int i=0; i<epnyRecordSet.getNumFields() ; ++i) {
            EpnyField field = epnyRecordSet.getFieldAt(i);
            String fieldName = field.getFieldName();
            // A field is written when there is no selection, when it is named, when it is an
            // identity field, or when any selection value is "*".
            if ((selectionMap == null) || selectionMap.containsKey(fieldName) || epnyRecordSet.isFieldIdentity(fieldName) || selectionMap.containsValue("*")) {
                if (!(field.getType()==EpnyField.TYPE_RECORD_LIST)) { 
                    Element respFieldElem = JDOMUtils.createJdomElement(fieldName, bdeNS);
                    recordElem.addContent(respFieldElem);
                    // Scalar values are cast to String, so a non-String value here throws
                    // ClassCastException.
                    respFieldElem.setText((String) record.getValue(fieldName));
                    responseFieldMap.put(fieldName, respFieldElem);
                }
            } 
        }
        

        for (int i=0; i<epnyRecordSet.getNumFields(); ++i) {
            EpnyField field = epnyRecordSet.getFieldAt(i);
            String fieldName = field.getFieldName();
            if (field.getType() == EpnyField.TYPE_RECORD_LIST) {
                boolean hasAtLeastOneMatch = false;
                EpnyRecordList epnyRecordList = (EpnyRecordList) record.getValue(fieldName);
                responseFieldMap.put(fieldName, recordElem);
                // With no filter an empty list does not count as children, so the parent still
                // matches; with a filter even an empty list counts, and no match then drops the
                // parent.
                if (epnyRecordList != null && (filterElem != null || epnyRecordList.size() > 0)) {
                    hasChildren = true;
                    Iterator it2 = epnyRecordList.values().iterator();
                    while (it2.hasNext()) {
                        EpnyRecord childRecord = (EpnyRecord) it2.next();
                        // The child selection is looked up by field name in the top-level map, not
                        // in selectionMap, and the child path is just this field name.
                        HashMap childSelectionMap = (HashMap) ((_selectionAttributesMap == null) ? null : _selectionAttributesMap.get(fieldName));
                        String childComponentPath = fieldName;
                        if (checkFilterCriteria(childRecord, filterElem, childComponentPath)) {
                            if (setDataArea(recordElem, childRecord, childSelectionMap, filterElem, childComponentPath)) {
                                hasAtLeastOneMatch = true;
                            }
                        }
                        else {
                            // A child failing the filter clears matched; it is set again after the
                            // loop only if this list produced at least one written child.
                            matched = false;
                        }
                    }
                    if (hasAtLeastOneMatch) {
                        matched = true;
                    }
                }
            }
        } 
        // Records with no examined child list always count as matched.
        if (!hasChildren) {
            matched = true;
        }
        if (!matched) {
            return false;
        } else {
            dataAreaElem.addContent(recordElem);
            return matched;
        }
    }
    
    /**
     * True if the field is an identity field of this record set or of any ancestor, walking
     * getParent until it returns null.
     */
    private boolean checkIfIdentityField(EpnyRecordSet epnyRecordSet, String fieldName) {
        if (epnyRecordSet.isFieldIdentity(fieldName)) {
            return true;
        }
        else {
            EpnyRecordSet parentRecordSet = epnyRecordSet.getParent();
            if (parentRecordSet != null) {
                return checkIfIdentityField(parentRecordSet, fieldName);
            }
            else {
                return false;
            }
        }
    }
    
    /**
     * A null filter passes every record, and a filter with neither expression passes too. A
     * ComparisonExpression child is checked before, and instead of, a LogicalExpression child.
     */
    private boolean checkFilterCriteria(EpnyRecord record, Element filterElem, String componentPath) {
        if (filterElem == null) {
            return true;
        }
        else {
            Namespace ns = filterElem.getNamespace();
            Element comparisonExpressionElem = filterElem.getChild("ComparisonExpression", ns);
            if (comparisonExpressionElem != null) {
                return checkComparisonExpression(record, comparisonExpressionElem, componentPath);
            }
            else {
                Element logicalExpressionElem = filterElem.getChild("LogicalExpression", ns);
                if (logicalExpressionElem != null) {
                    return checkLogicalExpression(record, logicalExpressionElem, componentPath);
                }
            }
        }
        return true;
    }


    private boolean checkLogicalExpression(EpnyRecord record, Element logicalExpressionElem, String componentPath) {
        if (logicalExpressionElem == null) {
            return false;
        }
        Namespace ns = logicalExpressionElem.getNamespace();
        Element comparisonOperatorElem = logicalExpressionElem.getChild("logicalOperator", ns);
        // A missing logicalOperator makes getChild return null and this line throw
        // NullPointerException.
        String comparisonOperator = comparisonOperatorElem.getText();
        // Only the exact text "and" gives AND; any other operator text is treated as OR.
        boolean isAndOperator = comparisonOperator.equals("and");
        // The children include the logicalOperator element itself; the loop skips it and any other
        // unknown child.
        List expressionList = logicalExpressionElem.getChildren();
        boolean cmp = false;
        Iterator it = expressionList.iterator();
        while (it.hasNext()) {
            Element expressionElem = (Element) it.next();
            if (expressionElem.getName().equals("ComparisonExpression")) {
                cmp = checkComparisonExpression(record, expressionElem, componentPath);
            } else if (expressionElem.getName().equals("LogicalExpression")) {
                cmp = checkLogicalExpression(record, expressionElem, componentPath);
            } else {
            	continue;
            }
            if (isAndOperator && !cmp) {
                return false;
            } else if (!isAndOperator && cmp) {
                return true;
            }
        }
        // The result of the last expression checked, e.g. AND with all true gives true, OR with
        // none true gives false; with no expressions at all it is false.
        return cmp;
    }

    private boolean checkComparisonExpression(EpnyRecord record, Element comparisonExpressionElem, String componentPath) {
        if (comparisonExpressionElem == null) {
            return true;
        }
        Namespace ns = comparisonExpressionElem.getNamespace();
        Element comparisonOperatorElem = comparisonExpressionElem.getChild("comparisonOperator", ns);
        Element attributeNameElem = comparisonExpressionElem.getChild("attributeName", ns);
        Element instanceValueElem = comparisonExpressionElem.getChild("instanceValue", ns);
        String attributeName = attributeNameElem.getText();
        String attributeValue = null;
        // The path is searched anywhere in the name, and an empty path always matches at 0. At top
        // level "Lines.Qty" keeps its dot and passes, so conditions on child fields never drop
        // parents; inside "Lines", a name without "Lines" passes, so top-level conditions never
        // drop children.
        int idx = attributeName.indexOf(componentPath);
        if (idx == -1) {
            return true;
        }
        // Cuts off the path and its dot, e.g. "Lines.Qty" with path "Lines" gives "Qty"; a
        // remaining dot means a deeper level, which also passes.
        attributeName = attributeName.substring(idx+componentPath.length()+ (componentPath.length()==0?0:1));
        if (attributeName.indexOf(".")!=-1) {
            return true;
        }
        if (instanceValueElem != null) {
            attributeValue = instanceValueElem.getText();
        }
        EpnyField f = record.getEpnyRecordSet().getField(attributeName);
        if (f == null) {
            // A name that is not a field of this record set fails the comparison.
            return false;
        }
        Object value = record.getValue(f.getFieldName());
        String comparisonOperator = comparisonOperatorElem.getText();
        int cmp = 0;
        // Only String values are compared, and non-String values leave cmp at 0, so eq, ge and le
        // pass. Without an instanceValue a String value compares as greater (cmp 1).
        if (value instanceof String) {
            String v = (String) value;
            if (attributeValue == null) {
                cmp = (v==null)? 0: 1;
            } else {
                // Lexical order, so "10" is less than "9".
                cmp = v.compareTo(attributeValue);
            }
        }
        if (comparisonOperator.equals("eq")) {
            return (cmp == 0);
        } else if (comparisonOperator.equals("ne")) {
            return (cmp != 0);
        } else if (comparisonOperator.equals("ge")) {
            return (cmp >= 0);
        } else if (comparisonOperator.equals("le")) {
            return (cmp <= 0);
        } else if (comparisonOperator.equals("gt")) {
            return (cmp > 0);
        } else if (comparisonOperator.equals("lt")) {
            return (cmp < 0);
        } else {
            // Any unrecognised operator is treated as eq.
            return (cmp == 0);
        }
    }
    
    /**
     * Rebuilds the selection map from scratch on each call. Each dotted attribute becomes a chain
     * of nested maps, e.g. "Lines.Item.Qty" gives {Lines: {Item: {Qty: "Qty"}}], and repeated
     * prefixes share the same sub-map.
     */
    private void parseSelectionElement(Element selectionElem) {
        _selectionAttributesMap = new HashMap();
        Namespace bdeNS = selectionElem.getNamespace();
        List selectionAttrList = selectionElem.getChildren("selectionAttribute", bdeNS);
        Iterator it = selectionAttrList.iterator();
        while (it.hasNext()) {
            Element selectionAttrElem = (Element) it.next();
            String selectionAttr = selectionAttrElem.getText();
            String component = null;
            HashMap selectionMap = _selectionAttributesMap;
            int idx = selectionAttr.indexOf('.');
            int oldIdx = 0;
            while (idx != -1) {
                component = selectionAttr.substring(oldIdx, idx);
                HashMap subSelectionMap = (HashMap) selectionMap.get(component);
                if (subSelectionMap == null) {
                    subSelectionMap = new HashMap();
                    selectionMap.put(component, subSelectionMap);
                }
                selectionMap = subSelectionMap;
                oldIdx = idx+1;
                idx = selectionAttr.indexOf('.', oldIdx);
            }
            String selectionName = selectionAttr.substring(oldIdx);
            // A duplicate leaf simply overwrites its earlier entry with an equal string.
            selectionMap.put(new String(selectionName), new String(selectionName));
        }
    }

}
