/*
 * Stands in for the work-item receiver in scripted tests by writing each incoming CtiWorkItem to
 * the test report as a one-line SUT message and then answering it. The asynchronous entry point
 * builds a Reply from the parent script processor, instance name and action name and starts it.
 * The sync variant calls reply directly with a processor the caller supplies. A non-null inherited
 * _parent has to be a ScriptProcessor for the casts to succeed.
 */
package com.quaretec.shr.tf.stubs;

import com.quaretec.shr.cti.util.CtiLocation;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

public class CtiStub extends BaseStub
{
	protected static Object _log = Reporter.getLog
		(CtiStub.class);
	private static final String BLANK = " ";
	private static final String EQUAL = "=";
	private static final String PROCESS_WORK_ITEM = "processWorkItem";
	private static final String PROCESS_WORK_ITEM_SYNC = "processWorkItemSync";
	private static final String CTI_STUB = "ctiStub";
	private static int routingKeySuffix = 999;

	/**
	 * Method processWorkItem
	 * 
	 * 
	 * @param item
     * 
	 *            
	 */
	public void processWorkItem (com.quaretec.shr.cti.util.CtiWorkItem item)
	{
		// reportItem writes nothing when reporting is off or the item is null, but the reply is
		// still started in both cases.
		reportItem (PROCESS_WORK_ITEM, item, (ScriptProcessor) _parent);
		Reply reply = new Reply (this, (ScriptProcessor) _parent,
										 _instanceName, _actionName);
		reply.start();
	}
	/**
	 * Method processWorkItemSync
	 * 
	 * 
	 * @param item
     * @param processor
     * 
	 *            
	 */
	public void processWorkItemSync (com.quaretec.shr.cti.util.CtiWorkItem item, 
									Processor processor )
	{
		reportItem (PROCESS_WORK_ITEM, item, (ScriptProcessor) _parent);
		reply ( (ScriptProcessor) _parent, _instanceName, _actionName, processor);
	}
	/**
	 * Method getEventType
	 * 
	 * 
	 * @param Item
     * 
	 * @return String 
	 */
	public String getEventType (Object Item)
	{
		// An argument that is not a CtiWorkItem throws ClassCastException here, and null throws
		// NullPointerException on getType.
		CtiWorkItem object = (CtiWorkItem) Item;
		return object.getType();
	}
	private void reportItem (String action, CtiWorkItem event, ScriptProcessor proc)
	{
		// All four conditions must hold, so with header/footer-only reporting no per-item line is
		// written.
		if ( (proc != null) && (proc.isReportingOn()) &&
			 (!proc.isHeaderFooterOnly()) && event != null) {
			// For example, an item of type X whose destination type is Y gives "SUT <text>
			// processWorkItem type=X destination=Y ", keeping the trailing blank.
			StringBuffer buffer = new StringBuffer ("SUT").append (BLANK).
				append (getText()).append (BLANK).append (action).append (BLANK);
			append (buffer,"type",event.getType());
			CtiLocation destination = event.getDestination();
			// A missing destination is appended as the text null instead of failing.
			append (buffer,"destination",
				(destination != null ? destination.getLocationType() : null));
			report ("TF_LOG_CTI_STUB",buffer.toString(),10, _log);
		}
	}

	private void append (StringBuffer buffer, String label, String value)
	{
		buffer.append (label).append(EQUAL).append (value).append (BLANK);
	}
	protected void setName() {_name = CTI_STUB;}
}
