/*
 * Writes the level entered in the "configuration_detail" form for the category shown in that form,
 * but only when the action object is named "Save". It reaches the detail form through the current
 * form's parent sub-slot, reads the two widgets and passes both values to
 * LoggingMaintenance.setCategoryLevel. Lookup or cast errors are wrapped in a UserException.
 */
package com.quaretec.shr.adminconsole.logging.extension.ui;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Save the new log level for the chosen log category.
 */

public class SaveLogLevel extends ActionExtensionBase {

    private static ILoggerCategory _log = LoggerFactory.getInstance(SaveLogLevel.class);
    /**
     * These names match the widgets that LoggingSelectCategory fills, so the saved pair is the one
     * it last displayed.
     */
    private static final String WIDGET_CATEGORY_NAME = "category_name";
    private static final String WIDGET_NEW_LEVEL = "new_level";

    @Override
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        int contStatus = 0;
        String categoryName=null;
        String newLevel=null;

        try{
            RuntimeFormWidgetInterface widgetCat = null;
            RuntimeFormWidgetInterface widgetLevel = null;
            StateInterface state = context.getState();
            RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
            RuntimeFormInterface parentform = currentform.getParentForm(state);
            SlotInterface slot = parentform.getSubSlot("configuration_detail");

            RuntimeNormalFormInterface form = (RuntimeNormalFormInterface) state.getRuntimeForm(slot, null);
            widgetCat = form.getFormWidgetByName(WIDGET_CATEGORY_NAME);
            widgetLevel = form.getFormWidgetByName(WIDGET_NEW_LEVEL);

            // For any action name other than "Save", nothing is written and 0 is returned.
            if(context.getActionObject().getName().equals("Save")){
                // A missing or empty name becomes null before the call; for example, a value of ""
                // gives a categoryName of null.
                if(widgetCat.getValue() == null || widgetCat.getValue().equals("")){
                    categoryName = null;
                } else{
                    categoryName = (String) widgetCat.getValue();
                }

                // The level is cast without a check, so a non-String value ends in the
                // UserException below.
                newLevel = (String) widgetLevel.getValue();

                LoggingMaintenance.setCategoryLevel(categoryName, newLevel);
            }   // end if Save action

        } catch (Exception e) {
            throw new UserException("EXP_CANNOT_SAVE_LOG_LEVEL", "Unable to save log level.", e);
        }
        return contStatus;
    }
}
