package com.quaretec.shr.sso.service.implementation.LDAP;

import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;

/**
 * Turns the server's virtual list view response control into a VirtualListViewResponseControl.
 * LDAPAdapter names it in its contexts' control factories; other controls are left to the
 * provider.
 */
public class VirtualListViewControlFactory extends ControlFactory {

	public Control getControlInstance(Control ctl) throws NamingException {
		if (ctl != null && VirtualListViewResponseControl.OID.equals(ctl.getID())) {
			try {
				return new VirtualListViewResponseControl(ctl.getID(), ctl.isCritical(), ctl.getEncodedValue());
			}
			catch (java.io.IOException ioe) {
				NamingException ne = new NamingException("Malformed virtual list view response control");
				ne.setRootCause(ioe);
				throw ne;
			}
		}
		return null;
	}
}
