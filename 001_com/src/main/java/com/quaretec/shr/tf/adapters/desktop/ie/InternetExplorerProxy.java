/*
 * Wraps an InternetExplorerRemote so that callers hold a serializable InternetExplorer value. The
 * constructor makes one remote call to read the browser ID and keeps it. After that, getBrowserID
 * answers locally, while every other operation is forwarded unchanged to the wrapped object, with
 * any RemoteException passed straight up. Equality and hashing are defined by the wrapped object,
 * so two proxies over equal remote references compare equal and hash alike.
 */
package com.quaretec.shr.tf.adapters.desktop.ie;

import java.awt.Rectangle;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;

public class InternetExplorerProxy implements Serializable, InternetExplorer {
    /**
     * This is the target of every forwarded call. It is set only in the constructor, so it is
     * never null once construction succeeds.
     */
    private InternetExplorerRemote impl = null;
    /**
     * Read from the remote side once, at construction. Because it is a plain String field, it is
     * kept with the proxy, so getBrowserID needs no round trip.
     */
    private final String browserID;

    public InternetExplorerProxy(InternetExplorerRemote impl)
            throws RemoteException {
        this.impl = impl;
        // A null impl fails here with NullPointerException, and a failed remote call aborts
        // construction with RemoteException, so no proxy exists without an ID.
        browserID = impl.getBrowserID();
    }

    public String getBrowserID() throws RemoteException {
        return browserID;
    }

    public boolean open() throws RemoteException {
        return impl.open();
    }

    public boolean close() throws RemoteException {
        return impl.close();
    }

    public int updateChildWindows() throws RemoteException {
        return impl.updateChildWindows();
    }

    public int getChildCount() throws RemoteException {
        return impl.getChildCount();
    }

    public InternetExplorer getChild(int i) throws RemoteException {
        // The child comes back exactly as the wrapped object returns it; it is not wrapped in a
        // new proxy here.
        return impl.getChild(i);
    }

    public void navigate(String url) throws RemoteException {
        impl.navigate(url);
    }

    public boolean isMaximized() throws RemoteException {
        return impl.isMaximized();
    }

    public void maximize(boolean bMaximized) throws RemoteException {
        impl.maximize(bMaximized);
    }

    public void bringToFront() throws RemoteException {
        impl.bringToFront();
    }

    public boolean refresh() throws RemoteException {
        return impl.refresh();
    }

    public boolean stop() throws RemoteException {
        return impl.stop();
    }

    public int getReadyState() throws RemoteException {
        return impl.getReadyState();
    }

    public long getMemoryUsage() throws RemoteException {
        return impl.getMemoryUsage();
    }

    public String getStatusText() throws RemoteException {
        return impl.getStatusText();
    }

    public Rectangle getWindowRectangle() throws RemoteException {
        return impl.getWindowRectangle();
    }

    public boolean popupDialogExists() throws RemoteException {
        return impl.popupDialogExists();
    }

    public Rectangle getPopupDialogRectangle() throws RemoteException {
        return impl.getPopupDialogRectangle();
    }

    public boolean verifyTextInPopupDialog(String txt) throws RemoteException {
        return impl.verifyTextInPopupDialog(txt);
    }

    public boolean clickButtonInPopupDialog(String txt) throws RemoteException {
        return impl.clickButtonInPopupDialog(txt);
    }

    public void closePopupDialog() throws RemoteException {
        impl.closePopupDialog();
    }

    public boolean isBusy() throws RemoteException {
        return impl.isBusy();
    }

    public String getVersion() throws RemoteException {
        return impl.getVersion();
    }

    public boolean clickWidget(String tagname, String[] atts, String[] vals)
            throws RemoteException {
        return impl.clickWidget(tagname, atts, vals);
    }

    public boolean setWidgetValue(String tagname, String[] atts, String[] vals,
            String newValue) throws RemoteException {
        return impl.setWidgetValue(tagname, atts, vals, newValue);
    }

    public boolean selectOption(String[] atts, String[] vals,
            String optionValue, int selectType) throws RemoteException {
        // selectType is passed on as given; nothing here checks it against the OPTION_INDEX,
        // OPTION_TEXT and OPTION_VALUE codes.
        return impl.selectOption(atts, vals, optionValue, selectType);
    }

    public boolean checkWidget(String[] atts, String[] vals, boolean bChecked)
            throws RemoteException {
        return impl.checkWidget(atts, vals, bChecked);
    }

    public boolean isWidgetChecked(String[] atts, String[] vals)
            throws RemoteException {
        return impl.isWidgetChecked(atts, vals);
    }

    public Hashtable getElementAttributes(String tagname, String[] atts,
            String[] vals) throws RemoteException {
        return impl.getElementAttributes(tagname, atts, vals);
    }

    public String getElementPropertyValue(String tagname, String[] atts,
            String[] vals, String propertyName) throws RemoteException {
        return impl.getElementPropertyValue(tagname, atts, vals, propertyName);
    }

    public String executeJavascript(String method, String[] arguments)
            throws RemoteException {
        return impl.executeJavascript(method, arguments);
    }

    public boolean deleteCache(boolean bDeleteNonCookies, boolean bDeleteCookies) throws RemoteException {
        return impl.deleteCache(bDeleteNonCookies, bDeleteCookies);
    }

    public boolean clearHistory() throws RemoteException {
        return impl.clearHistory();
    }

    public int closeAll(String title) throws RemoteException {
        return impl.closeAll(title);
    }
    public boolean equals(Object obj) {
        // Stays false for null or for any object that is not a proxy. Two proxies match when their
        // wrapped objects are equal, whatever their cached browserID values are.
        boolean bEquals = false;
        if (obj instanceof InternetExplorerProxy)
            bEquals = impl.equals(((InternetExplorerProxy) obj).impl);
        return bEquals;
    }
    public int hashcode() {
        return impl.hashCode();
    }
    /**
     * Delegates to the wrapped object, matching equals, so proxies that compare equal also hash
     * equal in a Hashtable or HashMap.
     */
    public int hashCode() {
        return impl.hashCode();
    }
}
