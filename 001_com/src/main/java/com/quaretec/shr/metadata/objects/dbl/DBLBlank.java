/*
 * A DBL expression that stands for a blank entry: evaluation always gives null without reading the
 * context. It is stored as a dbl_expression row of type BLANK, tagged with the application module.
 * It adds nothing to its XML element and is rebuilt from XML by creating and registering a new
 * instance.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * Represents a blank value for this particular entry.  It always
 * evaluates to null.
 */
public class DBLBlank extends DBLExpression {

    /**
     * Serves as both the XML type and the text appended by toString.
     */
    public static final String StrParameter = "blank";
    public static final String XMLType = StrParameter;
    
    public DBLBlank(Metadata m, GUID id, String name) {
        super(m, id, name);
    }
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.objects.dbl.DBLEvaluatable#evaluate(com.quaretec.shr.dbl.DBLContext)
     */
    public Object evaluate(DBLContext context) throws EpiException {
        return null;
    }
    
    public void insert() throws EpiException {
        // Requires the metadata to be a MetadataForChanges; other metadata types fail the cast.
        String appModuleId = 
			((MetadataForChanges) getMetadata())
				.getApplicationModule().getID().toString();
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO DBL_EXPRESSION (DBL_EXPRESSION_ID, ");
        sql.append("DBL_EXPRESSION_NAME, DBL_EXPRESSION_TYPE, app_module_id) ");
        // The id is quoted directly, while the name and module id pass through getStringForInsert.
        sql.append(" VALUES ('").append(this.getID()).append("',");
        sql.append(getStringForInsert(getName())).append(",'BLANK',");
		sql.append(getStringForInsert(appModuleId)).append(")");
        getMetadata().executeStatement(sql.toString());
    }
    
    public StringBuffer toString(DBLContext context, StringBuffer s, int indent) {
		// Base output comes first and the word blank after it, the reverse of the order
		// DBLBioReference uses.
		super.toString(context, s, indent);
		return s.append(StrParameter);
    }
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.objects.dbl.DBLExpression#getXMLType()
     */
    protected String getXMLType() {
        return XMLType;
    }
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.objects.dbl.DBLExpression#serialize2XMLSub(org.w3c.dom.Element)
     */
    protected void serialize2XMLSub(Element e) {
    }
    
    /**
     * The element's content is not read. Only the given name and id are used, and the new
     * expression is registered in m.
     */
    static GUID serializeFromXML(Element e, Metadata m, String name, GUID id, XMLGUIDMapper readMap) throws EpiException {
        DBLBlank dd = new DBLBlank(m, id, name);
        m.addDBLExpression(dd);
        return dd.getID();
    }
}
