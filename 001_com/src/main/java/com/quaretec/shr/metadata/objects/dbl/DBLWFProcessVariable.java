package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * This DBL expression is used to refer to the value of a workflow process variable.  At
 * creation, it is told which WF variable it should seek, and when being evaluated, it seeks
 * the current value of that variable in the variable list provided in the DBLContext at
 * construction.
 *
 */
public class DBLWFProcessVariable extends DBLExpression {

    /**
     * These codes are the first argument of the EpiException thrown from evaluate. They are public
     * so callers can tell the two failures apart.
     */
    public static final String XP_NO_SUCH_VAR = "EXP_IBR_WF_PRC_VAR_NOSUCHVAR";
    public static final String XP_NO_PROCESS_BIO = "EXP_IBR_WF_PRC_VAR_NOPRCBIO";

    /**
     * This one literal is both the XML type code and, repeated in insert, the dbl_expression_type
     * value.
     */
    private static final String StrProcVar = "WF_PROCESS_VARIABLE";
    static String XMLType = StrProcVar;
    /**
     * Here attribute-id holds the variable GUID. On import it goes through XMLGUIDMapper rather
     * than being used as written.
     */
    private static final String StrPVId = "attribute-id";

    // The ID of the workflow variable whose value this expression gets.
    GUID _wfVariableID;

    /**
     * Constructor sets up the name of the workflow process variable that this expression resolves.
     *
     * @param meta Metadata Metadata that contains this DBL extension
     * @param id GUID The GUID of this DBL extension
     * @param name String The name (label) of this DBL extension
     * @param wfVariableID GUID of the WF variable whose value this DBL expession fetches.
     */
    public DBLWFProcessVariable(Metadata meta, GUID id, String name, GUID wfVariableID) {
        super(meta, id, name);
        _wfVariableID = wfVariableID;
    }

    /**
     * Evaluate returns the value of the workflow process variable whose ID was provided
     * at construction time.
     * @param context DBLContext The context in which the DBL tree is being evaluated.
     * @return Object The value of the workflow process variable.
     * @throws EpiException on any failure to find the process bio or the
     * variable whose ID was sought.
     */
    public Object evaluate(DBLContext context)
            throws EpiException
    {
        Bio prcBio = context.getProcessBio();
        // When the context carries no process bio, this fails at once and puts the variable ID in
        // the message, instead of failing later on the missing bio.
        if (prcBio == null) {
            throw new EpiException(XP_NO_PROCESS_BIO,
            		"EpiExtension error: An expression to represent a workflow process"
                    + " variable was evaluated with a DBLContext that was not constructed in"
                    + " a way to make available any process bio in which to lookup the value of"
                    + " the variable. ID of variable: {0}. ",
                    new String[]{_wfVariableID.toString()});
        }

        // The process bio has a link called varsLink.
        BioCollection varsBioCol = prcBio.getBioCollection("varsLink");
        // filter it down to the variable whose workflow_variable_id we need
        Query query = new Query("workflow_variable",
                "workflow_variable.workflow_variable_id = \"" + _wfVariableID + "\"",
                "workflow_variable.workflow_variable_instance_id");
        // This keeps only varsLink entries whose workflow_variable_id matches, ordered by
        // workflow_variable_instance_id. If several instances match, only the first in that order
        // is used.
        BioCollection singletonVarCol = varsBioCol.filter(query);
        // fetch it from the one-element collection
        Bio var ;
        // An empty filter result shows up as IndexOutOfBoundsException from elementAt(0), and that
        // is the only way a missing variable is detected here.
        try {
            var = singletonVarCol.elementAt(0);
        } catch (IndexOutOfBoundsException i) {
            throw new EpiException(XP_NO_SUCH_VAR,
        		"EpiExtension error: An expression to represent a workflow process"
                + " variable was constructed with an ID which does not correspond to any"
                + " variable available from within the process which requested the"
                + " evaluation of the DBL expression. Errant ID: {0}. ",
                new String[]{_wfVariableID.toString()});
        }
        // get the String value of the variable
        String varAsString = (String)var.get("value");
        if (varAsString == null) return null;


        // if you can convert it to a date, return that.  dates are cool.
        DateFormat sdf = BioAttributeFormatter.getUIDateFormat();
        // The conversion order is significant: UI date format, then int, then double, then true or
        // false, then the raw string. Parsing with a ParsePosition returns null instead of
        // throwing, and it accepts text that merely begins with a date, so such a value never
        // reaches the numeric checks.
        Date d = sdf.parse(varAsString, new ParsePosition(0));
        // Integer.decode reads "0x1F" as 31 and "010" as octal 8. Text beyond int range, such as
        // "3000000000", falls through to Double as 3.0E9. Only "true" and "false" in any case
        // become Booleans.
        if (d != null) return d;
        // ok, can you convert to int?
        try { return Integer.decode(varAsString); }
        catch (NumberFormatException nfe) {
            // if not, can you convert to double?
            try { return Double.valueOf(varAsString); }
            catch (NumberFormatException nfe2) {
                // if not, can you convert to boolean?
                if ("true".equalsIgnoreCase(varAsString)) return Boolean.TRUE;
                else if ("false".equalsIgnoreCase(varAsString)) return Boolean.FALSE;
            }
        }

        // if it doesn't match anything else, it's probably intended to be just string.
        // if it really is, fantastic!  But each time we get here we're also quietly demonstrating
        // that we don't have a way to validate that we found the right variable (or that we
        // intended to find the right variable) and if we're keeping track of the number of times
        // we return pure String values in case that indicates we're looking at the wrong var,
        // we do so here:
        _log.info("IBR_WF_Null_PROCESS_Variable", "IBR is evaluating a null Workflow process variable called {0}", SuggestedCategory.DBL, new Object[]{String.valueOf(_wfVariableID)});

        // This is reached only when every conversion above failed, for example with "yes" or
        // "1.2.3". The text is returned unchanged after the info log.
        return varAsString;
    }

    /**
     * Inserts a record into the dbl_expression table to represent the expression in the database.
     * @throws com.quaretec.shr.util.exceptions.EpiException on insert failure
     */
    public void insert()
            throws EpiException
    {
        // object_type_id is looked up from the WORKFLOW_VARIABLE object type, so that type must
        // exist in this metadata before insert is called.
        insert("dbl_expression",
            new String[]{"dbl_expression_id",
                         "dbl_expression_name",
                         "dbl_expression_type",
                         "object_id",
                         "object_type_id"
            },
            new Object[]{getID(), getName(), "WF_PROCESS_VARIABLE",
                   _wfVariableID, getMetadata().getObjectType("WORKFLOW_VARIABLE").getID()});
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
        // This appends, for example, "WF_PROCESS_VARIABLE:" followed by the variable GUID, before
        // the superclass output.
        text.append(getXMLType() + ":" + _wfVariableID);
        return super.toString(context, text, depth);
    }

    /**
     * Return a string code for use in XML documents representing the type of this DBL Expression.
     * This is particularly helpful for discerning between classes that subclass the DBL Expression
     * of a particular type.
     * @return String The XML code.
     */
    protected String getXMLType() { return StrProcVar; }

    /**
     * Store additional information from the subclass into the XML expression passed in
     * @param expr The XML element representing the superclass data; add to this XML
     * element any data specific to the subclass.
     */
    protected void serialize2XMLSub(Element expr){
        // The GUID is written as text. serializeFromXML reads it back through the mapper, so the
        // ID can change between export and import.
        expr.setAttribute(StrPVId, _wfVariableID.toString());
    }

    /**
     * Reconstruct Expression data from an XML representation
     * @param expr Element Element containing the XML describing the expression
     * @param readMeta Metadata Metadata object from which expression IDs will be read
     * @param exprName String Name of the expression
     * @param exprGUID GUID ID of the expression
     * @param writeMeta Metadata The Metadata instance which owns the new object to be created
     * @param xmlGUIDMapper XMLGUIDMapper The XML GUID mapping class; contains mappings between GUIDs in the xml
     * and the GUID in the database.
     * @return The GUID of the new DBL Expression object created.
     */
    static GUID serializeFromXML(Element expr,
                                 Metadata readMeta,
                                 String exprName,
                                 GUID exprGUID,
                                 Metadata writeMeta,
                                 XMLGUIDMapper xmlGUIDMapper)
            throws EpiException
    {
        // The mapper turns the GUID found in the XML into the matching database GUID. readMeta is
        // not consulted.
        GUID pvId = xmlGUIDMapper.getGUID(expr, StrPVId);
        DBLWFProcessVariable dblpv = new DBLWFProcessVariable(writeMeta,
                                                        exprGUID,
                                                        exprName,
                                                        pvId);
        // The expression is registered with writeMeta, which owns it, before its ID is returned.
        writeMeta.addDBLExpression(dblpv);
        return dblpv.getID();
    }

}
