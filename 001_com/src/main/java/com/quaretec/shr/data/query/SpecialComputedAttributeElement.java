/*
 * A query element that carries a special computed attribute support object together with the bio
 * type, attribute name and path it applies to, and stays as itself when compiled. Compiling only
 * marks the node in the compilation context. The static replace step then scans the context's
 * compiled terminal elements for the first such element and asks its support object to build a
 * query expression in place of a comparison, reporting that change to the context. Equality and
 * hashing use all four fields.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dm.SpecialComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;

import java.util.Iterator;
import java.util.List;

public class SpecialComputedAttributeElement extends QueryElement implements TransientElement {
	private SpecialComputedAttributeSupport _scas;
	private String _attributePath;
	private BioType _bioType;
	private String _attributeName;
	
	public SpecialComputedAttributeElement(
			SpecialComputedAttributeSupport scas, 
			String attributePath, 
			BioType bioType,
			String attributeName) {
		_scas = scas;
		_attributePath = attributePath;
		_attributeName = attributeName;
		_bioType = bioType;
	}
	
	public SpecialComputedAttributeSupport getSpecialComputedAttributeSupport() {
	    return _scas;
	}
	
    public String getAttributePath() {
        return _attributePath;
    }
    
    public BioType getBioType() {
        return _bioType;
    }
    
    public String getAttributeName() {
        return _attributeName;
        
    }
	/**
	 * Sums the four field hashes, counting null as zero, so it agrees with equals, which compares
	 * the same four fields with null-aware checks.
	 */
	public int hashCode() {
		return
			(_scas != null ? _scas.hashCode() : 0) + 
			(_bioType != null ? _bioType.hashCode() : 0) + 
			(_attributePath != null ? _attributePath.hashCode() : 0) + 
			(_attributeName != null ? _attributeName.hashCode() : 0); 
	}
	
	public boolean equals(Object o) {
		// An exact class match is required, so an instance of a subclass never equals an instance
		// of this class.
		if (o == null || !this.getClass().equals(o.getClass())) {
			return false;
		}
		if (o == this) {
			return true;
		}
		SpecialComputedAttributeElement se = (SpecialComputedAttributeElement)o;
		boolean result = 
			(_scas == null ? se._scas == null : _scas.equals(se._scas)) &&
			(_bioType == null ? se._bioType == null : _bioType.equals(se._bioType)) && 
			(_attributePath == null ? se._attributePath == null : _attributePath.equals(se._attributePath)) && 
			(_attributeName == null ? se._attributeName == null : _attributeName.equals(se._attributeName));
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.query.QueryElement#appendString(java.lang.StringBuffer)
	 */
	public void appendString(StringBuffer sb) {
        // Writes a bracketed, comma-separated list: support class name, bio type name, attribute
        // name, then path.
        sb.append("XX_DEBUG_SCAS[");
        sb.append(_scas.getClass().getName()).append(", ");
        sb.append(_bioType.getName()).append(", ");
        sb.append(_attributeName).append(", ");
        sb.append(_attributePath);
        sb.append("]");
	}
	
	protected QueryElement compile(CompilationContext ctxt) throws EpiDataException {
		// Both branches return this element itself; the check only keeps the node from being
		// marked compiled a second time.
		if (ctxt.wasNodeCompiled(this)) {
			return this;
		}
		ctxt.setNodeCompiled(this);
		return this;
	}

    protected static QueryExpression replace(CompilationContext ctxt, ComparisonExpression target)
    throws EpiDataException {
        QueryExpression result = target;
        // Only the first matching element is used, because the loop breaks after one replacement;
        // with no match the target comes back unchanged.
        List queryElems = ctxt.getTerminalElementsCompiled();
        Iterator i = queryElems.iterator();
        while(i.hasNext()) {
            Object next = i.next();
            if (!(next instanceof SpecialComputedAttributeElement)) {
                continue;
            }
            SpecialComputedAttributeElement scaElem = (SpecialComputedAttributeElement)next;
            SpecialComputedAttributeSupport scaSupport = scaElem.getSpecialComputedAttributeSupport();
            String attributePath = scaElem.getAttributePath();
            String attributeName = scaElem.getAttributeName();
            BioType bioType = scaElem.getBioType(); 
            
            result = scaSupport.queryExpression(target, attributePath, bioType, attributeName, ctxt.getMetadata());
            // The context is told that the target comparison was swapped for the built expression.
            ctxt.registerQueryChange(target, result);
            break;
        }
        return result;
    }    

}
