package com.quaretec.shr.adminconsole.logging.extension.ui;

import com.quaretec.management.logging.EpnyLoggerCategoryConfig;
import com.quaretec.shr.sm.JMXListAttributeInfo;
import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Populates the list form with the installed log categories and their current levels.
 */

public class LoggingConfiguration extends FormExtensionBase {
    private static ILoggerCategory _log = LoggerFactory.getInstance(LoggingConfiguration.class);

    /**
     * Builds a two-column list of category name and level, and sets it as the form's focus. Always
     * returns 0.
     */
    protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws UserException {
        _log.debug("LOG_LOGGING_CONFIGURATION_ENTER", "Executing extension LoggingConfiguration.", 0L);

        // Populate the list of available log categories and currently chosen log levels

        // Read list of log categories and their level from app server using JMX
        EpnyLoggerCategoryConfig[] categoryConfigs = LoggingMaintenance.getLoggerCategoryConf();

        // Construct ListAtrribuiteInfo objects for the category name, level attributes
        JMXListAttributeInfo[] attributeInfos = { new JMXListAttributeInfo("category", 1, true),
                new JMXListAttributeInfo("level", 1, true)
        };
        // Construct empty list object for Category field list
        JMXListData listData = new JMXListData(attributeInfos);

        // Copy the installed log categories and levels into the List
        // object. Append one entry per category.
        for (int i = 0; categoryConfigs != null && i < categoryConfigs.length; i++) {
            try {
                // Values go in the same order as attributeInfos: name first, then level.
                Object row[] = { categoryConfigs[i].name(), categoryConfigs[i].level() };
                listData.addRow(row);
            } catch (Exception ex) {
                // A row that fails is printed and skipped, and the other categories are still
                // listed.
                ex.printStackTrace();
            }
        }

        try {
            JMXCollectionBean myListBean = this.getJMXCollectionBean(context, listData);
            form.setFocus(myListBean, false);
        } catch (Exception e) {
            // An EpiException is only logged at debug level and rendering goes on. Any other
            // exception becomes a UserException that carries its message.
            if (e instanceof EpiException) {
                _log.debug((EpiException) e);
            } else {
                throw new UserException("EXP_LOGGING_CONFIGURATION_UNKNOWN_ERROR", "Exception in extension LoggingConfiguration :  ({0})", new Object[] { e.getMessage() } );
            }
        }

        return 0;
    }

    /**
     * Get a JMXCollectionBean wrapping the given list data.
     */
    public JMXCollectionBean getJMXCollectionBean(UIRenderContext context, JMXListData listData) {
        // Returns null when the state has no bean manager.
        JMXCollectionBean bean = null;
        EpnyState state = (EpnyState) context.getState();
        UIBeanManager beanManager = state.getBeanManager();

        if (beanManager != null) {
            // Constructor arguments are given in this order: application name, user context, list
            // data.
            bean = (JMXCollectionBean) beanManager.getBeanOfType("JMXCollectionBean", new Object[] {
                            context.getServiceManager().getAppName(), context.getServiceManager().getUserContext(),
                            listData });
        }

        return bean;
    }


}
