/*
 * Moves the routing rule named by the bio reference in "listTagBucket" one place later among its
 * bio type's non-default rules. It swaps that rule's listorder with the next rule's and saves the
 * default unit of work. Rules load in ascending listorder and are scanned from the end, so
 * prevBioBean holds the rule just after the current one.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class RoutingRuleDown extends ActionExtensionBase {
 protected int execute(ActionContext context, ActionResult result) throws EpiException { try {
   StateInterface state = context.getState();
   String bioRefString = state.getBucketValueString("listTagBucket");
   BioRef bioRef = BioRef.createBioRefFromString(bioRefString);
   UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
   BioBean bioBean = uowb.getBioBean(bioRef);
   String ruleId = (String)bioBean.get("routing_rule_id");
   String bioTypeName = (String)bioBean.get("bio_type_name");
   // listorder is held as a string and parsed; a non-numeric value throws and ends as
   // FormException.
   int listorder = (new Integer((String)bioBean.get("listorder"))).intValue();
   Query query = new Query("routing_rule", 
                           "routing_rule.bio_type_name='" + bioTypeName + "' and routing_rule.is_default_rule = 0",
                           "routing_rule.listorder ASC" );
   BioCollectionBean allRules = uowb.getBioCollectionBean(query);
   BioBean prevBioBean = null;
   int size = allRules.getSize();
   // Example: with listorders 1, 2, 3 and the chosen rule at 2, the scan sees 3 first, then
   // matches 2 with prevBioBean at 3, so the chosen rule gets 3 and the other gets 2.
   for (int i = size-1; i >= 0; i--) {
     BioBean thisBioBean = (BioBean) allRules.elementAt(i);
     String thisRuleId = (String)thisBioBean.get("routing_rule_id");
     if (thisRuleId.equals(ruleId)) {
       // The last rule cannot move down, so nothing changes; a rule id not found in the list also
       // returns 0 without saving.
       if (i == size - 1)
         return(0);
       int prevListorder = (new Integer((String)prevBioBean.get("listorder"))).intValue();
       String pstr = Integer.toString(prevListorder);
       thisBioBean.set("listorder", pstr);
       String lstr = Integer.toString(listorder);
       // Values go back as strings, the same form in which listorder is read.
       prevBioBean.set("listorder", lstr);
       uowb.saveUOW();
       return(0);
       }
     prevBioBean = (BioBean)allRules.elementAt(i);
     }
   return(0); 
  } catch (Exception e) {
	  throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[]{e});
  }  }
  } // eof
