/*
 * Sets the default routing group for the bio type in focus. execute reads the "Default Group"
 * widget and, when it holds a value, saveDefGroup gets the type through getBioType. It then uses
 * buildQuery to read that type's non-default and default routing_rule records and updates or
 * creates the one default rule so its listorder sits above the other rules, then saves the unit of
 * work. A missing value stops the action with a form error instead.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

public class RouterDefaultGroup extends ActionExtensionBase {
    private static ILoggerCategory _log = LoggerFactory.getInstance(RouterDefaultGroup.class);

    /**
     * A null widget value ends in a FormException from generateNoDefGroupError; FormException is
     * caught first, so it reaches the caller unchanged. Any other failure, such as a listorder
     * that does not parse as an integer, is logged and rethrown as the general Router UI
     * FormException.
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        StateInterface state = context.getState();
        RuntimeFormInterface form = state.getCurrentRuntimeForm();
        RuntimeFormWidgetInterface widget = form.getFormWidgetByName("Default Group");
        try {
            String grpid = (String)widget.getValue();
            if (grpid == null) {
                generateNoDefGroupError(form);
            } else {
                saveDefGroup(state, widget);
            }
            return 0;
        } catch (FormException fe) {
            throw fe;
        } catch (Throwable e) {
            _log.error(new EpiException("EXP_ROUTER_DEFGROUP", "Unexpected excpetion while trying to define new default group", e));
            throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[] { e });
        }
    }

    /**
     * The focus is either a query-by-example bean, read directly, or a collection whose first
     * element supplies the type; this type scopes both rule queries in saveDefGroup.
     */
    private String getBioType(StateInterface state) throws EpiException {
        String type = null;
        DataBean ancBio = null;
        ancBio = state.getFocus();
        if (ancBio != null && ancBio instanceof QBEBioBean) {
            QBEBioBean qbeBio = (QBEBioBean)ancBio;
            type = (String)qbeBio.get("bio_type_name");
        } else {
            BioCollectionBean qbeBio = (BioCollectionBean)ancBio;
            BioBean firstBio = (BioBean)qbeBio.elementAt(0);
            type = (String)firstBio.get("bio_type_name");
        }
        return type;
    }

    /**
     * Always throws, so execute never returns normally when no group is chosen.
     */
    private void generateNoDefGroupError(RuntimeFormInterface form) throws FormException {
        throw new FormException("EXP_ROUTER_UI_NODEFGROUP", "Default group must be set to a non-empty value", null);
    }

    private void saveDefGroup(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        String grpid = (String)widget.getValue();
        String type = getBioType(state);
        Integer maxListorder = IntegerConstants.getInteger(0);
        // highest listorder among the non-default rules of this bio type
        Query query2 = buildQuery(type, "0");
        BioCollectionBean allRules2 = uowb.getBioCollectionBean(query2);
        // Both queries sort by listorder descending, so element 0 holds the highest value; with no
        // non-default rules the maximum stays 0.
        if (allRules2 != null && allRules2.getSize() != 0) {
            BioBean thisBioBean2 = (BioBean)allRules2.elementAt(0);
            maxListorder = new Integer((String)thisBioBean2.get("listorder"));
        }
        // the default rule is kept after all other rules
        Query query = buildQuery(type, "1");
        BioCollectionBean allRules = uowb.getBioCollectionBean(query);
        if (allRules != null && allRules.getSize() != 0) {
            BioBean thisBioBean = (BioBean)allRules.elementAt(0);
            thisBioBean.set("group_queue_id", grpid);
            int lo = (new Integer((String)thisBioBean.get("listorder"))).intValue();
            // Example: non-default rules at 5, 3 and 1 give a maximum of 5; a default rule at 4
            // moves to 6, while one at 7 keeps its place.
            if (lo <= maxListorder.intValue()) {
                int newLo = maxListorder.intValue() + 1;
                thisBioBean.set("listorder", IntegerConstants.getInteger(newLo));
            }
        } else {
            // A new default rule starts one above the maximum, so at 1 when no other rules exist,
            // and gets a fixed expression id and a name built from the type.
            Integer newListorderStr = IntegerConstants.getInteger(maxListorder.intValue() + 1);
            String dblexpr = new String("871810A90A03FFFF003E9BDAABD2A06B");
            BioBean newBio = uowb.getNewBio("routing_rule");
            newBio.set("bio_type_name", type);
            newBio.set("routing_rule_name", (new StringBuffer()).append(type).append("_").append("defgrprule__").toString());
            newBio.set("dbl_expression_id", dblexpr);
            newBio.set("group_queue_id", grpid);
            newBio.set("listorder", newListorderStr);
            newBio.set("is_default_rule", IntegerConstants.getInteger(1));
        }
        widget.setValue(grpid);
        // Commits the edited or newly created rule held in the default unit of work.
        uowb.saveUOW();
    }

    /**
     * Builds a routing_rule query for one bio type where qType "0" selects ordinary rules and "1"
     * the default rule; qType goes into the filter unquoted, and results come back highest
     * listorder first.
     */
    private Query buildQuery(String bType, String qType) {
        // quotes are doubled so the type stays inside the string literal
        String quotedType = (bType == null) ? null : bType.replace("'", "''");
        Query query = new Query("routing_rule", (new StringBuffer()).append("routing_rule.bio_type_name='").append(quotedType).append("' and ").append("routing_rule.is_default_rule=").append(qType).toString(), "routing_rule.listorder desc");
        return query;
    }

}
