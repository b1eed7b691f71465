package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * Expression whose value is the navigation type of the action context it is evaluated in. It takes
 * no arguments and writes no extra XML attributes.
 */
public class DBLNavigationType extends DBLExpression
{
    public static final String StrParameter = "navigation_type";
    public static final String XMLType = "navigation_type";


    /**
     * Constructor for DBLNavigationType.
     * @param metadata
     * @param id
     * @param name
     */
    public DBLNavigationType(Metadata metadata, GUID id, String name)
    {
        super(metadata, id, name);
    }

    /**
     * Evaluate the DBL function.
     * @param context the DBL context to evaluate in
     */
    public Object evaluate(DBLContext context) throws EpiException
    {
        ActionContext ac = context.getActionContext();
        // Without an action context there is no navigation type, so evaluation yields null instead
        // of failing.
        if (ac == null)
            return null;
        return ac.getNavType();
    }

    /**
     * Insert metadata to the database table dbl_expression.
     * @throws EpiException
     */
    public void insert() throws EpiException
    {
        String[] cols = {"DBL_EXPRESSION_ID","DBL_EXPRESSION_NAME", "DBL_EXPRESSION_TYPE"};
        // Only the ID, the name and the fixed type tag "NAVIGATION_TYPE" are stored; no other
        // columns are needed to rebuild this expression.
        Object[] vals = {getID(), getName(), "NAVIGATION_TYPE"};
        insert("dbl_expression", cols, vals);
    }//insert()

    /*
     * Returns String representation of this DBLExpression.
     */
    public StringBuffer toString(DBLContext context, StringBuffer sb, int indent)
    {
        sb.append(getXMLType());
        super.toString(context, sb, indent);
        return sb;
    }

    protected String getXMLType()
    {
        return XMLType;
    }

    /**
     * template method to add attributes to the dom node
     * @param expr
     */
    protected void serialize2XMLSub(Element expr)
    {

    }

    /**
     * Deserialize a DBLNavigationType from XML.
     */
    static GUID serializeFromXML(Element expr, String strObjTypeName, GUID dblExpressionID, Metadata metadata, XMLGUIDMapper relatedObjs)
        throws EpiException
    {
        // Make the DBLNavigationType and add it to the metadata
        DBLNavigationType dblParam = new DBLNavigationType(metadata, dblExpressionID, strObjTypeName);
        // The expression is registered in the given metadata before its ID is returned to the
        // caller.
        metadata.addDBLExpression(dblParam);

        // Return its ID
        return dblParam.getID();
    }

}//DBLNavigationType
