package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * This DBL Expression represents a user entered value in a UI widget.
 *
 */
public class DBLWidgetValue extends DBLExpression {

    /**
     * The XML type code widget_value differs in case from the WIDGET_VALUE code stored in
     * dbl_expression_type, so the two are not interchangeable.
     */
    private static final String StrParameter = "widget_value";

    /**
     * Constructor sets up the name of this expression.
     *
     * @param meta Metadata Metadata that contains this DBL extension
     * @param id GUID The GUID of this DBL extension
     * @param name String The name (label) of this DBL extension
     */
    public DBLWidgetValue(Metadata meta, GUID id, String name) {
        // This expression takes no parameters. Its value depends entirely on the DBLContext at
        // evaluation time.
        super(meta, id, name);
    }

    /**
     * Evaluate returns the value of the widget calling the extension
     * @param context DBLContext The context in which the DBL tree is being evaluated.
     * @return Object The value of the widget calling the extension
     * @throws EpiException on any internal errors that occur
     */
    public Object evaluate(DBLContext context)
            throws EpiException
    {
        // The widget and form are fetched before the CCF check but are used only on the form path
        // below.
        RuntimeFormWidgetInterface fw = context.getWidget();
        RuntimeFormInterface f        = context.getForm();
        // CCF event parameters take precedence. When they are present, the value is the fieldValue
        // entry, no form or widget is required, and a missing entry yields null rather than an
        // exception.
        if(context.getCCFEventParams() != null)
        {
        	HashMap params  = context.getCCFEventParams();
        	return params.get("fieldValue");
        }
        
        // Outside the CCF path both a form and a widget are required, and the form is checked
        // first. The seven array entries fill placeholders {0} through {6} in order, and a null
        // name or ID is shown as two quote marks.
        if (f == null) {
            throw new EpiException("EXP_IBR_WIDGETVALUE_NOFORM",
                    "EpiExtension error: An expression to represent a UI widget value was " +
                            "evaluated with a DBLContext that was not constructed in " +
                            "a way to make available the the UI form from which to get the DataBean " +
                            "which would provide the value.  This may be because this DBL Expression " +
                            "is being evaluated outside a the statement, or " +
                            "because the the statement being executed was attached to a DBLBioExtension " +
                            "instead of a DBLFormWidgetExtension or a DBLCCFJSCommandExtension.  " +
                            "Name of UI object " +
                            "or type of bio object that the extension, if any, is registered on: " +
                            "{0}.  " +
                            "Type of extension, if any, being run: " +
                            "{1}.  " +
                            "Name of the statement, if any, being run: " +
                            "{2}.  " +
                            "During check of predicate number: " +
                            "{3}.  " +
                            "Name of this DBL Widget Value: " +
                            "{4}.  " +
                            "ID of this DBL Widget Value: " +
                            "{5}.  " +
                            "ID of the statement, if any, being run: " +
                            "{6}.",
                new String[]{
                        context.getETOName(),
                        context.getExtensionType(),
                        context.getStatementName(),
                        context.getPredNumAsString(),
                        getName() != null ? getName() : "\"\"",
                        getID() != null ? getID().toString() : "\"\"",
                        context.getStatementID()
                }
            );
        }

        // This is the second required piece. A context with a form but no widget, such as one
        // built for a form-level extension, fails here with its own code.
        if (fw == null) {
            throw new EpiException("EXP_IBR_WIDGETVALUE_NOWIDGET",
                    "EpiExtension error: An expression to represent a UI widget value was " +
                            "evaluated with a DBLContext that was not constructed in " +
                            "a way to make available the the UI widget whose value is desired. " +
                            " This may be because this DBL Expression " +
                            "is being evaluated outside a the statement, or " +
                            "because the the statement being executed was attached to a DBLFormExtension " +
                            "or a DBLBioExtension " +
                            "instead of a DBLFormWidgetExtension or a DBLCCFJSCommandExtension.  " +
                            "Name of UI object " +
                            "or type of bio object that the extension, if any, is registered on: " +
                            "{0}.  " +
                            "Type of extension, if any, being run: " +
                            "{1}.  " +
                            "Name of the statement, if any, being run: " +
                            "{2}.  " +
                            "During check of predicate number: " +
                            "{3}.  " +
                            "Name of this DBL Widget Value: " +
                            "{4}.  " +
                            "ID of this DBL Widget Value: " +
                            "{5}.  " +
                            "ID of the statement, if any, being run: " +
                            "{6}.",
                new String[]{
                        context.getETOName(),
                        context.getExtensionType(),
                        context.getStatementName(),
                        context.getPredNumAsString(),
                        getName() != null ? getName() : "\"\"",
                        getID() != null ? getID().toString() : "\"\"",
                        context.getStatementID()
                }
            );
        }
        // get bean and attribute name
        DataBean db = f.getFocus();
        // The widget supplies only the attribute name. The value itself is read from the form's
        // focused DataBean, so it reflects what the bean holds rather than anything kept by the
        // widget.
        String attrName = fw.getAttribute();
        return db.getValue(attrName);
    }

    /**
     * Inserts a record into the dbl_expression table to represent the expression in the database.
     * @throws com.quaretec.shr.util.exceptions.EpiException on insert failure
     */
    public void insert()
            throws EpiException
    {
        // Only the ID, name and type are stored, because this expression has no per-instance data
        // to persist.
        insert("dbl_expression",
            new String[]{"dbl_expression_id",
                         "dbl_expression_name",
                         "dbl_expression_type"
            },
            new Object[]{getID(), getName(), "WIDGET_VALUE" });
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
        // Only the type code is appended, for example "widget_value", because there is no
        // per-instance data to show.
        text.append(getXMLType());
        return super.toString(context, text, depth);
    }

    /**
     * Return a string code for use in XML documents representing the type of this DBL Expression.
     * This is particularly helpful for discerning between classes that subclass the DBL Expression
     * of a particular type.
     * @return String The XML code.
     */
    protected String getXMLType() { return StrParameter; }
    /**
     * This mirrors getXMLType() so the type code is available without an instance. Change both
     * together.
     */
    static String XMLType = StrParameter;

    /**
     * Store additional information from the subclass into the XML expression passed in
     * @param expr The XML element representing the superclass data; add to this XML
     * element any data specific to the subclass.
     */
    protected void serialize2XMLSub(Element expr){

    }

    /**
     * Reconstruct Expression data from an XML representation
     * @param expr Element Element containing the XML describing the expression
     * @param readMeta Metadata Metadata object from which expression IDs will be read
     * @param exprName String Name of the expression
     * @param exprGUID GUID ID of the expression
     * @param writeMeta Metadata The Metadata instance which owns the new object to be created
     * @return The GUID of the new DBL Expression object created.
     */
    static GUID serializeFromXML(Element expr,
                                 Metadata readMeta,
                                 String exprName,
                                 GUID exprGUID,
                                 Metadata writeMeta)
    {
        // Nothing is read from expr or readMeta, because serialize2XMLSub writes no extra
        // attributes for this type.
        DBLWidgetValue dblParam = new DBLWidgetValue(writeMeta,
                                                     exprGUID,
                                                     exprName);
        // The expression is registered with writeMeta, which owns it, before its ID is returned.
        writeMeta.addDBLExpression(dblParam);
        return dblParam.getID();
    }

}
