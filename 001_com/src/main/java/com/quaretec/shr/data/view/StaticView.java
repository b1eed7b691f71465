package com.quaretec.shr.data.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.QueryHelper;

/**
 * View whose set is an explicit list of Bio references.
 */
class StaticView extends View {
    String _bioTypeName;
    BioRef[] _refs;
    
    /** create a view with a set defined by a list of Bio IDs.
     * package private for now.
     * @param bioTypeName  The name of the Bio class on which the View must contain
     * @param refs  the total set of BioRef
     * @throws EpiDataViewException
     */
    StaticView(String bioTypeName, BioRef[] refs) throws EpiDataViewException {
	_bioTypeName = bioTypeName;
	_refs = refs;
    }
        
    public String getBioTypeName() {
	return _bioTypeName;
    }
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.data.view.View#getQueryExpression()
     */
    protected String getQueryExpression() {
	// Builds "type IN (r1, r2)" with commas only between entries. An empty array gives "type IN
	// ()".
	StringBuffer sb = new StringBuffer();
	sb.append(_bioTypeName).append(" IN (");
	for (int i = 0; i < _refs.length; i++) {
	    QueryHelper.appendBioString(sb, _refs[i]);
	    if (i < _refs.length - 1) 
		sb.append(", ");
	}
	sb.append(")");
	return sb.toString();
    }
    
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.data.view.View#getRefStringArgs()
     */
    protected String[] getRefStringArgs() {
	// The first entry is the type name, followed by one entry per ref; 2 refs give 3 entries.
	// REFLIST parsing relies on this and sizes its array as length minus one.
	String[] args = new String[_refs.length + 1];
	args[0] = _bioTypeName;
	for (int i = 0; i < _refs.length; i++)
	    args[i + 1] = _refs[i].getBioRefString();
	return args;
    }
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.data.view.View#getViewType()
     */
    public int getViewType() {
	return VIEW_TYPE_REFLIST;
    }
}
