package com.quaretec.shr.ui.view;

public interface RuntimeListRowInterface extends RenderableObject {
    
	/**
	 * Differs from the widget constant "readonly" only by case. RuntimeListRow matches property
	 * names ignoring case, so both spellings are accepted.
	 */
	public final static String   PROP_READONLY   = "readOnly";
	public static final String   PROP_ROW_STYLE = "row style";
	public static final String   PROP_ROW_CLASS = "row class";


    /**
     * method for getting the FormWidgets(fields) for the row
     */
    public RuntimeFormWidgetInterface[] getFormWidgets();
    
    
     /**
     * Method for getting the FormWidgets(fields) for a particular field based on column name
     * @param columnName The name of the column for which the field(formWidget)
     * @return RuntimeFormWidgetInterface that shows the FormWidget for the row oxiginating
     *
     */
    public RuntimeFormWidgetInterface getFormWidgetByName(String columnName);
   
    
}
