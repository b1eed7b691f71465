/*
 * Answers whether a named attribute has changed, judged from the bio or bean in the DBL context,
 * and offers static helpers that read new and old attribute values. evaluate picks its source in
 * order: a fixed true for some events, then the saved attribute map or the new value during bio
 * events, then the bio's updated-attribute list. For a bean without a bio it uses the value held
 * in a QBE bean.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;
import java.util.Map;

public class HasChanged extends DBLFunction implements 
		DBLFunction.DBLComparisonFunction {

	public HasChanged(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}		
	

	public Object evaluate(DBLContext context) 
		throws EpiException {

		// For these event codes every attribute is flagged as changed
		if (context.getEventCat() == 1
				&& (	context.getEventCode() == 5
					|| 	context.getEventCode() == 2)) {
			// For event category 1 with code 5 or 2 the result is true before the argument is even
			// evaluated.
			return Boolean.TRUE;
		}
		
		// String.valueOf turns a null argument into the text "null", so that name is looked up
		// instead of failing.
		String attrName = String.valueOf(evaluateArgument(0, context));
		Bio bio = context.getBio();
		DataBean bean = context.getDataBean();

		// nothing to check against
		if (bean == null && bio == null) {
			EpiException e = new EpiException("EXP_IBR_HASCHANGED_NULLBEAN", "EpiExtension error: No Bio or Bean was detected by the Has Bio Attribute Changed function.  Returning false.", new String[] {});
			_log.error(e);
			return Boolean.FALSE;
		}

		Map m = context.getSavedBioAttrs();
		
		// A missing saved map is an error only for category 1 code 4; for other events the code
		// goes on and can fall back to the updated-attribute list.
		if (m == null) {
			if (context.getEventCat() == 1 && context.getEventCode() == 4) {
				EpiException e = new EpiException("EXP_IBR_HASCHANGED_NOTINITIALIZED", "EpiExtension error: There is an EpiExtension registered on a Bio AfterUpdate event.  The EpiBioExtension should be registered on the Bio event category instead of just the event for the Has Bio Attribute Changed function to work.  Bio Type was: {0}", new String[] { bio.getActualTypeName() });
				_log.error(e);
				throw e;
			}
		}

		if (bio != null) {
			if (context.getEventCat() == 1) {
				if (context.getEventCode() == 3 || context.getEventCode() == 0) {
					// For category 1 codes 3 and 0, a change means the attribute has a non-null
					// new value.
					return getNewVal(bio, attrName) != null ? Boolean.TRUE : Boolean.FALSE;
				} else if (m != null) {
					return m.containsKey(attrName) ? Boolean.TRUE : Boolean.FALSE;
				}
			}
			
			// Reached when the event category is not 1, or for category 1 with another code when
			// no saved map exists.
			return bio.getUpdatedAttributes().contains(attrName) ? Boolean.TRUE : Boolean.FALSE;
		} else {
			// only QBE beans are supported here
			if (bean instanceof QBEBioBean) {
				return ((QBEBioBean) bean).get(attrName) != null ? 
					Boolean.TRUE : Boolean.FALSE;
			} else {
				EpiException e = new EpiException("EXP_IBR_HASCHANGED_UNKNOWNBEAN", "EpiExtension error: Unsupported Bean Type was checked by the Has Bio Attribute Changed function.  Class name is {0}.  Returning false.", new String[] { bean.getClass().getName() });
				_log.error(e);
				return Boolean.FALSE;
			}
		}
	}

	public static Object getNewVal(Bio b, String attrPath) {
		return getVal(b, attrPath, false);
	}
	
	public static Object getOldVal(Bio b, String attrPath) {
		return getVal(b, attrPath, true);
	}

	/**
	 * Returns FALSE for the same reference, including both null, and TRUE when only a is null.
	 * Otherwise it returns the negation of a.equals(b), so ("x", null) gives TRUE.
	 */
	public static Boolean areDifferent(Object a, Object b) {	
		if (a==b) return Boolean.FALSE;
		if (a==null) return Boolean.TRUE;
		return (! a.equals(b)) ? Boolean.TRUE : Boolean.FALSE;
	}	

	public static Boolean hasChanged(Bio b, String attrName) throws EpiException {
		return b.getUpdatedAttributes().contains(attrName) ? Boolean.TRUE : Boolean.FALSE;
	}	

	private static Object getVal(Bio b, String attrPath, boolean oldValue) {
		Object val = null;
		
		try {
			// An uninitialized read yields null silently, while other data errors are logged and
			// also yield null, so a null result does not tell a null value apart from a failed
			// read.
			val = b.get(attrPath, oldValue);
		} catch (EpiDataReadUninitializedException e){
			// falling out, returning null
		} catch (EpiDataException ex) {
			_log.error(ex);
		}

		return val;
	}
}
