/*
 * Builds the SOAP ListRequest envelope for a select, either a query over a record set or a fetch
 * of one record. The control area gets a maxNumberOfObjects limit, then a Selection listing field
 * paths, then a filter element from BDEFilter. Query requests also store queryID and isFetch as
 * custom properties on the exchange. Later pages build their filter from the session's last
 * identity for that queryID. The select reply consumer reads these properties back and records the
 * next last identity. The finished document becomes the exchange's return value, and the operation
 * name becomes its method name.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.SelectProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This is a helper class for select Producers.
 */
public class BDESoapSelectProducer extends BDESoapProducer
{
  /**
   * Used as the exchange's method name; the body element itself is created with the literal
   * ListRequest.
   */
  public String getOperation()
  {
    return "ListRequest";
  }

  /**
   * Builds the SOAP ListRequest document for the select described by the
   * SelectProducerInfo and stores it as the return value of the
   * EAIDataExchange object.
   */
  public void businessDataProcess(EpnyUserContext epnyUserContext,
                                  EAIDataExchange preProcessedData,
                                  Object dataToTranslate)
    throws EAIError, EAIWarning
  {
    EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER",
                              "Within {0} SPECIFIC HEADER {1} ... String is {2}",
                              new Object[]{getOperation(), "PROCESSOR",
                              dataToTranslate});

    SelectProducerInfo producerInfo = (SelectProducerInfo) dataToTranslate;
    RecordSetType      recordSetType;
    // A query takes its record set type from the target record set, and a single-record fetch
    // takes it from the record; the choice fixes the namespace and the fields selected.
    if (producerInfo.isQuery())
    {
      recordSetType =
        producerInfo.getRecordSet().getRecordSetType();
    }
    else
    {
      recordSetType =
        producerInfo.getRecord().getRecordSetType();
    }

    EAIRelationshipTypeMap eaiRelationshipTypeMap =
      producerInfo.getRelationshipTypeMap();

    String hRef = null;
    String folderHRef = null;
    String ecsConnectorURI = null;


    // Header is added before Body, which fixes their order in the envelope; Header is left empty.
    Namespace soapEnvNS =  Namespace.getNamespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
    Element rootElem = JDOMUtils.createJdomElement("Envelope",soapEnvNS);
    Document jdomDoc = JDOMUtils.createNewDocument(rootElem);
    Element headerElem = JDOMUtils.createJdomElement("Header",soapEnvNS);
    rootElem.addContent(headerElem);
    Element bodyElem = JDOMUtils.createJdomElement("Body",soapEnvNS);
    rootElem.addContent(bodyElem);

    // The reply consumer looks up ListResponse under this same per-record-set namespace, so both
    // must use the same physical name.
    Namespace bdeNS = Namespace.getNamespace("http://www.calravio.com/businessinterface/" + recordSetType.getRecordSetPhysicalName());
    Element listRequestElem = JDOMUtils.createJdomElement("ListRequest",bdeNS);
    bodyElem.addContent(listRequestElem);
    Element controlAreaElem = JDOMUtils.createJdomElement("ControlArea",bdeNS);
    listRequestElem.addContent(controlAreaElem);

    // Added first, so maxNumberOfObjects precedes Selection and the filter inside the control
    // area.
    generateIteratorElement(producerInfo, controlAreaElem);

    if (producerInfo.isQuery())
    {
      BDEFilter bdeFilter= new BDEFilter(bdeNS, recordSetType, eaiRelationshipTypeMap);
      BDESession  bdeSession = BDESession.getBDESession();
      DPQueryExpression queryExpression = producerInfo.getQuery().getDPQueryExpression();
      // The key joins the physical name and the query text, for example Order and x give Order@x,
      // and a null expression gives Order@. Repeating the same query for a later page yields the
      // same key, so the identity saved after the previous page is found again.
      String queryID = recordSetType.getRecordSetPhysicalName() + "@" + (queryExpression== null ? "" : queryExpression.toString());
      preProcessedData.setCustomProperty("queryID",queryID);
      EAIIdentity lastIdentity = bdeSession.getLastIdentity(queryID);
      Element  filterElem;
      
      // The windowed filter is used only for a page after the first (offset above zero) when the
      // session holds an identity for this query; otherwise the filter comes from the query alone.
      if(producerInfo.getOffsetIndex() > 0 && lastIdentity != null)
        filterElem = bdeFilter.getFilterElementInQueryWindow(producerInfo.getQuery(), lastIdentity);
      else
        filterElem = bdeFilter.getFilterElement(producerInfo.getQuery());
      //Tells the consumer whether the filter used is a fetch
      preProcessedData.setCustomProperty("isFetch", new Boolean(bdeFilter.isFetch()));

      // Whether Selection recurses into child relationships follows the filter's isFetch result.
      // Selection is still added before the filter element even though the filter was built first.
      generateSelectionElement(producerInfo.getQuery().getFieldSetHint(),
          recordSetType, eaiRelationshipTypeMap, controlAreaElem, bdeFilter.isFetch());
      controlAreaElem.addContent(filterElem);

    }
    else
    {
      // A single-record fetch is always flagged as a fetch and always selects child relationships.
      preProcessedData.setCustomProperty("isFetch", new Boolean(true));
      generateSelectionElement(producerInfo.getFetchSpecification().getRequiredFieldSet(),
          recordSetType, eaiRelationshipTypeMap, controlAreaElem, true);
    
      BDEFilter bdeFilter= new BDEFilter(bdeNS, recordSetType, eaiRelationshipTypeMap);
      // Here the filter is built from the record being fetched rather than from a query.
      Element  filterElem = bdeFilter.getFilterElement(producerInfo.getRecord());
    
      controlAreaElem.addContent(filterElem);
    }
    preProcessedData.setReturnValue(jdomDoc);
    preProcessedData.setMethodName(getOperation());
  }

  /**
   * Wraps every selection attribute in a single Selection element in the control area's namespace.
   * The top-level path is the record set's physical name, so attributes read like Order.ID.
   */
  private void generateSelectionElement(DPFieldSetHint  fsHint,
                                        RecordSetType   rst,
                                        EAIRelationshipTypeMap eaiRelationshipTypeMap,
                                        Element controlAreaElem,
                                        boolean         recurse)
  {
    Namespace methodNS = controlAreaElem.getNamespace();
    Element selectionElem = JDOMUtils.createJdomElement("Selection", methodNS);
    generateSelectionAttributes(fsHint, rst, eaiRelationshipTypeMap, selectionElem, rst.getRecordSetPhysicalName(), recurse);
    controlAreaElem.addContent(selectionElem);
  }

  /**
   * This generates the select attributes for a particular recordset type. It
   * will call itself for any children recordsets.
   *
   * @param selectionElem element to append the select attributes
   * @param path current path prepended to each field
   * @param recurse boolean to indicate whether to recurse over children via relationships
   */
  private void generateSelectionAttributes(DPFieldSetHint    fsHint,
                                           RecordSetType     rst,
                                           EAIRelationshipTypeMap eaiRelationshipTypeMap,
                                           Element             selectionElem,
                                           String              path,
                                           boolean             recurse)
  {
    // fieldArray keeps output order, and fieldMap, keyed by physical name, stops a field from
    // being listed twice.
    ArrayList       fieldArray = new ArrayList();
    HashMap         fieldMap = new HashMap();

    //add all non lazy fields to the field array so we have at least
    //one field per recordset returned from Biztalk
    Field[] fs = rst.getNonLazyFields();

    // Non-lazy fields go first, so each record set contributes its non-lazy fields whether or not
    // a hint is given.
    for (int i=0; i < fs.length; i++)
      if (fieldMap.get(fs[i].getPhysicalName()) == null)
      {
        fieldArray.add(fs[i]);
        fieldMap.put(fs[i].getPhysicalName(),fs[i]);
      }

    //also add ay fields in the field hint except if the field hint is
    //a different type.  This is so that hierarchical relationships key
    //fields will show up in the payload.
    if (fsHint != null &&
        fsHint.getFieldNames() != null &&
        rst == fsHint.getRecordSetType())
    {
      // A hint for this exact record set type, compared by reference, forces recursion into
      // children even if the caller passed false. Child calls pass a null hint, so only the top
      // level can switch recursion on.
      recurse = true;
      for (int i=0; i < fsHint.getNumFields(); i++)
      {
        Field f = fsHint.getFieldAt(i);
        if (fieldMap.get(f.getPhysicalName()) == null)
        {
          fieldArray.add(f);
          fieldMap.put(f.getPhysicalName(),f);
        }
      }
    }

    Namespace methodNS = selectionElem.getNamespace();

    for (int i=0; i < fieldArray.size(); i++)
    {
      Field f    = (Field)fieldArray.get(i);
      Element  selectionAttributeElem =
        JDOMUtils.createJdomElement("selectionAttribute", methodNS);
      selectionElem.addContent(selectionAttributeElem);
      // For example, path Order and field ID give Order.ID, and an empty path gives the bare ID.
      selectionAttributeElem.setText((path.length() > 0)?
                                     path + "." + f.getPhysicalName() :
                                     f.getPhysicalName());
    }

    // Child record sets come from the relationship map keyed by this record set's physical name; a
    // null map means no children are added.
    if (recurse)
    {
      // Now iterate over all the children relationships that either of the
      // the existing relationships may have, recursing to add the fields
      // for those relationships.
      Map childRelMap =
        eaiRelationshipTypeMap.getChildrenRelationshipTypeMap(rst.getRecordSetPhysicalName());
      if (childRelMap != null)
      {
        Iterator it = childRelMap.keySet().iterator();
        while (it.hasNext())
        {
          String  childRecordSetName = (String)it.next();
          // Null keys are skipped because they cannot name a record set type.
          if (childRecordSetName == null)
            continue;

          RecordSetType childRst =
            rst.getMetadata().getPhysicalRecordSetType(childRecordSetName);
          // The child path is the child's record set name alone, not the parent path plus the
          // child. With a null hint, only the child's non-lazy fields are listed, and the recurse
          // flag carries on down.
          generateSelectionAttributes(null, childRst, eaiRelationshipTypeMap, selectionElem,
                                      childRecordSetName, recurse);
        }
      }
    }
  }

  /**
   * Writes the row limit into the control area, which tells the reply consumer whether more rows
   * exist.
   */
  private void generateIteratorElement(SelectProducerInfo producerInfo,
                                       Element controlAreaElem)
    throws EAIError
  {
    Namespace bdeNS = controlAreaElem.getNamespace();
    if (producerInfo.isQuery())
    {
      // One extra row is requested so the reply can show that more rows remain: a maximum of 50
      // sends 51. The reply consumer then marks 50 or more returned rows as incomplete and keeps
      // 50.
      int iteratorFetchSize = producerInfo.getQueryMaxSize();
      if (iteratorFetchSize > 0)
      {
        int maxNumberOfObjects = iteratorFetchSize + 1;
        Element  maxNumberOfObjectsElem = JDOMUtils.createJdomElement("maxNumberOfObjects", bdeNS);
        controlAreaElem.addContent(maxNumberOfObjectsElem);
        maxNumberOfObjectsElem.setText(Integer.toString(maxNumberOfObjects));
      }
      // else  ignore this since it is set to 0 which means no limit
    }
    else
    {
      // A single-record fetch always asks for exactly one object.
      Element  maxNumberOfObjectsElem = JDOMUtils.createJdomElement("maxNumberOfObjects", bdeNS);
      controlAreaElem.addContent(maxNumberOfObjectsElem);
      maxNumberOfObjectsElem.setText(Integer.toString(1));
    }
  }
}
