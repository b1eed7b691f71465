/*
 * Saves the condition of a routing rule and checks its target. execute parses the expression XML
 * from "dbl_widget", turns it into a DBLExpression in metadata and marks any existing expression
 * with the same id dirty. It then writes the expression id onto the focused rule and clears its
 * obsolete flag. Finally it checks that exactly one of the four target fields is set and that an
 * attribute-path target lies under the rule's bio type.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.dbl.UISupport;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValue;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValueFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import org.w3c.dom.Document;

public class RouterSaveDBL extends ActionExtensionBase {
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        StateInterface state = context.getState();
        RuntimeFormInterface form = state.getCurrentRuntimeForm();
        RuntimeFormWidgetInterface widget = form.getFormWidgetByName("dbl_widget");
        String dblXML = (String)widget.getValue();
        int count = 0;
        String biotype = null;
        String gaStr = null;
        String aaStr = null;
        DBLExpression expr = null;
        Object exprId = null;
        try {
            // The document supplies the application module by default; a RoutingRuleModule global
            // constant takes precedence when it is defined and its first property value resolves
            // to a module.
            Document doc = XMLUtil.createDocumentFromString(dblXML, "UTF-8");
            ApplicationModule appmodule = UISupport.getAppModule(doc);
            GlobalConstant gc = Metadata.getInstance().getGlobalConstant("RoutingRuleModule");
            if (gc != null) {
                PropertyValue value = gc.getPropertyValueByObjectId()[0];
                PropertyValueFactory factory = (PropertyValueFactory)value.getBaseFactory();
                ApplicationModule tmp = (ApplicationModule)factory.extractValueFromProperty(value, value.getParameter().getPropertyValueType().getBaseValueType().getTypeCode());
                if (tmp != null)
                    appmodule = tmp;
            }
            // The id of the resulting expression is what the rule stores in dbl_expression_id.
            expr = DBLExpression.serializeXMLtoMeta(doc, appmodule, new XMLGUIDMapper());
            exprId = expr.getID();
            DBLExpression oldexpr = (DBLExpression)Metadata.getInstance().lookup((GUID)exprId);
            if (oldexpr != null)
                oldexpr.markDirty();
        } catch (Exception e) {
            throw new FormException("EXP_ROUTER_IBR_CONDITION", "Error in rule condition.  A condition expression must be specified and it must be well-formed.  Please check the condition and try again.", new Object[] { e });
        }
        try {
            DataBean cFoc = result.getFocus();
            Object groupQueueId;
            Object groupAttributePath;
            Object agentId;
            Object agentAttributePath;
            // The focus may be a query-by-example bean or a BioBean; both branches write and read
            // the same fields.
            if (cFoc instanceof QBEBioBean) {
                QBEBioBean currentFocus = (QBEBioBean)result.getFocus();
                currentFocus.set("dbl_expression_id", exprId);
                groupQueueId = currentFocus.get("group_queue_id");
                groupAttributePath = currentFocus.get("group_attribute_path");
                agentId = currentFocus.get("agent_id");
                agentAttributePath = currentFocus.get("agent_attribute_path");
                biotype = (String)currentFocus.get("bio_type_name");
                currentFocus.set("obsolete_flag", "0");
            } else {
                BioBean currentFocus = (BioBean)result.getFocus();
                currentFocus.set("dbl_expression_id", exprId);
                groupQueueId = currentFocus.get("group_queue_id");
                groupAttributePath = currentFocus.get("group_attribute_path");
                agentId = currentFocus.get("agent_id");
                agentAttributePath = currentFocus.get("agent_attribute_path");
                biotype = (String)currentFocus.get("bio_type_name");
                currentFocus.set("obsolete_flag", "0");
            }
            // Each non-null target adds one to count; gaStr and aaStr keep the attribute paths for
            // the prefix checks below.
            if (groupQueueId != null)
                count++;
            if (groupAttributePath != null) {
                count++;
                gaStr = (String)groupAttributePath;
            }
            if (agentId != null)
                count++;
            if (agentAttributePath != null) {
                count++;
                aaStr = (String)agentAttributePath;
            }
        } catch (Exception e) {
            throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[] { e });
        }
        // Example: a rule with both group_queue_id and agent_id set gives count 2, and a rule with
        // no target gives 0; both fail with the same message.
        if (count != 1)
            throw new FormException("EXP_ROUTER_UI_MULTIPLE_TARGETS", "Must select exactly one target", null);
        // The path must begin with the bio type name: for type "order", "order.customer" passes,
        // while "item.customer" is rejected with the type named in the message.
        if (gaStr != null && !gaStr.startsWith(biotype))
            throw new FormException("EXP_ROUTER_UI_BAD_GROUP_ATTRIB_TARGET", "Please select an attribute from {0} for the Group Attribute Path target.", new Object[] { biotype });
        if (aaStr != null && !aaStr.startsWith(biotype))
            throw new FormException("EXP_ROUTER_UI_BAD_AGENT_ATTRIB_TARGET", "Please select an attribute from {0} for the Agent Attribute Path target.", new Object[] { biotype });
        return 0;
    }
}
