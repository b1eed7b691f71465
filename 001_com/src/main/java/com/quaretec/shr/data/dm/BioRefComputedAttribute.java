/*
 * Exposes a computed attribute whose value is a BioRef built from two stored attributes of the
 * same Bio: one holding a bio type name and one holding key bytes, both named by the attribute's
 * ComputedBioRefType metadata. get reads the pair and builds the BioRef, set splits a BioRef back
 * into the pair, and queryExpression rewrites an equality test on the computed attribute into an
 * AND of equality tests on the two stored attributes. All three require that the attribute's
 * metadata be a ComputedBioRefType.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UnsupportedQueryExpressionException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.SpecialComputedAttributeElement;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedBioRefType;

public class BioRefComputedAttribute extends SpecialComputedAttributeSupport {
  
  public BioRefComputedAttribute() {
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#get(com.quaretec.shr.data.bio.Bio, java.lang.String, boolean)
   */
  public Object get(Bio bio, String attrName, boolean isOldValue) throws EpiDataException {
	// The cast requires a BioImpl; any other Bio implementation raises ClassCastException.
	BioImpl bioImpl = (BioImpl)bio;
	BioType bioType = bioImpl.getType();
	AttributeType attr = bioType.getAttributeType(attrName);
	
	// A name that the type does not define also fails this instanceof test, so it gets the same
	// exception.
	if (!(attr instanceof ComputedBioRefType)) {
	  throw new EpiDataException("EXP_DATA_WRONG_COMPUTED_CLASS",
		  "BioRefComputedAttribute cannot be used with the attribute ''{0}.{1}''",
		  new Object[]{bioImpl.getTypeName(), attrName});
	}
	ComputedBioRefType cbr = (ComputedBioRefType)attr;
	// Both parts are read with the same isOldValue flag, so the result is built entirely from old
	// values or entirely from current ones.
	Object bioAttrValue = bioImpl.get(cbr.getBioTypeAttributeName(),isOldValue);
	Object keyValue = bioImpl.get(cbr.getKeyAttributeName(),isOldValue);
	// If either part is missing, no partial reference is built and the attribute reads as null.
	if ((bioAttrValue == null) || (keyValue == null)) {
	  return null;
	} else {
	  // The key attribute must hold a byte array; the type name part is taken through toString.
	  return BioRefImpl.createBioRef(bioAttrValue.toString(),(byte[])keyValue);
	}
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#supportsSet(java.lang.String, java.lang.String)
   */
  public boolean supportsSet(String bioTypeName,String attrName) {
	// Setting is reported as supported for every name; set itself rejects attributes whose
	// metadata is not a ComputedBioRefType.
	return true;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#set(com.quaretec.shr.data.bio.Bio,
   * java.lang.String, java.lang.Object, boolean)
   */
	public void set(Bio bio, String attrName, Object attributeValue, boolean isOldValue)
		throws EpiDataException {
		BioImpl bioImpl = (BioImpl)bio;
		BioType bioType = bioImpl.getType();
		AttributeType attr = bioType.getAttributeType(attrName);
		
		if (!(attr instanceof ComputedBioRefType)) {
		  throw new EpiDataException("EXP_DATA_WRONG_COMPUTED_CLASS",
			  "BioRefComputedAttribute cannot be used with the attribute ''{0}.{1}''",
			  new Object[]{bioImpl.getTypeName(), attrName});
		}
		ComputedBioRefType cbr = (ComputedBioRefType)attr;
		// The value must be a BioRef or null; any other object raises ClassCastException.
		BioRef bioRef = (BioRef)attributeValue;
		String bioAttrValue;
		Object keyValue;
		// A null BioRef clears both stored attributes, so a later get returns null.
		if (bioRef == null) {
			bioAttrValue = null;
			keyValue = null;
		} else {
			bioAttrValue = bioRef.getBioTypeName();
			keyValue = bioRef.getKeyBytes();
		}
		bioImpl.set(cbr.getBioTypeAttributeName(), bioAttrValue,isOldValue);
		bioImpl.set(cbr.getKeyAttributeName(),keyValue,isOldValue);
	}


  /* (non-Javadoc)
   * @see com.quaretec.shr.data.dm.SpecialComputedAttributeSupport#queryExpression(com.quaretec.shr.data.query.ComparisonExpression, java.lang.String, com.quaretec.shr.metadata.objects.bio.BioType, java.lang.String, com.quaretec.shr.metadata.Metadata)
   */
  public QueryExpression queryExpression(
    ComparisonExpression ce,
    String attributePath,
    BioType bioType,
    String attributeName,
    Metadata metadata)
    throws UnsupportedQueryExpressionException {
    
    // Only equality can be split into per-part comparisons; any other operator is rejected with
    // the path and attribute name as the message.
    if (ce.getOperator().getOperator() != DPBooleanOperator.OPERATOR_EQUALS) {
      throw new UnsupportedQueryExpressionException(attributePath + "." + attributeName);
    } else {
      // Each side becomes a two-element array, index 0 for the type name and index 1 for the key
      // bytes.
      QueryElement[] leftSideElems = getBioRefQueryElements(ce.getLeftSide());
      QueryElement[] rightSideElems = getBioRefQueryElements(ce.getRightSide());

      // A null array means that side was neither a special computed attribute element nor a
      // constant.
      if (leftSideElems == null || rightSideElems == null) {
        throw new UnsupportedQueryExpressionException(attributePath + "." + attributeName);

      } else {
        // Example: comparing the computed attribute at path p with a constant BioRef of type T and
        // key k yields (p.typeAttr = T) AND (p.keyAttr = k), where typeAttr and keyAttr are the
        // names from the metadata.
        AndQueryExpression result = new AndQueryExpression(new QueryExpression[]{
            new ComparisonExpression(leftSideElems[0],BooleanOperator.EQUALS,rightSideElems[0]),
            new ComparisonExpression(leftSideElems[1],BooleanOperator.EQUALS,rightSideElems[1])});
        return result;
      }
    }
  }
  
  private QueryElement[] getBioRefQueryElements(DPQueryElement queryElement) throws UnsupportedQueryExpressionException {
  QueryElement[] elements;
    if (queryElement instanceof SpecialComputedAttributeElement) {
      SpecialComputedAttributeElement scaElem = (SpecialComputedAttributeElement)queryElement;
      // Special elements backed by another computed attribute class are rejected here instead of
      // returning null.
      if (!(scaElem.getSpecialComputedAttributeSupport() instanceof BioRefComputedAttribute)) {
        throw new UnsupportedQueryExpressionException(scaElem.getAttributePath() + "." + scaElem.getAttributeName());
      } else {
        BioType bioType = scaElem.getBioType();
        String attributeName = scaElem.getAttributeName();
        String attributePath = scaElem.getAttributePath();
        AttributeType attrType = bioType.getAttributeType(attributeName);
        if (!(attrType instanceof ComputedBioRefType)) {
          throw new UnsupportedQueryExpressionException(scaElem.getAttributePath() + "." + scaElem.getAttributeName());
        } else {
          ComputedBioRefType cbrt = (ComputedBioRefType)attrType;
          // The stored attribute names are appended to the element's own path, so the rewritten
          // comparisons address the stored attributes of the same Bio that the computed attribute
          // belongs to.
          elements = new QueryElement[] {
            new AttributeElement(attributePath + "." + cbrt.getBioTypeAttributeName()),
            new AttributeElement(attributePath + "." + cbrt.getKeyAttributeName())};
        }
      }
    } else if (queryElement instanceof ConstantElement) {
      ConstantElement constElem = (ConstantElement)queryElement;
      Object constant = constElem.getConstant();
      // Constants other than BioRef cannot be split and are rejected with their text as the
      // message.
      if (!(constant instanceof BioRef)) {
        throw new UnsupportedQueryExpressionException(constElem.getConstant().toString());
      } else {
        BioRef bioRef = (BioRef)constant;
        Object keyValue = bioRef.getKeyBytes();
        elements = new QueryElement[] {new ConstantElement(bioRef.getBioTypeName()),new ConstantElement(keyValue)};
      }
    } else {
      // Any other element kind yields null, which queryExpression turns into an exception.
      elements = null;
    }
    return elements;
  }

}
