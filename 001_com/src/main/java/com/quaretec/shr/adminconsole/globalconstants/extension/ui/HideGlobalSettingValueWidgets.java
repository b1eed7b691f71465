/*
 * A form extension that runs before a global-setting detail form is rendered. It makes every value
 * widget read-only except the one matching the record's property value type. It reads the type
 * from the focused bio bean, upper-cases it and compares it with each type name from
 * IMetadataAdminConstants.
 */
package com.quaretec.shr.adminconsole.globalconstants.extension.ui;

import com.quaretec.shr.adminconsole.globalconstants.extension.helper.IMetadataAdminConstants;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class HideGlobalSettingValueWidgets extends FormExtensionBase implements IMetadataAdminConstants
{
	/**
	 * These hide the interface's widget names; here the boolean widget is "enumerated_value_name".
	 * The type names are the interface's ("STRING" and the rest).
	 */
	private static String DETAIL_STRING_VALUE_WIDGET = "string_value";
	private static String DETAIL_BOOLEAN_VALUE_WIDGET = "enumerated_value_name";
	private static String DETAIL_INT_VALUE_WIDGET = "int_value";
	private static String DETAIL_DECIMAL_VALUE_WIDGET = "decimal_value";
	private static String DETAIL_DATE_VALUE_WIDGET = "date_value";
	
	@Override
	protected int preRenderForm(UIRenderContext context,
			RuntimeNormalFormInterface form)
	{
		try
		{
			context.getState();
			DataBean dataBean = form.getFocus();
			// If the focus is not a bio bean, or the type is null, no widget is changed and 0 is
			// still returned.
			if (dataBean instanceof BioBean)
			{
				BioBean bioBean = (BioBean) dataBean;
				Object propertyValue = bioBean.get(PROPERTY_VALUE_TYPE_NAME);
				if(propertyValue!=null){
					String propertyValueName = propertyValue.toString();
					// Example: type "decimal" leaves only decimal_value editable. An unrecognized
					// type makes all five widgets read-only.
					if(!propertyValueName.toUpperCase().equals(STRING_PROPERTY_VALUE_NAME))
						hideWidget(form, DETAIL_STRING_VALUE_WIDGET);
					if(!propertyValueName.toUpperCase().equals(BOOLEAN_PROPERTY_VALUE_NAME))
						hideWidget(form, DETAIL_BOOLEAN_VALUE_WIDGET);
					if(!propertyValueName.toUpperCase().equals(INTEGER_PROPERTY_VALUE_NAME))
						hideWidget(form, DETAIL_INT_VALUE_WIDGET);
					if(!propertyValueName.toUpperCase().equals(DECIMAL_PROPERTY_VALUE_NAME))
						hideWidget(form, DETAIL_DECIMAL_VALUE_WIDGET);
					if(!propertyValueName.toUpperCase().equals(DATE_PROPERTY_VALUE_NAME))
						hideWidget(form, DETAIL_DATE_VALUE_WIDGET);
				}
			}
			return 0;

		} catch (Exception ex)
		{
			// Any failure prints the stack trace and returns 1. Widgets already marked before the
			// failure stay read-only.
			ex.printStackTrace();

		}
		return 1;
	}

	protected void hideWidget(RuntimeFormInterface form, String widgetName) throws EpiException{
		RuntimeFormWidgetInterface widget = form.getFormWidgetByName(widgetName);
		// Only the readonly property is set, so the widget stays on the form.
		widget.setBooleanProperty("readonly", true);
	}
}
