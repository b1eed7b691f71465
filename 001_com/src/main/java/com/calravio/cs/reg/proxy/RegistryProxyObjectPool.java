package com.calravio.cs.reg.proxy;

import com.calravio.cs.locator.Context;
import com.calravio.cs.locator.ProxyObjectPool;
import com.calravio.cs.reg.api.ServiceConfig;

public class RegistryProxyObjectPool extends ProxyObjectPool {

	/**
	 * create a proxy
	 * 
	 * @return A new proxy
	 */
	public Object create(ServiceConfig desc, Context context) throws Exception {
		return new RegistryProxy(desc, context);
	}

	/**
	 * Method isActive
	 * 
	 * @param proxy
	 * @return boolean
	 */
	public boolean isActive(Object proxy) {

		// A proxy counts as active only while it holds a context. expire and releaseRegistryProxy
		// both clear the context.
		RegistryProxy apn = (RegistryProxy) proxy;

		Context ctx = apn.getContext();
		if (ctx != null)
			return true;
		else
			return false;
	}

	/**
	 * Method expire.
	 * 
	 * @param proxy
	 */
	public void expire(Object proxy) {
		RegistryProxy apn = (RegistryProxy) proxy;
		apn.setContext((Context) null);
	}

	/**
	 * gets Registry service proxy
	 * 
	 * @return The RegistryProxy object
	 */
	public RegistryProxy getRegistryProxy(ServiceConfig config, Context context)
			throws Exception {
		return new RegistryProxy(config, context);
	}

	/**
	 * reinitializes internal pointers and readies object for a new request.
	 * 
	 * @param object
	 *            Reference to the proxy
	 */
	public void releaseRegistryProxy(RegistryProxy object) {
		object.setContext((Context) null);
		// The context is cleared before check-in, so isActive reports the pooled proxy as
		// inactive.
		super.checkIn(object);
	}

}
