/*
 * Prepares shared data for CTI manager rules by storing a new ASMManager under the key "ASMMgr".
 * It returns -2 without storing anything when the data access object is not a
 * CtiManagerDataAccess, and 0 otherwise.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class BhvrInitDataStructures
     extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
     protected static ILoggerCategory _log = LoggerFactory.getInstance( BhvrAgentChangeLoginState.class );

     public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
     {
          // This checks the runtime class so the cast below cannot fail. data must be non-null, or
          // getClass throws.
          if( !CtiManagerDataAccess.class.isAssignableFrom( data.getClass() ) )
          {
               _log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",
                    "The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})",
                    SuggestedCategory.CTI, workItem.getType(), getClass().toString());
               return -2;
          }

          CtiManagerDataAccess managerData = (CtiManagerDataAccess)data;
          // A new ASMManager is created on every evaluation and passed with a null first argument.
          managerData.setData(null, "ASMMgr", new ASMManager());
          return 0;

     }
}
