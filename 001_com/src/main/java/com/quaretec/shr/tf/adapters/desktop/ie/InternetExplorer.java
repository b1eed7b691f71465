/*
 * Declares the browser-control contract: opening, closing, navigating and sizing a browser window,
 * handling popup dialogs, and driving page elements. Every operation is declared to throw
 * RemoteException, so the same contract can be served across RMI. Child windows come back as
 * further objects of this same type, through updateChildWindows, getChildCount and getChild.
 */
package com.quaretec.shr.tf.adapters.desktop.ie;

import java.awt.Rectangle;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface InternetExplorer {
	/**
	 * Codes 0 to 2 are the choices for the selectType argument of selectOption, telling it whether
	 * optionValue names the option by its index, its text or its value.
	 */
	int OPTION_INDEX = 0; // Select by option index.
	int OPTION_TEXT = 1; // Select by option text.
	int OPTION_VALUE = 2; // Select by option value.
	/**
	 * Ready-state codes run from 0 to 4 and are the int values that getReadyState results are
	 * compared with.
	 */
	int READYSTATE_UNINITIALIZED = 0;
	int READYSTATE_LOADING = 1;
	int READYSTATE_LOADED = 2;
	int READYSTATE_INTERACTIVE = 3;
	int READYSTATE_COMPLETE = 4;
	/**
	 * Fixed status string; getStatusText also returns a String, so callers can compare its result
	 * with this constant.
	 */
	String STATUS_DONE = "Done";

	String getBrowserID() throws RemoteException;

	boolean open() throws RemoteException;

	boolean close() throws RemoteException;

	int updateChildWindows() throws RemoteException;

	int getChildCount() throws RemoteException;

	InternetExplorer getChild(int i) throws RemoteException;

	void navigate(String url) throws RemoteException;

	boolean isMaximized() throws RemoteException;

	void maximize(boolean bMaximized) throws RemoteException;

	void bringToFront() throws RemoteException;

	boolean refresh() throws RemoteException;

	boolean stop() throws RemoteException;

	int getReadyState() throws RemoteException;

	long getMemoryUsage() throws RemoteException;

	String getStatusText() throws RemoteException;

	Rectangle getWindowRectangle() throws RemoteException;

	boolean popupDialogExists() throws RemoteException;

	Rectangle getPopupDialogRectangle() throws RemoteException;

	boolean verifyTextInPopupDialog(String txt) throws RemoteException;

	boolean clickButtonInPopupDialog(String txt) throws RemoteException;

	void closePopupDialog() throws RemoteException;

	boolean isBusy() throws RemoteException;

	String getVersion() throws RemoteException;

	/**
	 * Element methods share one lookup shape: a tag name, which selectOption, checkWidget and
	 * isWidgetChecked do not take, plus the two arrays atts and vals, which are passed together to
	 * pick the element.
	 */
	boolean clickWidget(String tagname, String[] atts, String[] vals) throws RemoteException;

	boolean setWidgetValue(String tagname, String[] atts, String[] vals,
			String newValue) throws RemoteException;

	boolean selectOption(String[] atts, String[] vals, String optionValue,
			int selectType) throws RemoteException;

	boolean checkWidget(String[] atts, String[] vals, boolean bChecked) throws RemoteException;

	boolean isWidgetChecked(String[] atts, String[] vals) throws RemoteException;

	Hashtable getElementAttributes(String tagname, String[] atts, String[] vals) throws RemoteException;

	String getElementPropertyValue(String tagname, String[] atts, String[] vals, String propertyName) throws RemoteException;

	String executeJavascript(String method, String[] arguments) throws RemoteException;

	boolean deleteCache(boolean bDeleteNonCookies, boolean bDeleteCookies) throws RemoteException;

	boolean clearHistory() throws RemoteException;

	int closeAll(String title) throws RemoteException;
}
