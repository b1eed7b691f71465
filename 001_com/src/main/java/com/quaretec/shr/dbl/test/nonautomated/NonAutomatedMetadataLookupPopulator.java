package com.quaretec.shr.dbl.test.nonautomated;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLEvent;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLGlobalConstant;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dbl.DBLUserPreference;
import com.quaretec.shr.metadata.objects.dbl.DBLWidgetValue;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLCallExtensionAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLFireEventAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLPropertyAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLReturnAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLUserPreferenceAction;
import com.quaretec.shr.metadata.objects.dbl.function.And;
import com.quaretec.shr.metadata.objects.dbl.function.Equals;
import com.quaretec.shr.metadata.objects.dbl.function.IsCallerInRole;
import com.quaretec.shr.metadata.objects.dbl.function.Not;
import com.quaretec.shr.metadata.objects.dbl.function.RegExp;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Generates metadata that you test manually, instead of (as with MetadataLookupPopulator)
 * only having automated tests.
 */
public class NonAutomatedMetadataLookupPopulator implements IDatabasePopulator
{
    /**
     * This is set in populate and read by every create method; it is null until populate has run.
     */
    private MetadataForChanges _metadata;
    
    /**
     * Creates the "DBL Test" application module, populates it and saves it.
     * 
	 * @param metaApp the metadata loader application interface
     * @param sourceApp the source metadata loader application interface
     * @return the populated metadata
     */
    public Metadata populate(MetadataLoaderAppInterface metaApp, MetadataLoaderAppInterface sourceApp)
    {
        // If init() or save() throws, the trace is printed and _metadata is still returned,
        // unsaved. If getInstance itself throws, the field keeps its earlier value, which is null
        // on the first call.
        try
        {
            _metadata =MetadataForChanges.getInstance(new ApplicationModule(Metadata.getInstance(), new GUID("DBL Test"), "DBL Test", false));
            init();
            _metadata.save();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return _metadata;
    }
    
    public void init() throws EpiException
    {
        // init() runs createUserPrefTest, which looks up retContinueExpr and returnValueExpr
        // by name, so those expressions are created here first.
        createCommonExpressions();
        DBLExpression returnValueExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "returnValueExpr");
        returnValueExpr.setProperty("Integer Value", new Integer(1));
        _metadata.addDBLExpression(returnValueExpr);
        createUserPrefTest();
    }

    /**
     * Creates expressions used by more than one test
     */
    private void createCommonExpressions()
    {
        // Other tests fetch these by name ("retContinueExpr", "trueExpr"), so this must run before
        // them. The 0 here is what every do-nothing or continue return hands back.
        DBLExpression retContinueExpr = new DBLLiteral(_metadata, _metadata.getGUID(),
                "retContinueExpr");
        retContinueExpr.setProperty("Integer Value", new Integer(0));
        _metadata.addDBLExpression(retContinueExpr);
        
        DBLExpression trueExpr = new DBLLiteral(_metadata, _metadata.getGUID(),
                "trueExpr");
        trueExpr.setProperty("Boolean Value", new Boolean(true));
        _metadata.addDBLExpression(trueExpr);
    }

    /**
     * Adds metadata for a the call extension test.
     */
    private void createCallExtensionTest()
    {
        ExtensionInstance ei;
        
        //---- Create an extension to be called from DBL
        Extension extForCallExtension = 
            new Extension(_metadata, "extForCallExtension", 
                "com.quaretec.shr.dbl.test.nonautomated.ExtForCallExtension",
                _metadata.getEventCategoryByName("UI Form Render"));
        _metadata.addExtension(extForCallExtension);
        
        //---- Create the expression that calls an extension
        DBLExpression callExtensionExpr = new DBLEvent(_metadata, _metadata.getGUID(),
                "callExtensionExpr", extForCallExtension.getID());
        _metadata.addDBLExpression(callExtensionExpr);
        
        //---- Attach the extension to an existing category
        ei = ExtensionInstance.easyAssignExtension(_metadata, callExtensionExpr,
                extForCallExtension.getID(), new String[]{Categories.NAMES[20]},
                null, null, null);       

        //---- Create the action to call an extension from a DBL statement
        DBLAction callExtensionAction = new DBLCallExtensionAction(_metadata,
                _metadata.getGUID(), callExtensionExpr.getID());
        _metadata.addDBLAction(callExtensionAction);
        
        //---- Create the action to return 0 from a DBL statement
        DBLAction doNothingAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), _metadata.getDBLExpression("retContinueExpr").getID());
        _metadata.addDBLAction(doNothingAction);

        //---- Create the DBL statement
        ArrayList predicates = new ArrayList();
        // Predicates and action lists pair by position, and the trailing null predicate pairs with
        // the last list as the else branch. With the true literal first, the else list is not
        // chosen.
        predicates.add(_metadata.getDBLExpression("trueExpr"));
        predicates.add(null);
        ArrayList actionLists = new ArrayList();
        ArrayList ifActions = new ArrayList();
        ArrayList elseActions = new ArrayList();
        actionLists.add(ifActions);
        actionLists.add(elseActions);
        ifActions.add(callExtensionAction);
        elseActions.add(doNothingAction);
        DBLStatement callExtensionStmt = new DBLStatement(_metadata, _metadata.getGUID(),
                "callExtensionStmt", predicates, actionLists);
        _metadata.addDBLStatement(callExtensionStmt);
        
        //---- Attach the DBL statement to an existing form
        ei = ExtensionInstance.easyAssignExtension(_metadata, 
                _metadata.getForm("Customer Detail"), 
                _metadata.getExtension("EpiFormExtension").getID(), 
                new String[]{"UI Form Render"}, 
                null, null, null);
        // The call-extension and fire-event tests each attach their own instance to the Customer
        // Detail form under UI Form Render. The DBL Statement property is what links an instance
        // to its statement.
        ei.setProperty("DBL Statement", callExtensionStmt);
    }
    
    /**
     * Adds metadata for a the fire event test.
     */
    private void createFireEventTest()
    {
        ExtensionInstance ei;
        
        //---- Create an extension to be called from DBL
        Extension extForFireEvent = 
            new Extension(_metadata, "extForFireEvent", 
                "com.quaretec.shr.dbl.test.DBLCustomTestExtension",
                _metadata.getEventCategoryByName(Categories.NAMES[16]));
        PropertyValueType string = _metadata.getPropertyValueType("STRING");
        extForFireEvent.setParameter("stringarg1", string, null, false);
        extForFireEvent.setParameter("stringarg2", string, null, false);
        _metadata.addExtension(extForFireEvent);
        
        //---- Create the expressions to hold the arguments to the Fire an Event call
        DBLExpression fireEventParam1Expr = new DBLLiteral(_metadata, 
                _metadata.getGUID(),
                "fireEventParam1Expr");
        fireEventParam1Expr.setProperty("String Value", "test fire event argument 1");
        _metadata.addDBLExpression(fireEventParam1Expr);
        
        DBLExpression fireEventParam2Expr = new DBLLiteral(_metadata, 
                _metadata.getGUID(),
                "fireEventParam2Expr");
        fireEventParam2Expr.setProperty("String Value", "test fire event argument 2");
        _metadata.addDBLExpression(fireEventParam2Expr);
        
        //---- Create the expression that calls an extension
        HashMap args = new HashMap();
        // Keys must match the parameter names declared on extForFireEvent. The values are
        // expression IDs, not the argument strings themselves.
        args.put("stringarg1", fireEventParam1Expr.getID());
        args.put("stringarg2", fireEventParam2Expr.getID());
        DBLExpression fireEventExpr = new DBLEvent(_metadata, _metadata.getGUID(),
                "fireEventExpr", args, extForFireEvent.getID());
        _metadata.addDBLExpression(fireEventExpr);
        
        //---- Attach the extension as an event to an existing category
        ei = ExtensionInstance.easyAssignExtension(_metadata, fireEventExpr,
                extForFireEvent.getID(), new String[]{Categories.NAMES[16]},
                null, null, null);       

        //---- Create the action to fire an event from a DBL statement
        DBLAction fireEventAction = new DBLFireEventAction(_metadata,
                _metadata.getGUID(), fireEventExpr.getID());
        _metadata.addDBLAction(fireEventAction);
        
        //---- Create the action to return 0 from a DBL statement
        DBLAction doNothingAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), _metadata.getDBLExpression("retContinueExpr").getID());
        _metadata.addDBLAction(doNothingAction);

        //---- Create the DBL statement
        ArrayList predicates = new ArrayList();
        predicates.add(_metadata.getDBLExpression("trueExpr"));
        predicates.add(null);
        ArrayList actionLists = new ArrayList();
        ArrayList ifActions = new ArrayList();
        ArrayList elseActions = new ArrayList();
        actionLists.add(ifActions);
        actionLists.add(elseActions);
        ifActions.add(fireEventAction);
        elseActions.add(doNothingAction);
        DBLStatement fireEventStmt = new DBLStatement(_metadata, _metadata.getGUID(),
                "fireEventStmt", predicates, actionLists);
        _metadata.addDBLStatement(fireEventStmt);
        
        //---- Attach the DBL statement to an existing form
        ei = ExtensionInstance.easyAssignExtension(_metadata, 
                _metadata.getForm("Customer Detail"), 
                _metadata.getExtension("EpiFormExtension").getID(), 
                new String[]{"UI Form Render"}, 
                null, null, null);
        ei.setProperty("DBL Statement", fireEventStmt);
    }

    /**
     * Adds metadata to test return with message. The test consists of a widget
     * that has "return with message" in its render extension. If the user enters
     * an invalid zip code, the statement returns 1 and the message "invalid zip
     * code"
     */
    private void createWidgetValueRetMsgTest()
    {
        ExtensionInstance ei;
        // Create the expression that gets the value of the widget
        DBLExpression widgetValueExpr = new DBLWidgetValue(_metadata,
                _metadata.getGUID(), "widgetValueExpr");
        _metadata.addDBLExpression(widgetValueExpr);
        // Create the expression to compare it to
        DBLExpression widgetValueCompareExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "widgetValueCompareExpr");
        // The pattern accepts exactly five digits. "94105" matches; "9410", "94105-1234" and an
        // empty value do not.
        widgetValueCompareExpr.setProperty("String Value",
                "^[0-9][0-9][0-9][0-9][0-9]$");
        _metadata.addDBLExpression(widgetValueCompareExpr);

        // And compare them
        DBLExpression widgetValueREExpr = new RegExp(_metadata,
                _metadata.getGUID(), "widgetValueEQExpr", widgetValueExpr,
                widgetValueCompareExpr, "Regular Expression");
        _metadata.addDBLExpression(widgetValueREExpr);

        // get the widget for Zip to store the extension instance on
        FormWidget theWidget = _metadata.getForm("Customer Detail").getFormWidget(8);

        // create the actions
        DBLAction doNothingAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), _metadata.getDBLExpression("retContinueExpr").getID());
        _metadata.addDBLAction(doNothingAction);
        
        DBLExpression returnValueExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "returnValueExpr");
        returnValueExpr.setProperty("Integer Value", new Integer(1));
        _metadata.addDBLExpression(returnValueExpr);
        DBLAction retWithMessageAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), returnValueExpr.getID());
        _metadata.addDBLAction(retWithMessageAction);

        // create the DBL statement
        ArrayList predicates = new ArrayList();
        // A value matching the pattern returns 0. Anything else, including an empty field, returns
        // 1, the value this test's description ties to the message.
        predicates.add(widgetValueREExpr);
        predicates.add(null);
        ArrayList actionLists = new ArrayList();
        ArrayList ifActions = new ArrayList();
        ArrayList elseActions = new ArrayList();
        actionLists.add(ifActions);
        actionLists.add(elseActions);
        ifActions.add(doNothingAction);
        elseActions.add(retWithMessageAction);
        DBLStatement setWVRetMsgStmt = new DBLStatement(_metadata,
                _metadata.getGUID(), "setWVRetMsgStmt", predicates, actionLists);
        _metadata.addDBLStatement(setWVRetMsgStmt);

        // attach the DBL statement
        ei = ExtensionInstance.easyAssignExtension(_metadata, theWidget,
                _metadata.getExtension("EpiFormWidgetExtension").getID(),
                new String[] { "UI Widget Render" },
                null, null, null);
        ei.setProperty("DBL Statement", setWVRetMsgStmt);

        // finally, add a User Defined Text
        GUID udtguid = _metadata.getGUID();
        Extension dblFormWidgetExtension = _metadata.getExtension("EpiFormWidgetExtension");
        try
        {
            // Values are positional, so they must follow the column order of user_defined_text:
            // ID, owner extension ID, owner type, language, template name, default text, full
            // text, then two NULLs. A count of 0 only prints a warning, and the statement created
            // above stays in the metadata.
            if (0 == _metadata.executeDML("insert into user_defined_text values ('"
                            + udtguid.toString()
                            + "',"
                            + "'"
                            + dblFormWidgetExtension.getID()
                            + "'," // extension id (owner of 'message' property)
                            + "'extension'," // owner type
                            + "'en'," // language code
                            + "'retWithMessageUDTName'," // template name (property value)
                            + "'invalid zip code', " // default value
                            + "'this is not a valid zip code!', NULL, NULL)"))
            {
                System.out.println("warning: user defined text was not saved properly");
            }
        }
        catch (EpiException e)
        {
            System.out.println("epiexception writing user_defined_text:\n" + e);
        }
    }
    
    /**
     * Adds metadata to test bio reference and bio reference css.
     */
    private void createBioReferenceCSSRetMsgTest()
    {
        ExtensionInstance ei;

        FormWidget checkedWidget = _metadata.getForm("Customer Detail").getFormWidget(5);

        // create the bio reference
        BioType custBioType = _metadata.getBioType("customer");
        // The attribute is whichever one widget 5 is bound to, looked up on the customer bio type.
        // The bio reference below reads that attribute.
        AttributeType firstNameAttrType = custBioType.getAttributeType(checkedWidget.getAttributeName());
        BioReference bioReference = new BioReference(_metadata, "Normal");        
        BioReferencePath bioReferencePath = 
            new BioReferencePath(_metadata, bioReference, firstNameAttrType, null, null, null);
        bioReference.addBioReferencePath(bioReferencePath);
        _metadata.addBioReference(bioReference);
        
        // Create the expression that use the bio reference value
        DBLExpression bioReferenceExpr = new DBLBioReference(_metadata,
                _metadata.getGUID(), "bioReferenceExpr",
                bioReference.getID(),
                DBLBioReference.IBRBioReferenceType.APP_BIO_REFERENCE);
        _metadata.addDBLExpression(bioReferenceExpr);
        
        // Create the expression to compare it to
        DBLExpression bioReferenceCompare1Expr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "bioReferenceCompare1Expr");
        bioReferenceCompare1Expr.setProperty("Integer Value", new Integer(2));
        _metadata.addDBLExpression(bioReferenceCompare1Expr);
        
        DBLExpression bioReferenceCompare2Expr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "bioReferenceCompare2Expr");
        bioReferenceCompare2Expr.setProperty("Integer Value", new Integer(1));
        _metadata.addDBLExpression(bioReferenceCompare2Expr);

//      And compare them
        DBLExpression bioReferenceEQ1Expr = new Equals(_metadata,
                _metadata.getGUID(), "bioReferenceEQ1Expr", bioReferenceExpr,
                bioReferenceCompare1Expr, "EqualsInt");
        _metadata.addDBLExpression(bioReferenceEQ1Expr);

        DBLExpression bioReferenceEQ2Expr = new Equals(_metadata,
                _metadata.getGUID(), "bioReferenceEQ2Expr", bioReferenceExpr,
                bioReferenceCompare2Expr, "EqualsInt");
        _metadata.addDBLExpression(bioReferenceEQ2Expr);
        
        // Create CSS
        CssStyle bioReferenceCSS1Style = new CssStyle(_metadata,
                "bioReferenceCSS1Style");
        bioReferenceCSS1Style.setProperty("font-size", "16px");
        bioReferenceCSS1Style.setProperty("color", "blue");
        _metadata.addCssStyle(bioReferenceCSS1Style);
        
        CssStyle bioReferenceCSS2Style = new CssStyle(_metadata,
                "bioReferenceCSS2Style");
        bioReferenceCSS2Style.setProperty("font-size", "18px");
        bioReferenceCSS2Style.setProperty("color", "blue");
        bioReferenceCSS2Style.setProperty("font-weight", "bold");
        _metadata.addCssStyle(bioReferenceCSS2Style);
        
        // create the literal expression to store it
        DBLExpression bioReferenceCSSLiteral1Expr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "bioReferenceCSSLiteral1Expr");
        bioReferenceCSSLiteral1Expr.setProperty("CSS Style Value",
                bioReferenceCSS1Style);
        _metadata.addDBLExpression(bioReferenceCSSLiteral1Expr);
        
        DBLExpression bioReferenceCSSLiteral2Expr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "bioReferenceCSSLiteral2Expr");
        bioReferenceCSSLiteral2Expr.setProperty("CSS Style Value",
                bioReferenceCSS2Style);
        _metadata.addDBLExpression(bioReferenceCSSLiteral2Expr);

        // get the widgets so we can set the css style
        FormWidget fnWidget = _metadata.getForm("Customer Detail").getFormWidget(1);
        FormWidget lnWidget = _metadata.getForm("Customer Detail").getFormWidget(2);

        // create the actions
        DBLAction setBRCSSProperty1Action = new DBLPropertyAction(_metadata,
                _metadata.getGUID(), bioReferenceCSSLiteral1Expr.getID(),
                "widget style", 
                fnWidget.getParameterInfo("widget style").getID(),
                false);
        _metadata.addDBLAction(setBRCSSProperty1Action);
        
        // Create the expression to hold the return value
        DBLExpression returnValueExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "returnValueExpr");
        returnValueExpr.setProperty("Integer Value", new Integer(1));
        _metadata.addDBLExpression(returnValueExpr);
        
        DBLAction retWithMessage1Action = new DBLReturnAction(_metadata,
                _metadata.getGUID(), returnValueExpr.getID());
        _metadata.addDBLAction(retWithMessage1Action);
        
        DBLAction setBRCSSProperty2Action = new DBLPropertyAction(_metadata,
                _metadata.getGUID(), bioReferenceCSSLiteral2Expr.getID(),
                "widget style", 
                fnWidget.getParameterInfo("widget style").getID(),
                false);
        _metadata.addDBLAction(setBRCSSProperty2Action);
        
        DBLAction retWithMessage2Action = new DBLReturnAction(_metadata,
                _metadata.getGUID(), returnValueExpr.getID());
        _metadata.addDBLAction(retWithMessage2Action);

        DBLAction doNothingAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), _metadata.getDBLExpression("retContinueExpr").getID());
        _metadata.addDBLAction(doNothingAction);

        // create the DBL statement
        ArrayList predicates = new ArrayList();
        // Worked: a reference value of 2 applies the 16px blue style and returns 1. A value of 1
        // applies the 18px bold blue style and returns 1. Any other value returns 0 with no style
        // change. Both tests use EqualsInt.
        predicates.add(bioReferenceEQ1Expr);
        predicates.add(bioReferenceEQ2Expr);
        predicates.add(null);
        ArrayList actionLists = new ArrayList();
        ArrayList if1Actions = new ArrayList();
        ArrayList if2Actions = new ArrayList();
        ArrayList elseActions = new ArrayList();
        actionLists.add(if1Actions);
        actionLists.add(if2Actions);
        actionLists.add(elseActions);
        if1Actions.add(setBRCSSProperty1Action);
        if1Actions.add(retWithMessage1Action);
        if2Actions.add(setBRCSSProperty2Action);
        if2Actions.add(retWithMessage2Action);
        elseActions.add(doNothingAction);
        DBLStatement setBRCSSStmt = new DBLStatement(_metadata,
                _metadata.getGUID(), "setBRCSSStmt", predicates, actionLists);
        _metadata.addDBLStatement(setBRCSSStmt);

        // attach the DBL statement
        ei = ExtensionInstance.easyAssignExtension(_metadata, fnWidget,
                _metadata.getExtension("EpiFormWidgetExtension").getID(),
                new String[] { "UI Widget Render" },
                null, null, null);
        // One statement, two instances: the same setBRCSSStmt is attached to both fnWidget and
        // lnWidget.
        ei.setProperty("DBL Statement", setBRCSSStmt);
        ei = ExtensionInstance.easyAssignExtension(_metadata, lnWidget,
                _metadata.getExtension("EpiFormWidgetExtension").getID(),
                new String[] { "UI Widget Render" },
                null, null, null);
        ei.setProperty("DBL Statement", setBRCSSStmt);

        // finally, add the User Defined Texts
        Extension dblFormWidgetExtension = _metadata.getExtension("EpiFormWidgetExtension");
        try
        {
            // Each row gets a fresh GUID inline. The two template names differ only by their 1 or
            // 2 suffix.
            if (0 == _metadata.executeDML("insert into user_defined_text values ('"
                            + _metadata.getGUID()
                            + "',"
                            + "'"
                            + dblFormWidgetExtension.getID()
                            + "'," // extension id (owner of 'message' property)
                            + "'extension'," // owner type
                            + "'en'," // language code
                            + "'BRCSSWithMessage1UDTName'," // template name (property value)
                            + "'TIER 2 CUSTOMER', " // default value
                            + "'THIS IS A TIER 2 CUSTOMER', NULL, NULL)"))
            {
                System.out.println("warning: user defined text was not saved properly");
            }
            if (0 == _metadata.executeDML("insert into user_defined_text values ('"
                        + _metadata.getGUID()
                        + "',"
                        + "'"
                        + dblFormWidgetExtension.getID()
                        + "'," // extension id (owner of 'message' property)
                        + "'extension'," // owner type
                        + "'en'," // language code
                        + "'BRCSSWithMessage2UDTName'," // template name (property value)
                        + "'TIER 1 CUSTOMER', " // default value
                        + "'THIS IS A TIER 1 CUSTOMER', NULL, NULL)"))
            {
                System.out.println("warning: user defined text was not saved properly");
            }
        }
        catch (EpiException e)
        {
            System.out.println("epiexception writing user_defined_text:\n" + e);
        }
    }
    
    
    
    /**
     * Adds metadata to test onchange return with message. The test consists of
     * a widget that has "return with message" in its onchange method. If the
     * user enters an invalid zip code, the onchange returns 1 and the message
     * "invalid zip code"
     */
    private void createOnchangeRetMsgTest()
    {
        ExtensionInstance ei;
        // Create the expression that gets the value of the widget
        DBLExpression widgetValueExpr = new DBLWidgetValue(_metadata,
                _metadata.getGUID(), "widgetValueExpr");
        _metadata.addDBLExpression(widgetValueExpr);
        // Create the expression to compare it to
        DBLExpression widgetValueCompareExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "widgetValueCompareExpr");
        widgetValueCompareExpr.setProperty("String Value",
                "^[0-9][0-9][0-9][0-9][0-9]$");
        _metadata.addDBLExpression(widgetValueCompareExpr);

        // And compare them
        DBLExpression widgetValueREExpr = new RegExp(_metadata,
                _metadata.getGUID(), "widgetValueREExpr", widgetValueExpr,
                widgetValueCompareExpr, "Regular Expression");
        _metadata.addDBLExpression(widgetValueREExpr);

        // Create the expression to hold the return value
        DBLExpression returnValueExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "returnValueExpr");
        returnValueExpr.setProperty("Integer Value", new Integer(1));
        _metadata.addDBLExpression(returnValueExpr);

        // get the widget for Zip to store the extension instance on
        FormWidget theWidget = _metadata.getForm("Customer Detail").getFormWidget(8);

        // create the actions
        DBLAction retWithMessageAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), returnValueExpr.getID());
        _metadata.addDBLAction(retWithMessageAction);
        DBLAction doNothingAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), _metadata.getDBLExpression("retContinueExpr").getID());
        _metadata.addDBLAction(doNothingAction);

        // create the DBL statement
        ArrayList predicates = new ArrayList();
        predicates.add(widgetValueREExpr);
        predicates.add(null);
        ArrayList actionLists = new ArrayList();
        ArrayList ifActions = new ArrayList();
        ArrayList elseActions = new ArrayList();
        actionLists.add(ifActions);
        actionLists.add(elseActions);
        ifActions.add(doNothingAction);
        elseActions.add(retWithMessageAction);
        DBLStatement retWithMessageStmt = new DBLStatement(_metadata,
                _metadata.getGUID(), "retWithMessageStmt", predicates,
                actionLists);
        _metadata.addDBLStatement(retWithMessageStmt);

        // attach the DBL statement to the ccf request handler
        ei = ExtensionInstance.easyAssignExtension(_metadata, theWidget,
                _metadata.getExtension("EpiCCFJSCommandExtension").getID(),
                new String[] { "CCF Requests" },
                new int[] { 102 },
                null, null);
        ei.setProperty("DBL Statement", retWithMessageStmt);
        // set up the ccf request sent on onchange to the epiccfjscommand extension
        ei = ExtensionInstance.easyAssignExtension(_metadata, theWidget,
                _metadata.getExtension("CCFSendWidgetValueRequest").getID(),
                null,
                null,
                new String[] { "onchange" },
                new int[] { 101 });
        // serverExtension must name the same extension that holds retWithMessageStmt in the
        // instance assigned just above. Renaming either one breaks the link between the onchange
        // request and the statement.
        ei.setProperty("serverExtension", "EpiCCFJSCommandExtension");
        ei.setProperty("targetWidget", theWidget);
        // customize the call back
        ei.setProperty("targetWidgetCallback", "setErrorMessageFromCCF");

        // finally, add a User Defined Text
        GUID udtguid = _metadata.getGUID();
        Extension dblFormWidgetExtension = _metadata.getExtension("EpiCCFJSCommandExtension");
        try
        {
            // This uses the same template name as createWidgetValueRetMsgTest, but the owner is
            // the EpiCCFJSCommandExtension held in dblFormWidgetExtension, so the owner ID is what
            // tells the two rows apart.
            if (0 == _metadata.executeDML("insert into user_defined_text values ('"
                            + udtguid.toString()
                            + "',"
                            + "'"
                            + dblFormWidgetExtension.getID()
                            + "'," // extension id (owner of 'message' property)
                            + "'extension'," // owner type
                            + "'en'," // language code
                            + "'retWithMessageUDTName'," // template name (property value)
                            + "'invalid zip code', " // default value
                            + "'this is not a valid zip code!', NULL, NULL)"))
            {
                System.out.println("warning: user defined text was not saved properly");
            }
        }
        catch (EpiException e)
        {
            System.out.println("epiexception writing user_defined_text:\n" + e);
        }
    }  

    /**
     * Adds metadata to test user preferences. The test consists of a button that
     * toggles the "hide guid" user preference for people in the Engineering role
     * when the global constant "allow_setUP" is set to 1, and a widget that is
     * hidden or shown depending on the value of the user preference.
     */
    private void createUserPrefTest()
    {
        ExtensionInstance ei;
        // get the user preference; we'll use the hide guid preference
        DBLExpression uprefExpr = new DBLUserPreference(_metadata,
                _metadata.getGUID(), "uprefExpr", "hide guid");
        _metadata.addDBLExpression(uprefExpr);

        // Create expressions for 1 and 0
        // Create the expression to compare it to
        DBLExpression uprefLiteral1Expr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "uprefLiteral1Expr");
        uprefLiteral1Expr.setProperty("String Value", "1");
        _metadata.addDBLExpression(uprefLiteral1Expr);

        // Create the expression to compare it to
        DBLExpression uprefLiteral0Expr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "uprefLiteral0Expr");
        uprefLiteral0Expr.setProperty("String Value", "0");
        _metadata.addDBLExpression(uprefLiteral0Expr);
        
        // And compare them
        DBLExpression uprefEQ1Expr = new Equals(_metadata, _metadata.getGUID(),
                "uprefEQ1Expr", uprefExpr, uprefLiteral1Expr, "EqualsString");
        _metadata.addDBLExpression(uprefEQ1Expr);

        // And compare them
        DBLExpression uprefEQ0Expr = new Equals(_metadata, _metadata.getGUID(),
                "uprefEQ0Expr", uprefExpr, uprefLiteral0Expr, "EqualsString");
        _metadata.addDBLExpression(uprefEQ0Expr);

        // Create the global constant
        GUID gcGUID = _metadata.getGUID();
        String gcGS = gcGUID.toString();
        StringBuffer sql = new StringBuffer();

        // INSERT ... SELECT writes one row per matching parameter and category pair. If there is
        // no global_constant_string parameter on GLOBAL_CONSTANT or no Default category, nothing
        // is inserted and only a warning is printed. Several matches would insert several rows
        // under the same ID.
        sql.append("insert into global_constant (global_constant_id, parameter_id, category_id, \n");
        sql.append("    global_constant_name) \n");
        sql.append("select '").append(gcGS).append(
                "', p.parameter_id, c.category_id, \n");
        sql.append("    'allow_setUP'\n");
        sql.append("from parameter p, category c\n");
        sql.append("where p.parameter_name = '");
        sql.append("global_constant_string");
        sql.append("'\n");
        sql.append("and p.object_id = '");
        sql.append("GLOBAL_CONSTANT");
        sql.append("'\n");
        sql.append("and c.category_name = '");
        sql.append("Default");
        sql.append("'\n");

        try
        {
            // A zero count or an exception is only printed. The method carries on, and the
            // expressions below still refer to gcGUID whether or not the row exists.
            if (0 == _metadata.executeDML(sql.toString()))
            {
                System.out.println("warning: global constant was not saved properly");
            }
        }
        catch (EpiException e)
        {
            System.out.println("epiexception writing global constant:\n" + e);
        }

        // Create the global constant property
        sql.setLength(0);
        // This runs after the constant insert because its object_id points at that row.
        // string_value '1' is what makes gcEQ1Expr true; any other stored value makes both
        // uprefStmt predicates fail.
        sql.append("insert into property_value (property_value_id, object_id, object_type_id, \n");
        sql.append("    parameter_id, string_value, is_vector_flag) \n");
        sql.append("select '").append(_metadata.getGUID()).append("', '")
               .append(gcGS).append("', 'GLOBAL_CONSTANT', \n");
        sql.append("    p.parameter_id, '1', 0\n");
        sql.append("from parameter p\n");
        sql.append("where p.parameter_name = '");
        sql.append("global_constant_string");
        sql.append("'\n");
        sql.append("and p.object_id = '");
        sql.append("GLOBAL_CONSTANT");
        sql.append("'\n");

        try
        {
            if (0 == _metadata.executeDML(sql.toString()))
            {
                System.out.println("warning: global constant property was not saved properly");
            }
        }
        catch (EpiException e)
        {
            System.out.println("epiexception writing global constant property:\n"
                            + e);
        }

        // Create the expression to get the global constant
        DBLExpression gcExpr = new DBLGlobalConstant(_metadata,
                _metadata.getGUID(), "gcExpr", gcGUID);
        _metadata.addDBLExpression(gcExpr);

        // And compare the gc to 1; that's the test we want to do here
        DBLExpression gcEQ1Expr = new Equals(_metadata, _metadata.getGUID(),
                "gcEQ1Expr", gcExpr, uprefLiteral1Expr, "EqualsString");
        _metadata.addDBLExpression(gcEQ1Expr);

        // And that with the expressions for 1 and 0 of the user pref
        DBLExpression upref1AndGC = new And(_metadata, _metadata.getGUID(),
                "upref1AndGC", uprefEQ1Expr, gcEQ1Expr, "And");
        _metadata.addDBLExpression(upref1AndGC);
        DBLExpression upref0AndGC = new And(_metadata, _metadata.getGUID(),
                "upref0AndGC", uprefEQ0Expr, gcEQ1Expr, "And");
        _metadata.addDBLExpression(upref0AndGC);

        // Create the function to see if it's set and in Engineering role
        // Create the expression to get the role name
        DBLExpression icirRoleNameExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "icirRoleNameExpr");
        icirRoleNameExpr.setProperty("String Value", "Engineering");
        _metadata.addDBLExpression(icirRoleNameExpr);
        
        // Create the isCallerInRole expression
        DBLExpression icirExpr = new IsCallerInRole(_metadata, _metadata.getGUID(),
                "icirExpr", icirRoleNameExpr, "IsCallerInRole");
        _metadata.addDBLExpression(icirExpr);

        
        // And the role check with the combined user pref and gc expressions
        DBLExpression icirAndAnd1 = new And(_metadata, _metadata.getGUID(),
                "icirAndAnd1", icirExpr, upref1AndGC, "And");
        _metadata.addDBLExpression(icirAndAnd1);
        DBLExpression icirAndAnd0 = new And(_metadata, _metadata.getGUID(),
                "icirAndAnd0", icirExpr, upref0AndGC, "And");
        _metadata.addDBLExpression(icirAndAnd0);

        // get the widget for the button to store the extension instance on
        FormWidget theWidget = _metadata.getForm("Customer Detail").getFormWidget(12);

        // create the actions for the if smt
        DBLAction setUPZeroAction = new DBLUserPreferenceAction(_metadata,
                _metadata.getGUID(), uprefLiteral0Expr.getID(), "hide guid");
        // This method does not create returnValueExpr. It is fetched by name, so an expression
        // with that name must already be in the metadata, and whatever integer it holds is what
        // both cancel-all returns below give back.
        _metadata.addDBLAction(setUPZeroAction);
        DBLExpression retCancelAllExpr =
            _metadata.getDBLExpression("returnValueExpr");
        DBLExpression retCancelExtExpr = new DBLLiteral(_metadata,
                _metadata.getGUID(), "retCancelExtExpr");
        // The toggle branches return 2, the message branches return the cancel-all value, and the
        // fall-through returns 0 from retContinueExpr.
        retCancelExtExpr.setProperty("Integer Value", new Integer(2));
        _metadata.addDBLExpression(retCancelExtExpr);
        DBLAction cancelExtAction1 = new DBLReturnAction(_metadata,
                _metadata.getGUID(), retCancelExtExpr.getID());
        _metadata.addDBLAction(cancelExtAction1);
        DBLAction setUPOneAction = new DBLUserPreferenceAction(_metadata,
                _metadata.getGUID(), uprefLiteral1Expr.getID(), "hide guid");
        _metadata.addDBLAction(setUPOneAction);
        DBLAction cancelExtAction2 = new DBLReturnAction(_metadata,
                _metadata.getGUID(), retCancelExtExpr.getID());
        _metadata.addDBLAction(cancelExtAction2);
        DBLAction continueAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), _metadata.getDBLExpression("retContinueExpr").getID());
        _metadata.addDBLAction(continueAction);

        // now create the DBL statement that uses them, then associate with the
        // widget
        ArrayList predicates = new ArrayList();
        // Worked cases for a caller in Engineering with allow_setUP at "1". A preference of "1"
        // matches the first predicate, so it is set to "0" and 2 is returned. A preference of "0"
        // matches the second, so it is set to "1" and 2 is returned. Each press therefore toggles
        // the preference. Outside the role, with the constant not "1", or with the preference
        // neither "1" nor "0" (for example unset), both predicates fail and the else list returns
        // 0.
        predicates.add(icirAndAnd1);
        predicates.add(icirAndAnd0);
        predicates.add(null);
        ArrayList actionLists = new ArrayList();
        ArrayList if1Actions = new ArrayList();
        ArrayList if2Actions = new ArrayList();
        ArrayList elseActions = new ArrayList();
        actionLists.add(if1Actions);
        actionLists.add(if2Actions);
        actionLists.add(elseActions);
        if1Actions.add(setUPZeroAction);
        if1Actions.add(cancelExtAction1);
        if2Actions.add(setUPOneAction);
        if2Actions.add(cancelExtAction2);
        elseActions.add(continueAction);
        DBLStatement uprefStmt = new DBLStatement(_metadata, _metadata
                .getGUID(), "uprefStmt", predicates, actionLists);
        _metadata.addDBLStatement(uprefStmt);

        // attach it to the button
        ei = ExtensionInstance.easyAssignExtension(_metadata, theWidget,
                _metadata.getExtension("EpiActionExtension").getID(),
                new String[] { "UI Action" },
                new int[] { 100 },
                null, null);
        ei.setProperty("DBL Statement", uprefStmt);

        // create the DBL statement that decides which message to show
        // Create the expression to get !icirExpr
        DBLExpression notIcir = new Not(_metadata, _metadata.getGUID(),
                "notIcir", icirExpr, "Not");

        _metadata.addDBLExpression(notIcir);

        // add a UDT for the "not in role" message
        GUID udtguid = _metadata.getGUID();
        Extension dblActionExtension = _metadata.getExtension("EpiActionExtension");
        try
        {
            // The angle brackets are stored as HTML entities, so they appear as brackets only
            // where the text is rendered as HTML.
            if (0 == _metadata.executeDML("insert into user_defined_text values ('"
                            + udtguid.toString()
                            + "',"
                            + "'"
                            + dblActionExtension.getID()
                            + "'," // extension id (owner of 'message' property)
                            + "'extension'," // owner type
                            + "'en'," // language code
                            + "'notInRoleMsg'," // template name (property value)
                            + "'not in role &lt;Engineering&gt;', " // default value
                            + "'To use this button, you must be logged in as a member of &lt;Engineering&gt;',"
                            + " NULL, NULL)"))
            {
                System.out.println("warning: user defined text for not in role message was not saved properly");
            }
        }
        catch (EpiException e)
        {
            System.out.println("epiexception writing user_defined_text for not in role message:\n"
                            + e);
        }

        DBLAction notInRoleCancelAllAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), retCancelAllExpr.getID());
        _metadata.addDBLAction(notInRoleCancelAllAction);

        udtguid = _metadata.getGUID();
        try
        {
            if (0 == _metadata.executeDML("insert into user_defined_text values ('"
                            + udtguid.toString()
                            + "',"
                            + "'"
                            + dblActionExtension.getID()
                            + "'," // extension id (owner of 'message' property)
                            + "'extension'," // owner type
                            + "'en'," // language code
                            + "'gcDisallowsMsg'," // template name (property value)
                            + "'global constant allow_setUP is 0', "
                            + "'To use this button, the global constant allow_setUP must be set to 0', NULL, NULL)"))
            {
                System.out.println("warning: user defined text for gc disallows message was not saved properly");
            }
        }
        catch (EpiException e)
        {
            System.out.println("epiexception writing user_defined_text for gc disallows message:\n"
                            + e);
        }
        DBLAction gcDisallowsCancelAllAction = new DBLReturnAction(_metadata,
                _metadata.getGUID(), retCancelAllExpr.getID());
        _metadata.addDBLAction(gcDisallowsCancelAllAction);

        predicates = new ArrayList();
        // Callers outside Engineering take the notInRoleMsg branch. Callers inside it fall to the
        // else branch, which in uprefStmt is reached only when the constant is not "1" or the
        // preference is neither "1" nor "0". Both branches return the cancel-all value.
        predicates.add(notIcir);
        predicates.add(null);
        actionLists = new ArrayList();
        ArrayList ifActions = new ArrayList();
        elseActions = new ArrayList();
        actionLists.add(ifActions);
        actionLists.add(elseActions);
        ifActions.add(notInRoleCancelAllAction);
        elseActions.add(gcDisallowsCancelAllAction);
        DBLStatement lowPriorityStmt = new DBLStatement(_metadata, _metadata
                .getGUID(), "lowPriorityStmt", predicates, actionLists);
        _metadata.addDBLStatement(lowPriorityStmt);

        // attach it to the button
        ei = ExtensionInstance.easyAssignExtension(_metadata, theWidget,
                _metadata.getExtension("EpiActionExtension").getID(),
                new String[] { "UI Action" },
                new int[] { 150 },
                null, null);
        ei.setProperty("DBL Statement", lowPriorityStmt);

        // attach the DBL statement to a custom widget that we will hide or
        // display based on the prefs
        FormWidget uidWidget = 
            _metadata.getForm("Customer Detail").getFormWidget(3);
        DBLExpression setUIDTrueLiteral = new DBLLiteral(_metadata,
                _metadata.getGUID(), "setUIDTrueLiteral");
        setUIDTrueLiteral.setProperty("Boolean Value", new Boolean(true));
        _metadata.addDBLExpression(setUIDTrueLiteral);
        DBLExpression setUIDFalseLiteral = new DBLLiteral(_metadata,
                _metadata.getGUID(), "setUIDFalseLiteral");
        setUIDFalseLiteral.setProperty("Boolean Value", new Boolean(false));
        _metadata.addDBLExpression(setUIDFalseLiteral);

        // The widget 3 statement reads only the preference, not the role or the constant. A value
        // of "1" hides the widget; "0", unset or anything else shows it.
        DBLAction setUIDhidden = new DBLPropertyAction(_metadata, _metadata
                .getGUID(), setUIDTrueLiteral.getID(), "hidden", 
                uidWidget.getParameterInfo("hidden").getID(), true);
        _metadata.addDBLAction(setUIDhidden);
        DBLAction setUIDshown = new DBLPropertyAction(_metadata, _metadata
                .getGUID(), setUIDFalseLiteral.getID(), "hidden", 
                uidWidget.getParameterInfo("hidden").getID(), true);
        _metadata.addDBLAction(setUIDshown);

        predicates = new ArrayList();
        predicates.add(uprefEQ1Expr);
        predicates.add(null);
        actionLists = new ArrayList();
        ifActions = new ArrayList();
        elseActions = new ArrayList();
        actionLists.add(ifActions);
        actionLists.add(elseActions);
        ifActions.add(setUIDhidden);
        elseActions.add(setUIDshown);
        DBLStatement uidHideStmt = new DBLStatement(_metadata, _metadata.getGUID(),
                "uidHideStmt", predicates, actionLists);
        _metadata.addDBLStatement(uidHideStmt);
        ei = ExtensionInstance.easyAssignExtension(_metadata, uidWidget,
                _metadata.getExtension("EpiFormWidgetExtension").getID(),
                new String[] { "UI Widget Render" },
                new int[] { 100 },
                null, null);
        ei.setProperty("DBL Statement", uidHideStmt);
    }
}
