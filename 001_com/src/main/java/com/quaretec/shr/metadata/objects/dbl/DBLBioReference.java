/*
 * Evaluates a bio reference, a chain of attribute steps looked up in metadata by id, against one
 * bio taken from a DBLContext, and returns the value at the end of the chain. evaluate(DBLContext)
 * picks a leaf strategy. The two-argument evaluate then picks the start object by reference type
 * and hands it to one of three walkers, over a Bio, a HelperBio or a DataBean. Only the last step
 * goes through the leaf strategy; earlier steps read plain attribute values. Collection steps may
 * be filtered, sorted and narrowed to their first or last element. The class also writes itself to
 * the dbl_expression table and reads and writes XML.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.dbl.function.HasChanged;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanRuntimeException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Expression for a bio attribute path, evaluated against a bio taken from the
 * DBLContext. The BioReference object holds the attribute path; the reference
 * type selects which bio of the context the path starts at.
 *
 * The attribute path may have no attributes, in which case the expression
 * evaluates to the context object itself.
 */
public class DBLBioReference extends DBLExpression {
    
    /**
     * Auxillary class to switch behavior; it is easier to debug and understand with
     * a strategy pattern delegating to a leaf node when finished recursing than to
     * write a (long) code block that does two different things.
     */
    public interface LeafStrategy {
    	/**
    	 * Method get 
    	 * @param b
    	 * @param currAttrName
    	 * @param attrPath Attribute path, discrete attributes delimited with a period. Caller MUST guarentee the value placed here refers to the same value of currAttrName as placed in the other parameter.
    	 * @return Object retrieved.
    	 */
    	public Object get(DataBean b, String currAttrName, String attrPath) throws EpiException;
    	
    	/**
    	 * Method get 
    	 * @param b
    	 * @param currAttrName
    	 * @param attrPath Attribute path, discrete attributes delimited with a period. Caller MUST guarentee the value placed here refers to the same value of currAttrName as placed in the other parameter.
    	 * @return Object retrieved.
    	 */
    	public Object get(Bio b, String currAttrName, String attrPath) throws EpiException;

    	/**
    	 * Method get 
    	 * @param b
    	 * @param currAttrName
    	 * @param attrPath Attribute path, discrete attributes delimited with a period. Caller MUST guarentee the value placed here refers to the same value of currAttrName as placed in the other parameter.
    	 * @return Object retrieved.
    	 */
    	public Object get(HelperBio b, String currAttrName, String attrPath) throws EpiException;
    }
    
    /**
     * Reads the current value of the named attribute and ignores attrPath. It holds no state, so
     * one instance can serve every evaluation.
     */
    public static class DefaultLeafStrategyImpl implements LeafStrategy {
    	public Object get(DataBean b, String currAttrName, String attrPath) throws EpiException {
    		return b.getValue(currAttrName);
    	}
    	
    	public Object get(Bio b, String currAttrName, String attrPath) throws EpiException {
    		return b.get(currAttrName);
    	}
    	
    	public Object get(HelperBio b, String currAttrName, String attrPath) throws EpiException {
    		return b.get(currAttrName);
    	}
    }
    
    /**
     * Shared stateless instance. It is also used for every non-terminal step of a DataBean path.
     */
    public static final LeafStrategy DefaultLeafStrategy = new DefaultLeafStrategyImpl();
    
    /**
     * Returns the same values as the default strategy and remembers the full dotted path of the
     * leaf it last read, so a caller can learn which path produced the value.
     */
    public static class PathLeafStrategyImpl extends DefaultLeafStrategyImpl {
    	private String path;
    	
    	public Object get(DataBean b, String currAttrName, String attrPath) throws EpiException {
    		Object value = super.get(b, currAttrName, attrPath);
    		
    		// The path is set only after the read succeeds, so a read that throws leaves the path
    		// of the previous call in place.
    		path = attrPath;
    		
    		return value;
    	}
    	
    	public Object get(Bio b, String currAttrName, String attrPath) throws EpiException {
    		Object value = super.get(b, currAttrName, attrPath);
    		
    		path = attrPath;
    		
    		return value;
    	}
    	
    	public Object get(HelperBio b, String currAttrName, String attrPath) throws EpiException {
    		Object value = super.get(b, currAttrName, attrPath);
    		
    		path = attrPath;
    		
    		return value;
    	}
    	
    	/**
    	 * Null until one of the get methods has returned.
    	 */
    	public String getPath() {
    		return path;
    	}
    }
    
    /**
     * Reads the value an attribute had before the current change instead of its present value. In
     * some event cases, values saved in the context override it.
     */
    public static class OldValueLeafStrategyImpl implements LeafStrategy {
    	private DBLContext context;
    	/**
    	 * Keyed by the full dotted attribute path, not by the single attribute name; may be null.
    	 */
    	private Map savedBioAttrs;
    	
    	public OldValueLeafStrategyImpl(DBLContext context, Map savedBioAttrs) {
    		this.context = context;
    		this.savedBioAttrs = savedBioAttrs;
    	}
    	
    	public Object get(Bio b, String currAttrName, String attrPath) throws EpiException {
    		Object v = null;
    		
    		Assert.assertCondition(b != null, "Leaf Bio should not be null");
    	
			// Event category 1 with code 4 prefers a saved value and falls back to the new value.
			// Category 1 with any other code uses the old value and ignores saved ones. Any other
			// category prefers a saved value and falls back to the old value.
			if (context.getEventCat() == 1) {				
				if (context.getEventCode() == 4) { // Saved attribute values take precedence over the bio's current value.
					if ((savedBioAttrs != null) && savedBioAttrs.containsKey(attrPath)) {
						v = savedBioAttrs.get(attrPath);
					} else {
						v = HasChanged.getNewVal(b, currAttrName);
					}
				}else {
					v = HasChanged.getOldVal(b, currAttrName);
				}
			} else if ((savedBioAttrs != null) && savedBioAttrs.containsKey(attrPath)) {
        		v = savedBioAttrs.get(attrPath);
        	} else {
        		v = HasChanged.getOldVal(b, currAttrName);
        	}			
    	
    		return v;
    	}

    	/**
    	 * Helper bios give no old value, so this leaf always evaluates to null.
    	 */
    	public Object get(HelperBio b, String currAttrName, String attrPath) throws EpiException {
    		return null;
    	}
    	
    	/**
    	 * The result depends on the runtime class of the bean. Query-by-example beans give null,
    	 * beans that are also a Bio give their old value, and any other class gives null after an
    	 * error is logged.
    	 */
    	public Object get(DataBean b, String currAttrName, String attrPath) throws EpiException {
    	    	
    		Assert.assertCondition(b != null, "Leaf BioBean should not be null");
    		
    		if (b instanceof QBEBioBean) { // A QBEBioBean has no old value.
    		    _log.debug("LOG_IBR_OLDVALUE_QBEBIOBEAN", "Leaf is a QBEBioBean.  Old value considered to be null.", 
	            		SuggestedCategory.DBL, new Object[]{});	        	
	        	return null;
    		} else if (b instanceof Bio) {
    			return HasChanged.getOldVal((Bio) b, currAttrName);
    		} else {
	    		// The exception is only built to be logged, not thrown, so evaluation goes on with
	    		// null.
	    		EpiException e = new EpiException("EXP_IBR_OLDVALUE_UNKNOWNBEANTYPE", "EpiExtension error: Unsupported Bean Type was checked by the Bio Attribute Old Value function.  Class name is {0}.  Returning null.", 
	    				new String[] {b.getClass().getName()});
	    		
		
	    		_log.error(e);
	    			            
	    		return null;
    		}
    	}
    }
    
	private static final String strBioRef = "bio-ref";
	/**
	 * XML attribute that carries the reference type name; serialize2XMLSub writes it and
	 * serializeFromXML reads it.
	 */
	private static final String strRefType = "dbl-expression-type";

	public static final String XMLType = strBioRef;

    /**
     * Message key for the exception thrown when the context holds no bio for the chosen reference
     * type.
     */
    public static final String XP_NO_SUCH_BIO = "EXP_IBR_BIOREF_NOSUCHBIO";

    /**
     * Id of the BioReference in metadata. It is looked up again on each evaluation and
     * serialization.
     */
    private final GUID _bioRefId;

    /**
	 * The context as passed to extensions at runtime may have several bios.  The reference
	 * type tells which of them this object resolves to.
	 */
	public static class IBRBioReferenceType {
		/**
		 * Registry from type name to instance, filled by the constructor. It must stay declared
		 * above the constants below: static fields initialise in textual order, so otherwise the
		 * constructor would find it still null.
		 */
		private static final Map LookupFromString = new HashMap<String, IBRBioReferenceType>();		
		private final String name;
		private final String label;
		private final int ordinal;
		
		public String getLabel() {
			return label;
		}
		
		/**
		 * Private, so the four constants below are the only instances.
		 */
		private IBRBioReferenceType(int ordinal, String name, String label) {
			this.ordinal = ordinal;
			this.name = name;
			this.label = label;
			
			// Two constants with the same name would make getInstance ambiguous, so class
			// initialisation fails instead.
			if (LookupFromString.containsKey(name)) {
				throw new IllegalArgumentException("Cannot have duplicates in this enumeration");
			}
			
			LookupFromString.put(name, this);
		}
		
		/**
		 * Returns null for an unknown name. For example, getInstance("TASK") gives null, since
		 * only full names such as "WF_TASK_BIO_REFERENCE" are registered.
		 */
		public static IBRBioReferenceType getInstance(String name) {
			return (IBRBioReferenceType) LookupFromString.get(name);
		}
		
		public boolean equals(Object other) {
			if (other == null) {
				return false;
			}
			
			if (!(other instanceof IBRBioReferenceType)) {
				return false;
			}
			
			// Compares by ordinal alone, matching hashCode.
			return ((IBRBioReferenceType) other).ordinal == this.ordinal;
		}
		
		public int hashCode() {
			return ordinal;
		}
		
		public String toString() {
			return name;
		}	
		
		public static final IBRBioReferenceType APP_BIO_REFERENCE = new IBRBioReferenceType(0, "BIO_REFERENCE", "Application Bio Reference");
		public static final IBRBioReferenceType WF_TASK_BIO_REFERENCE = new IBRBioReferenceType(1, "WF_TASK_BIO_REFERENCE", "Workflow Task Bio Reference");
		public static final IBRBioReferenceType WF_ACTIVITY_BIO_REFERENCE = new IBRBioReferenceType(2, "WF_ACTIVITY_BIO_REFERENCE", "Workflow Activity Bio Reference");
		public static final IBRBioReferenceType WF_PROCESS_BIO_REFERENCE = new IBRBioReferenceType(3, "WF_PROCESS_BIO_REFERENCE", "Workflow Process Bio Reference");
	}
    
    /**
     * Never null, because the constructor rejects null.
     */
    private IBRBioReferenceType referenceType;

	public GUID getBioReferenceID() {
		return this._bioRefId;
	}

    /**
     * A null type, for example from an unknown name in XML, makes construction throw
     * IllegalArgumentException.
     */
    public DBLBioReference(Metadata m, GUID id, String name, GUID bioRefId, IBRBioReferenceType referenceType) {
        super(m, id, name);
        _bioRefId = bioRefId;

		if (referenceType == null) {
			throw new IllegalArgumentException("Reference Type cannot be null");
		}
		
		this.referenceType = referenceType;
    }

	/**
	 * Method evaluate 
	 *
	 *  Evaluates with the old value leaf strategy when the context asks for old values,
	 *  otherwise with the default leaf strategy.
	 *  
	 * @param context
	 * @return Object
	 * @throws EpiException
	 */
	public Object evaluate(DBLContext context) throws EpiException {
		// A new old-value strategy is built on each call, so it carries this context's event codes
		// and saved attributes.
		if (context.alwaysUseOldValue()) {
			return evaluate(context, new OldValueLeafStrategyImpl(context, context.getSavedBioAttrs()));
		} else {		
			return evaluate(context, DefaultLeafStrategy);
		}
	}
	
	public Object evaluate(DBLContext context, LeafStrategy ils) throws EpiException {
		// The reference is resolved on every call rather than cached.
		BioReference bref = (BioReference) getMetadata().lookup(_bioRefId);
		
		if (bref == null) { // No bio reference to resolve.
			return null;
		}
		
		Bio contextBio = null;
		DataBean contextDataBean = null;
		HelperBio helperBio = null;
		
		// Four reference types resolve against different bios of the context:
		// APP_BIO_REFERENCE - the context bio, data bean or helper bio.
		// WF_TASK_BIO_REFERENCE - the workflow task bio.
		// WF_ACTIVITY_BIO_REFERENCE - the workflow activity bio.
		// WF_PROCESS_BIO_REFERENCE - the workflow process bio.
		// Any other type throws, as does a context that lacks the needed bio.
		if (referenceType == IBRBioReferenceType.APP_BIO_REFERENCE) {
			// The plain bio wins; the data bean is fetched only when there is no bio.
			contextBio = context.getBio();

			if (contextBio == null) {
				contextDataBean = context.getDataBean();
			}

			// This also runs when a bio was found, because contextDataBean is then still null. The
			// helper bio is fetched, but the dispatch below still prefers the bio. The effective
			// order is bio, then data bean, then helper bio.
			if (contextDataBean == null) {
				helperBio = context.getHelperBio();

			}
		} else if (referenceType == IBRBioReferenceType.WF_TASK_BIO_REFERENCE) {
			contextBio = context.getTaskBio();
		} else if (referenceType == IBRBioReferenceType.WF_ACTIVITY_BIO_REFERENCE) {
			contextBio = context.getActivityBio();
		} else if (referenceType == IBRBioReferenceType.WF_PROCESS_BIO_REFERENCE) {
			contextBio = context.getProcessBio();
		} else {
			throw new EpiException("EXP_IBR_BIOREF_NOSUCHBIOREFTYPE", "EpiExtension error: Unknown IBR Bio Reference Type: {9}.  An expression to represent a bio reference was evaluated with a DBLContext that was not constructed in a way to make available the proper bio from which to lookup the value of the reference. "
				+ "  Type of DBLBioReference: {0}.  BioReference path attributes: {1}.  Name of UI object or type of bio object that the extension, if any, is registered on: {2}.  Type of extension, if any, being run: {3}.  Name of the statement, if any, being run: {4}.  During check of predicate number: {5}.  Name of this DBL Bio Reference: {6}.  ID of this DBL Bio Reference: {7}.  ID of the statement, if any, being run: {8}.", 
					new String[] {referenceType.getLabel(), bref.toString(), context.getETOName(), context.getExtensionType(),
					context.getStatementName(), context.getPredNumAsString(), String.valueOf(getName()), String.valueOf(getID()), context.getStatementID(), String.valueOf(referenceType)});
		}
		
		// Reached when the chosen source yields nothing, for example a task reference evaluated
		// with a context that has no task bio.
		if ((contextBio == null) && (contextDataBean == null) && (helperBio == null)) {
			throw new EpiException(XP_NO_SUCH_BIO, "EpiExtension error: An expression to represent a bio reference was evaluated with a DBLContext that was not constructed in a way to make available the proper bio from which to lookup the value of the reference. "
					+ "  Type of DBLBioReference: {0}.  BioReference path attributes: {1}.  Name of UI object or type of bio object that the extension, if any, is registered on: {2}.  Type of extension, if any, being run: {3}.  Name of the statement, if any, being run: {4}.  During check of predicate number: {5}.  Name of this DBL Bio Reference: {6}.  ID of this DBL Bio Reference: {7}.  ID of the statement, if any, being run: {8}.", 
						new String[] {referenceType.getLabel(), bref.toString(), context.getETOName(), context.getExtensionType(),
						context.getStatementName(), context.getPredNumAsString(), String.valueOf(getName()), String.valueOf(getID()), 
						context.getStatementID()});
		}
		
		try {
			// A data bean is only set when no bio was found, so checking it first never hides a
			// bio.
			if (contextDataBean != null) {
				return evaluate(bref, contextDataBean, ils);
			} else if (contextBio != null) {
				return evaluate(bref, contextBio, ils);
			} else if (helperBio == null) {
				return null;
			} else {
				return evaluate(bref, helperBio, ils);				
			}
		} catch (EpiDataReadUninitializedException e) {
			return null; // Reading an uninitialized value evaluates to null.
		}
	}

    /**
     * Stores the type by name, for example "WF_PROCESS_BIO_REFERENCE". This is the same text that
     * getInstance and the XML form use.
     */
    public void insert() throws EpiException {
        insert ("dbl_expression", new String[] {"dbl_expression_id", "dbl_expression_name", "dbl_expression_type", "bio_reference_id"},
                                  new Object[] {getID(), getName(), referenceType.toString(), _bioRefId});
    }

    /**
     * Reads the path part into a new BioReference and the reference type from the strRefType
     * attribute. Both are registered with newMetadata, and the new expression id is returned.
     */
    public static GUID serializeFromXML(Element expr, Metadata oldMetadata, 
            String name, GUID id, Metadata newMetadata, XMLGUIDMapper m) {
        BioReference bioRef = BioReference.serializeFromXML(expr, oldMetadata, newMetadata);
        // Registered before the expression, so that the id evaluate and serialize2XMLSub look up
        // can be found in newMetadata.
        newMetadata.addBioReference(bioRef);
        DBLBioReference dblBioRef = new DBLBioReference(newMetadata, id, name, bioRef.getID(), IBRBioReferenceType.getInstance(expr.getAttribute(strRefType)));
        newMetadata.addDBLExpression(dblBioRef);
        return dblBioRef.getID();
    }

    public StringBuffer toString(DBLContext context, StringBuffer s, int indent) {
	    // Writes, for example, "bio-ref.WF_TASK_BIO_REFERENCE" before the base class output.
	    s.append(getXMLType() + "." + referenceType);
	    return super.toString(context, s, indent);
    }

    protected String getXMLType() {
        return XMLType;
    }

    /**
     * Inverse of serializeFromXML: the type goes into the strRefType attribute and the
     * BioReference writes the path itself. The reference id must still be present in metadata.
     */
    protected void serialize2XMLSub(Element node) {
        BioReference bref = (BioReference) getMetadata().lookup(_bioRefId);
        node.setAttribute(strRefType, referenceType.toString());
	    bref.serialize2XMLForDBL(node);
    }

    /**
     * Walks the path over Bio values. An empty path returns the start bio itself.
     */
    private Object evaluate(BioReference bioPath, Bio bio, LeafStrategy ils) throws EpiException {
        Iterator path = bioPath.getPath();
        Object current = bio;
        StringBuffer sb = new StringBuffer();
        while (path.hasNext()) {
            BioReferencePath refPath = (BioReferencePath) path.next();
            String refAttribute = refPath.getAttribute().getName();
            // Builds the dotted path so far. For the steps order, customer, name, the leaf sees
            // "order.customer.name", because a period follows each step that has a successor.
            sb.append(refAttribute);
            if (path.hasNext()) {
                sb.append(".");
            }
        	// A null intermediate value ends the walk with null rather than throwing.
        	if (current == null) {
        		return null;
        	} else if (!(path.hasNext())) {
        		// Only the last step uses the leaf strategy, so old-value lookups apply to the
        		// final attribute only.
        		current = ils.get((Bio) current, refAttribute, sb.toString());
        	} else {
        		current = ((Bio) current).get(refAttribute);
        	}
            // Collection steps are processed even on the last step, so a collection leaf is also
            // filtered, sorted and narrowed.
            if (refPath.getAttribute().getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE) { // collection attribute
		        BioSorting sortOrder = refPath.getSorting();
		        String queryString = refPath.getQuery();

		        BioCollection collection = (BioCollection) current;
		        if (queryString != null) {
			        Query query = new Query(collection.getBioTypeName(), queryString, null);
			        // The query filter runs before sorting, so sorting sees only the matching
			        // elements.
			        collection = collection.filter(query);
		        }
		        if (sortOrder != null) {
			        String sortName = sortOrder.getName();
			        // Sorting is done by filtering with the stored query for the named sort order.
			        Query q = MetaDataAccess.getInstance().getQueryForBioSorting(
				        collection.getBioTypeName(), sortName);
			        collection = collection.filter(q);
		        }
		        // Narrowing picks one element, the first or else the last. In a sorted collection
		        // of 3, that is index 0 or index 2.
		        if (refPath.shouldNarrowToBio()) {
			        int size = collection.size();
			        // An empty collection ends the whole walk with null, even if more steps
			        // follow.
			        if (size <= 0) {
				        return null;
			        } else if (refPath.isFirstInCollection()) {
				        current = collection.elementAt(0);
			        } else {
				        current = collection.elementAt(size - 1);
			        }
		        }
	        }
        }
        return current;
    }

	/**
	 * Same walk as the Bio variant, step for step, but reading through HelperBio.
	 */
	private Object evaluate(BioReference bioPath, HelperBio bio, LeafStrategy ils) throws EpiException {
		Iterator path = bioPath.getPath();
		Object current = bio;
		StringBuffer sb = new StringBuffer();
		while (path.hasNext()) {
			BioReferencePath refPath = (BioReferencePath) path.next();
			String refAttribute = refPath.getAttribute().getName();
			sb.append(refAttribute);
			if (path.hasNext()) {
				sb.append(".");
			}
			if (current == null) {
				return null;
			} else if (!(path.hasNext())) {
				current = ils.get((HelperBio) current, refAttribute, sb.toString());
			} else {
				current = ((HelperBio) current).get(refAttribute);
			}
			if (refPath.getAttribute().getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE) { // collection attribute
				BioSorting sortOrder = refPath.getSorting();
				String queryString = refPath.getQuery();

				BioCollection collection = (BioCollection) current;
				if (queryString != null) {
					Query query = new Query(collection.getBioTypeName(), queryString, null);
					collection = collection.filter(query);
				}
				if (sortOrder != null) {
					String sortName = sortOrder.getName();
					Query q = MetaDataAccess.getInstance().getQueryForBioSorting(
						collection.getBioTypeName(), sortName);
					collection = collection.filter(q);
				}
				if (refPath.shouldNarrowToBio()) {
					int size = collection.size();
					if (size <= 0) {
						return null;
					} else if (refPath.isFirstInCollection()) {
						current = collection.elementAt(0);
					} else {
						current = collection.elementAt(size - 1);
					}
				}
			}
		}
		return current;
	}

	/**
	 * Walks the path over DataBean values. Unlike the Bio walkers, a null or non-bean value before
	 * a step throws rather than giving null.
	 */
	private Object evaluate(BioReference bioPath, DataBean bio, LeafStrategy ils) throws EpiException {
		Iterator paths = bioPath.getPath();
		Object current = bio;
		StringBuffer sb = new StringBuffer();

		boolean first = true;
		while (paths.hasNext()) {
			BioReferencePath refPath = (BioReferencePath) paths.next();
			// Also checked on the first step. The message carries the path read so far, without a
			// trailing period.
			if (!(current instanceof DataBean)) {
				throw new EpiException("EXP_INVALID_BIO_REFERENCE",
					"A non-terminal node in a bio reference has to be a bio: {0}", new Object[] { sb.toString() });
			}
			if (!first) { //Every one but the first is preceeded by a period.
				sb.append(".");
			}
			first = false;
			// Non-terminal steps use the default strategy; only the final step gets the caller's
			// strategy.
			current = resolveBioPathToDataBean((DataBean) current, refPath, sb, paths.hasNext() ? DefaultLeafStrategy : ils);
		}
		return current;
	}

	/**
	 * Reads one step from a bean and applies its collection rules. sb is shared across steps and
	 * gains this attribute name, so on return it holds the path up to and including this step.
	 */
	private Object resolveBioPathToDataBean(DataBean currentObj, BioReferencePath refPath, StringBuffer sb,
		LeafStrategy ils) throws EpiException {
		Object current = currentObj;
		String refAttribute = refPath.getAttribute().getName();
		sb.append(refAttribute);
		int refAttributeType = refPath.getAttribute().getAttributeType();
		// Runtime bean errors are wrapped with the attribute and path, so callers only see
		// EpiException.
		try {
			current = ils.get((DataBean) current, refAttribute, sb.toString());
		} catch (DataBeanRuntimeException ex) {
			String[] args = { refAttribute, sb.toString() };
			throw new EpiException("EXP_CANNOT_RETRIEVE_ATTRIB",
				"There was an error while resolving the attribute {0} in the bio reference {1}", ex, args);
		}
		if (refAttributeType == BioAttributeTypes.BIOCOLLECTION_TYPE) { // collection attribute
			// Checked before the cast to BioCollectionBean, since a query-by-example bean is not
			// one.
			if (current instanceof QBEBioBean) {
				// QBE beans are returned as they are.
				return current;
			}
			BioCollectionBean collection = ((BioCollectionBean) current);
			BioSorting sortOrder = refPath.getSorting();
			String queryString = refPath.getQuery();
			if (queryString != null) {
				Query query = new Query(collection.getDataType(), queryString, null);
				try {
					// Unlike the Bio walker, filtering here goes through the bean's filterBean,
					// and failures are rethrown with the query and path.
					collection = collection.filterBean(query);
				} catch (EpiDataException ex) {
					String[] args = { queryString, refAttribute, sb.toString() };
					throw new EpiException("EXP_CANNOT_FILTER_COLLECTION",
						"There was an error while applying the filter {0} to the bio collection {1} in the bio reference {2}",
						ex, args);
				}
			}
			if (sortOrder != null) {
				try {
					// Sorting uses the bean's own sort by order name instead of a sort query.
					collection = collection.sort(sortOrder.getName());
				} catch (EpiDataException ex) {
					String[] args = { refAttribute, sb.toString(), sortOrder.getName() };
					throw new EpiException("EXP_CANNOT_SORT_COLLECTION",
						"There was an error while sorting the bio collection {0} in the bio reference {1} using the sort order {2}",
						ex, args);
				}
			}
			if (refPath.shouldNarrowToBio()) {
				// Elements are addressed by their index as a string, for example "0" for the first
				// and "4" for the last of five. An empty collection gives null here but does not
				// stop the walk, so a following step throws.
				int size = collection.getSize();
				if (size == 0) {
					current = null;
				} else if (refPath.isFirstInCollection()) {
					current = (DataBean) collection.getValue("0");
				} else {
					current = (DataBean) collection.getValue(Integer.toString(size - 1));
				}
			} else {
				// Without narrowing, the value is the filtered and sorted collection bean itself.
				current = collection;
			}
		} else if (refAttributeType == BioAttributeTypes.BIO_TYPE && current == null) {
			current = null;
		}
		return current;
	}    
}
