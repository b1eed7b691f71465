/*
 * Declares, without any implementation, what a concrete data adapter must supply: building an
 * argument, composing event data, processing data and data groups, reading an event and turning a
 * buffer into a result object. The class holds no fields, so four of the six methods receive the
 * caller's Processor and InfoModificationLog as parameters.
 */
package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;

public abstract class DataAdapter {

	public abstract Object getArgument(Info serviceType, Info application,
			Info sessionType, Info session, Info transactionResult,
			Info dataType, Info prevTransactionDataType,
			Info prevTransactionDataGroupType, StringBuffer selectableArguments,
			Info appSession, Object[] tras, int index, Processor processor,
			InfoModificationLog infoModificationLog);

	public abstract void composeEventData(Info serviceType,
			Info applicationType, Info sessionMode, String recordLevelId,
			Object serviceWrapper, int level, Info appSession,
			String relationship, Info data, StringBuffer eventPool,
			boolean sendImmediately, Info repeatedly, int groupNumber,
			Processor processor, InfoModificationLog infoModificationLog);

	/**
	 * Of all six methods, only this one returns a boolean; what true or false means is left to
	 * each subclass.
	 */
	public abstract boolean processData(Info data, Info appEvent,
			EventAdapter eventAdapter, Info serviceType,
			String recordLevelCode, Object relationship, String relatedDataTyp,
			Info appSession, StringBuffer transactionData,
			boolean independent, Info dataGroup, int dataLevel,
			Processor processor, InfoModificationLog infoModificationLog);

	/**
	 * Unlike processData, it takes an application Info instead of an event and returns nothing.
	 */
	public abstract void processDataGroup(Info application, Info dataElement,
			EventAdapter eventAdapter, Info serviceType, String recordLevelCode,
			Object relationship, String relatedDataTyp, Info appSession,
			StringBuffer transactionData, boolean independent, Info dataGroup,
			int level, Processor processor,
			InfoModificationLog infoModificationLog);

	/**
	 * The reader is typed as Object, so each subclass decides what source it reads an event from.
	 */
	public abstract Info getEvent(Object reader, Info appEvent);

	public abstract Object getResultObject(StringBuffer stringBuffer);
}
