/*
 * Puts a named service behind the action adapter interface and fetches it from an
 * EpnyServiceManager. The service name comes from the first class-and-method entry, and the
 * manager is taken from the factory when none is held. In cluster mode, which isCluster sets for
 * all instances at once, non-local lookups go to the clustered service on each call. Local lookups
 * are fetched once and then cached in _service.
 */
package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;

public class ServiceAdapter extends ActionAdapter {
	public static final String _SERVICE_NAME = "_serviceName";
	
	private String _serviceName;
	private EpnyServiceManager _serviceMgr;
	private Object _service;
	/**
	 * Static, so isCluster switches every ServiceAdapter at once.
	 */
	private static boolean _isCluster;
	
	public ServiceAdapter(Info root, Info info, Info action, Info actionMap, Info[][] classAndMethod, int level, Processor processor) {
		super(root, info, action, actionMap, classAndMethod, level, processor);
		if (classAndMethod != null && classAndMethod[0] != null) {
			_serviceName = classAndMethod[0][0].getValue(_SERVICE_NAME);
			if (processor.isTraceOn()) { 
				processor.reportTrace("TF_LOG_TRACE_SERVICE_ADAPTER", null, _serviceName, null, 
						null, null, level, _log);
			}
		}
		init();
	}

	protected Object getObject(Class c, boolean isLocalService) { 
		return getObject(isLocalService);
	}
	
	protected Object getObject(boolean isLocalService) {
		Object service = getObject(_serviceMgr, _service, _serviceName, isLocalService);
		if (isLocalService) {
			// Only a local service is kept, so clustered lookups are repeated on every call.
			_service = service;
		}
		return service;
	}
	
	private void init() {
		_serviceMgr = init(_serviceMgr);
	}
	
	public static EpnyServiceManager init(EpnyServiceManager serviceMgr) {
		if (serviceMgr == null) {
			return EpnyServiceManagerFactory.getInstance();
		} 
		return serviceMgr;
	}

	public static Object getObject(EpnyServiceManager serviceMgr, Object service, String serviceName, boolean isLocalService) {
		try {
			// An exception leaves service as it was passed in, so a failed lookup returns the
			// cached value or null.
			if (_isCluster && !isLocalService) { 
				service = serviceMgr.getClusteredService(serviceName);
			} else if (service == null) {
				service = serviceMgr.getLocalService(serviceName);
			}
		} catch (Exception e) { 
			// todo: create error handler and error type and/or method signature for this
			e.printStackTrace();
		}
		new Processor().report("TF_LOG_TRACE_SERVICE_REFERENCE", "_isCluster = " + _isCluster + " isLocalService = " + 
				isLocalService + " serviceName = " + serviceName + " service = " + (service != null ? 
						service.getClass().getName() : null) + " " + (serviceMgr != null), 
						2, _log);
		return service;
	}
	
	public static void isCluster(boolean isCluster) { 
		_isCluster = isCluster;
	}
}
