package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import org.w3c.dom.Element;

/**
 * Expression that retrieves the value of a particular user preference for the current user context.
 *
 */
public class DBLUserPreference extends DBLExpression {

    /**
     * The preference name is the only per-instance data. It is written to key_name on insert and
     * to the attribute-id XML attribute, so the database and XML forms must carry the same value.
     */
    private final String _userPreferenceName ;

    private static final String StrUserPreference = "user-preference" ;
    /**
     * Here attribute-id holds a plain preference name, not a GUID. serializeFromXML reads it back
     * directly, with no GUID mapping.
     */
    private static final String StrUserPreferenceName= "attribute-id" ;

    /**
     * Constructor sets up the name of the user preference.
     *
     * @param meta Metadata Metadata that contains this DBL extension
     * @param id GUID The GUID of this DBL extension
     * @param name String The name (label) of this DBL extension
     * @param userPreferenceName String The name of the user preference this extension represents.
     */
    public DBLUserPreference(Metadata meta, GUID id, String name, String userPreferenceName) {
        super(meta, id, name);
        _userPreferenceName = userPreferenceName ;
    }

    /**
     * Evaluate returns the value of the preference whose name was given at construction.
     * the user context is obtained from the DBLContext, if possible, but if this is not present an
     * attempt is made to obtain it from the EpnyServiceManager.
     * @param context DBLContext The context in which the DBL tree is being evaluated.
     * @return Object The value of the named preference in the current user context.
     * @throws EpiException on failure to obtain the preference from the user context.
     */
    public Object evaluate(DBLContext context)
            throws EpiException
    {
    		EpnyUserContext epnyUserContext = null ;
    		// A service context on the DBLContext takes precedence. Only when it is absent does
    		// the lookup fall back to the service manager's user context, so the same expression
    		// can read a different user context depending on how the DBLContext was built.
    		if (context.getEpnyServiceContext() != null)
    			epnyUserContext = context.getEpnyServiceContext().getUserContext();
    		else
    			epnyUserContext = EpnyServiceManagerFactory.getInstance().getUserContext();
    		
    		// The preference value is returned as stored, with no type conversion, unlike the
    		// workflow variable expressions.
    		return epnyUserContext.getPreference(_userPreferenceName);
    }

    /**
     * Inserts a record into the dbl_expression table to represent the expression in the database.
     * @throws com.quaretec.shr.util.exceptions.EpiException on insert failure
     */
    public void insert()
            throws EpiException
    {
        // USER_PREFERENCE in dbl_expression_type separates these rows from the other expression
        // types written to the same table.
        insert("dbl_expression",
            new String[]{"dbl_expression_id",
                         "dbl_expression_name",
                         "dbl_expression_type",
                         "key_name"},
            new Object[]{getID(), getName(), "USER_PREFERENCE", _userPreferenceName});
    }

    /**
     * Generate a string representing this DBL expression, along with the supplied offset.
     * @param context The DBLContext being used to evaluate this expression.  May be needed if
     * this expression has a sub-expression that is contextual.
     * @param text The text to which the representation should be appended.
     * @param depth The indentation depth of this expression.  May be unnecessary to implement toString.
     * @return The supplied text StringBuffer is returned so toString methods calling this
     * toString can chain them like this: text = exprA.toString(context, text).toString(context, text, depth);
     */
    public StringBuffer toString(DBLContext context, StringBuffer text, int depth)
    {
        // For a preference named locale this appends "user-preference:locale" before the
        // superclass adds its part.
        text.append(getXMLType() + ":" + _userPreferenceName);
        return super.toString(context, text, depth);
    }

    /**
     * Return a string code for use in XML documents representing the type of this DBL Expression.
     * This is particularly helpful for discerning between classes that subclass the DBL Expression
     * of a particular type.
     * @return String The XML code.
     */
    protected String getXMLType() { return StrUserPreference; }
    /**
     * This mirrors getXMLType() so the type code is available without an instance. Change both
     * together.
     */
    static String XMLType = StrUserPreference;

    /**
     * Store additional information from the subclass into the XML expression passed in
     * @param expr The XML element representing the superclass data; add to this XML
     * element any data specific to the subclass.
     */
    protected void serialize2XMLSub(Element expr){
        expr.setAttribute(StrUserPreferenceName, _userPreferenceName);
    }

    /**
     * Reconstruct Expression data from an XML representation
     * @param expr Element Element containing the XML describing the expression
     * @param readMmeta Metadata Metadata object from which expression IDs will be read
     * @param exprName String Name of the expression
     * @param exprGUID GUID ID of the expression
     * @param writeMeta Metadata The Metadata instance which owns the new object to be created
     * @param mapper Object The XML GUID mapping class; contains mappings between GUIDs in the xml
     * and the GUID in the database.
     * @return The GUID of the new DBL Expression object created.
     */
    static GUID serializeFromXML(Element expr,
                                 Metadata readMmeta,
                                 String exprName,
                                 GUID exprGUID,
                                 Metadata writeMeta,
                                 Object mapper)
    {
        // The attribute is read as a plain string and passed straight to the constructor. No check
        // rejects an absent or blank name.
        String userPrefName = expr.getAttribute(StrUserPreferenceName);
        DBLUserPreference up = new DBLUserPreference(writeMeta,exprGUID,exprName,userPrefName);
        // The new expression is registered with writeMeta, not readMmeta, before its ID is
        // returned.
        writeMeta.addDBLExpression(up);
        return up.getID();
    }

}
