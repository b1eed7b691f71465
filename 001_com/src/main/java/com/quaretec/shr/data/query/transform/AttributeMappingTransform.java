/*
 * Walks a query as a QueryTransform, keeping the BioStack in step with subquery variables and
 * recording which bio types, attribute types and fields the query refers to. preTransform binds
 * each subquery's variable before its contents are visited, transform resolves attribute elements
 * against that stack and adds what they reference to three sets, and postTransform pops the same
 * number of entries afterwards. Every element and expression is returned unchanged.
 */
package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BioCollectionElement;
import com.quaretec.shr.data.query.BioStack;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryMappedBioCollectionElement;
import com.quaretec.shr.data.query.SubQueryExpression;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AttributeMappingTransform implements QueryTransform {

  private BioStack _bioStack;
  private Metadata _metadata;
  /**
   * The three sets only grow across transform calls and are never cleared, so one instance covers
   * one walk; an item referenced repeatedly appears once.
   */
  private Set _bioTypesReferenced = new HashSet();
  private Set _attrTypesReferenced = new HashSet();
  private Set _fieldsReferenced = new HashSet();
  
  public AttributeMappingTransform(BioStack bioStack, Metadata metadata) {
    _bioStack = bioStack;
    _metadata = metadata;
  }
  
  /**
   * Returns the live set itself, not a copy, so later transform calls show through.
   */
  public Set getBioTypesReferenced() {
    return _bioTypesReferenced;
  }

  public Set getAttrTypesReferenced() {
    return _attrTypesReferenced;
  }
  
  public Set getFieldsReferenced() {
    return _fieldsReferenced;
  }

  /**
   * Binds the subquery's variable before its body is visited so inner elements resolve against it;
   * the entries pushed here must match the pops in postTransform.
   */
  public void preTransform(QueryExpression qe) throws EpiDataException {
    if (qe instanceof SubQueryExpression) {
      SubQueryExpression ee = (SubQueryExpression) qe;
      QueryElement queryElement = ee.getQueryElement();
      if (queryElement instanceof AttributeElement) {
        AttributeElement ae = (AttributeElement) queryElement;
        ae.resolve(_bioStack, _metadata);
        FieldMapping fm = ae.getFieldMapping();
        // With no field mapping, the variable is bound to the element's top bio type.
        AttributeType lastAttrType = fm != null ? fm.getLastAttributeType() : null;
        BioType targetBioType = fm != null ? fm.getLastAttributeType().getTargetBioType() : ae.getTopBioType();
        if (lastAttrType instanceof ManyToManyRelMappedAttributeType) {
          ManyToManyRelMappedAttributeType m2mat = 
            (ManyToManyRelMappedAttributeType) fm.getLastAttributeType();
          // For variable x with destination attribute type named d, x_q is bound to the
          // relationship bio type and x to the list [x_q, d], so x is expressed as a path through
          // x_q.
          List alias = new ArrayList(2);
          alias.add(ee.getVariableName() + "_q");
          alias.add(m2mat.getRelationshipElement().getDestinationAttributeType().getName());
          _bioStack.pushToStack(ee.getVariableName() + "_q", m2mat.getRelationshipElement().getRelationshipBioType());
          _bioStack.pushToStack(ee.getVariableName(), alias);
        } else 
          _bioStack.pushToStack(ee.getVariableName(), targetBioType);
      } else if (queryElement instanceof BioCollectionElement) {
        BioCollectionElement bce = (BioCollectionElement) queryElement;
        _bioStack.pushToStack(ee.getVariableName(), bce.getTargetBioType());
        if (bce instanceof QueryMappedBioCollectionElement) {
          QueryMappedBioCollectionElement qmbce = (QueryMappedBioCollectionElement) bce;
          // With an additional path, x_q is bound to the list [x, additionalPath], pushed after x
          // itself.
          if (qmbce.getAdditionalPath() != null) {
            String variableName = ee.getVariableName() + "_q";
            List alias = new ArrayList(2);
            alias.add(ee.getVariableName());
            alias.add(qmbce.getAdditionalPath());
            _bioStack.pushToStack(variableName, alias);
          }
        }
      }
    }    
  }

  public void preTransform(QueryElement qe) throws EpiDataException {}

  public QueryExpression transform(QueryExpression qe) throws EpiDataException {
    return qe;
  }

  public QueryElement transform(QueryElement qe) throws EpiDataException {
    if (qe instanceof AttributeElement) {
      AttributeElement ae = (AttributeElement) qe;
      // Resolves against the stack as it stands, including the bindings of every enclosing
      // subquery.
      ae.resolve(_bioStack, _metadata);
      FieldMapping fm = ae.getFieldMapping();
      if (fm != null) {
        List attributeTypes = fm.getAttributeTypes();
        if (attributeTypes != null)
          _attrTypesReferenced.addAll(attributeTypes);
        List bioTypes = fm.getBioTypes();
        if (bioTypes != null)
          _bioTypesReferenced.addAll(bioTypes);
        // The final attribute's target bio type is added as well, skipping null.
        BioType targetBioType = fm.getLastAttributeType().getTargetBioType();
        if (targetBioType != null)
          _bioTypesReferenced.add(targetBioType);
      } else
        _bioTypesReferenced.add(ae.getTopBioType());
    } else if (qe instanceof FieldElement) {
      // Both field sets of each relationship followed are recorded, then the target field if
      // present.
      List relationshipTypeElements = ((FieldElement)qe).getRelationshipTypeElementsToFollow();
      if (relationshipTypeElements != null) {
        Iterator rteIter = relationshipTypeElements.iterator();
        while (rteIter.hasNext()) {
          RelationshipTypeElement rte = (RelationshipTypeElement) rteIter.next();
          FieldSet fs = rte.getSourceFieldSet();
          for (Iterator fieldIter = fs.getFields(); fieldIter.hasNext(); ) {
            Field field = (Field) fieldIter.next();
            _fieldsReferenced.add(field);
          }
          fs = rte.getDestinationFieldSet();
          for (Iterator fieldIter = fs.getFields(); fieldIter.hasNext(); ) {
            Field field = (Field) fieldIter.next();
            _fieldsReferenced.add(field);
          }
        }
      }
      Field field = ((FieldElement)qe).getTargetField();
      if (field != null) {
        _fieldsReferenced.add(field);
      }
    }
    return qe;
  }

  public void postTransform(QueryExpression qe) throws EpiDataException {
    if (qe instanceof SubQueryExpression) {
      // One pop undoes the variable binding; a second undoes the extra x_q entry pushed for an
      // additional path or a many-to-many attribute.
      _bioStack.popStack();
      SubQueryExpression ee = (SubQueryExpression) qe;
      QueryElement element = ee.getQueryElement();
      if (element instanceof QueryMappedBioCollectionElement) {
        QueryMappedBioCollectionElement qmbce = (QueryMappedBioCollectionElement) element;
        if (qmbce.getAdditionalPath() != null)
          _bioStack.popStack();
      } else if (element instanceof AttributeElement) {
        AttributeElement ae = (AttributeElement) element;
        FieldMapping fm = ae.getFieldMapping();
        // Relies on the field mapping left by the resolve done in preTransform.
        if (fm != null && fm.getLastAttributeType() instanceof ManyToManyRelMappedAttributeType)
          _bioStack.popStack();
      }
    }
  }

  public void postTransform(QueryElement qe) throws EpiDataException {}

}
