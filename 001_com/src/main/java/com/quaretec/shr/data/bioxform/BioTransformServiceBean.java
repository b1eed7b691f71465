/*
 * Copies values from a source Bio or HelperBio onto a target object according to transformation
 * maps held in metadata, and can also evaluate a map's first source path to step from one object
 * to another. Public entry points fetch a map by name or GUID through BioTransformHelper, and
 * map() dispatches to transform or traverse according to flags in the map's type mask.
 * transform(Object, map, uow) first finds or creates the target, then hands off to
 * performTransformation for Bio sources or to the private transform for HelperBio sources. Both of
 * these check direction, fire the map's before event, run setAttributeOnTarget for each selected
 * attribute map, resolve deferred collection elements in postTransformProcess and fire the after
 * event. setAttributeOnTarget walks each target path, recursing into transform or
 * performTransformation for child Bios, and keeps per-call state in a BioTransformContext that
 * every transformation, nested ones included, creates afresh.
 */
package com.quaretec.shr.data.bioxform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.util.BioTransformHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only the shared logger and the service context set by the container. All state for one
 * transformation lives in local variables and in a BioTransformContext built inside the call, so
 * one instance can serve successive calls without carrying anything over between them.
 */
public class BioTransformServiceBean implements EpnyServiceBean, BioTransformService {
	/**
	 * One logger for all instances. Each debug message below is wrapped in isDebugEnabled so that
	 * its argument arrays and target type lookups are not built when debug output is off.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(BioTransformServiceBean.class);
	private EpnyServiceContext _ctx;
	 


	 public BioTransformServiceBean() {
	 }

	 public void init() {
	 }

	 public void cleanup() {
	 }

	 /**
	  * Stores the context handed over by the service framework; nothing else in this class depends
	  * on the order of init, setServiceContext and cleanup.
	  */
	 public void setServiceContext(EpnyServiceContext ctx) {
	   _ctx=ctx;
	 }

	 /**
	  * Dispatches on the map's type mask. Flag 1 is tested first, so a mask that carries both
	  * flags 1 and 2 always transforms and never traverses. The transform branch casts from to
	  * Bio, so that branch needs a Bio source; the traverse branch accepts any object.
	  */
	 public Object map(Object from, String map_name) throws  EpiTransformException {
		 Object obj = null;

		 // A missing map is logged and then thrown as EXP_BIO_MAP_NOT_FOUND, with the requested
		 // name as the message argument.
		 BioXformMapIfc xformMap = BioTransformHelper.getMap(map_name);
		 if(xformMap == null) {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_name});
			_log.error(ete);
			throw ete;
		 }
		 
		 // A null type mask counts as 0. Neither flag test then succeeds, so the method falls
		 // through and returns null, with no exception and no change to any object.
		 int xformMaskAttr = 0;
		 if (xformMap.getXformTypeMaskedAttr() != null)
		 {
			xformMaskAttr = xformMap.getXformTypeMaskedAttr().intValue();
		 }
		 
		 if (Table.getAttribute(xformMaskAttr,1) == true){	 
			// Goes through transform(Bio, String), which looks the map up a second time by the
			// same name and passes a null UnitOfWork. The generic transform then takes the unit of
			// work from the source Bio.
			return transform((Bio)from,map_name); 			 			
		 } else if (Table.getAttribute(xformMaskAttr, 2) == true){			 
			 return traverse(from, map_name);
		 }
		 return obj;
	 }

	 /**
	  * Same dispatch as the name-based map(), except that the map is identified by GUID and the
	  * GUID appears in the not-found message.
	  */
	 public Object map(Object from, GUID map_id) throws  EpiTransformException {
		 Object obj = null;

		 BioXformMapIfc xformMap = BioTransformHelper.getMap(map_id);
		 if(xformMap == null) {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_id});
			_log.error(ete);
			throw ete;
		 }
		 
		 int xformMaskAttr = 0;
		 if (xformMap.getXformTypeMaskedAttr() != null)
		 {
			xformMaskAttr = xformMap.getXformTypeMaskedAttr().intValue();
		 }
		 
		 if (Table.getAttribute(xformMaskAttr,1) == true){	 
			return transform((Bio)from,map_id); 			 			
		 } else if (Table.getAttribute(xformMaskAttr, 2) == true){			 
			 return traverse(from, map_id);
		 }
		 return obj;
	 }

	 /**
	  * Looks up the map by name and delegates to transform(Object, map, uow). That method decides
	  * whether the target is newly created or found through key translation, and it uses the given
	  * unit of work for creation and lookups.
	  */
	 public Object transform(Bio from, String map_name, UnitOfWork uow) throws EpiTransformException {
		 Object obj = null;

		 BioXformMapIfc xformMap = BioTransformHelper.getMap(map_name);
		 if(xformMap != null) {
			 return transform(from, xformMap, uow);
		 } else {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_name});
			_log.error(ete);
			throw ete;
		 }
	 }

	 /**
	  * GUID variant of the lookup-and-delegate transform. A null uow is allowed for a Bio source,
	  * because the generic transform falls back to the source's own unit of work.
	  */
	 public Object transform(Bio from, GUID map_id, UnitOfWork uow) throws EpiTransformException {
		 Object obj = null;

		 BioXformMapIfc xformMap = BioTransformHelper.getMap(map_id);
		 if(xformMap != null) {
			 return transform(from, xformMap, uow);
		 } else {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_id});
			_log.error(ete);
			throw ete;
		 }
	 }

	 /**
	  * Passes an explicitly cast null UnitOfWork. The cast picks the (Object, BioXformMapIfc,
	  * UnitOfWork) overload, which then uses the unit of work of the source Bio.
	  */
	 public Object transform(Bio from, String map_name) throws EpiTransformException {
		 Object obj = null;

		 BioXformMapIfc xformMap = BioTransformHelper.getMap(map_name);
		 if(xformMap != null) {
			 return transform(from, xformMap, (UnitOfWork)null);
		 } else {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_name});
			_log.error(ete);
			throw ete;
		 }
	 }

	 /**
	  * GUID variant with a null UnitOfWork. The target is created or found by transform(Object,
	  * map, uow) rather than supplied by the caller.
	  */
	 public Object transform(Bio from, GUID map_id) throws EpiTransformException {
		 Object obj = null;

		 BioXformMapIfc xformMap = BioTransformHelper.getMap(map_id);
		 if(xformMap != null) {
			 return transform(from, xformMap, (UnitOfWork)null);
		 } else {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_id});
			_log.error(ete);
			throw ete;
		 }
	 }
	 
	 
	 /**
	  * Transforms onto a target object the caller supplies, so no target is created or
	  * key-translated here. The flag allowRetCancel is passed as false to both map events.
	  */
	 public Object transform(final Bio from, Object to,final String map_name) throws EpiTransformException {
		 	BioXformMapIfc map = BioTransformHelper.getMap(map_name);
		 	if(map != null)
		 	{
		 		return performTransformation(from,to, map,false, false);
		 	} else{
				EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_name});
				_log.error(ete);
				throw ete;
			 }
	}

		/**
		 * Same as the three-argument name variant, but the caller's allowRetCancel is forwarded to
		 * fireEventForMap for the before and after events. performTransformation returns null when
		 * either event reports code 1.
		 */
		public Object transform(final Bio from, Object to,String map_name, boolean allowRetCancel) throws EpiTransformException {
	
			 BioXformMapIfc map = BioTransformHelper.getMap(map_name);
			 	if(map != null)
			 	{
			 		return performTransformation(from,to, map,false, allowRetCancel);
			 	} else{
					EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_name});
					_log.error(ete);
					throw ete;
				 }
		}
	 
	 
	 /**
	  * Caller supplies the target and the map is found by GUID; allowRetCancel is fixed at false.
	  */
	 public Object transform(final Bio from, Object to, GUID map_id) throws EpiTransformException {
	 	BioXformMapIfc map = BioTransformHelper.getMap(map_id);
	 	if(map != null)
	 	{
	 		return performTransformation(from, to,map,false, false);
	 	} else{
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_id});
			_log.error(ete);
			throw ete;
		 }
	 } 
	
 
	 
	 /**
	  * GUID variant that forwards allowRetCancel; a return code of 1 from either map event makes
	  * the result null.
	  */
	 public Object transform(final Bio from, Object to,GUID map_id, boolean allowRetCancel) throws EpiTransformException {
		 	BioXformMapIfc map = BioTransformHelper.getMap(map_id);
		 	if(map != null)
		 	{
		 		return performTransformation(from, to,map,false, allowRetCancel);
		 	} else{
				EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_id});
				_log.error(ete);
				throw ete;
			 }
		 }

	 
	 /**
	  * Main pipeline for a Bio source: read the masks, check the source and target types against
	  * the map's direction, choose the direction, build a root key, fire the before event, apply
	  * each selected attribute map, resolve deferred elements, optionally link source and target,
	  * then fire the after event. It returns to, or null when either event returns code 1. The
	  * keyTranslated argument is not read here.
	  */
	 private Object performTransformation(final Bio from, Object to,BioXformMapIfc map,boolean keyTranslated,boolean allowRetCancel)throws EpiTransformException{
		//regular bio or helper bio as target at the end of this transformation
		 if (_log.isDebugEnabled()) {
			 // Debug-only lookup of the target type name. The target must be a HelperBio or a Bio,
			 // because anything else fails the cast.
			 String toBioType = null;
			 if(to instanceof HelperBio)
			 {
			   toBioType = ((HelperBio)to).getTypeName();
			 }
			 else
			 {
			   toBioType = ((Bio)to).getTypeName();
			 }
			 _log.debug("LOG_BIOXFORM_MAP_NAME", "Transformation begin using {0} from BIO type {1} to BIO type {2}", (long)0, new Object[]{map.getBioXformMapName(), from.getTypeName(), toBioType});
		 }
		 boolean isTargetHelperBio = false;	
		 String targetRefOrGUID = null;	
		 if (map == null) {
			 throw new EpiTransformException("EXP_BIO_XFORM_NULL_MAP", "Null map provided for transformation - most likely this is during recursive transformation");
		 }		
		 // The attribute maps are applied in the order of this list. A later attribute map that
		 // writes the same target attribute overwrites an earlier one.
		 List list = map.getBioXformAttrMapByBioXformMapId();
		 UnitOfWork uow = null;
		 // A fresh context for this call only. Nested transformations started from
		 // setAttributeOnTarget build their own context and run their own postTransformProcess, so
		 // their path keys and deferred elements never mix with this call's.
		 BioTransformContext btc = new BioTransformContext(); 

		 // Each mask defaults to 0 when the map leaves it null, which makes every flag test on it
		 // false.
		 int maskedAttr = 0;
		 int mapTypeAttr = 0;
		 int directionAttr = 0;
		 int linkAttr = 0;
		 if (map.getMaskedAttributes() != null)
		 {
			maskedAttr = map.getMaskedAttributes().intValue();
		 }
		 if (map.getLinkMaskedAttr() != null)
		 {
			 linkAttr = map.getLinkMaskedAttr().intValue();
		 }
		 if (map.getXformDirectionMaskedAttr() != null)
		 {
			directionAttr = map.getXformDirectionMaskedAttr().intValue();
		 }
		 if (map.getXformTypeMaskedAttr() != null)
		 {
			mapTypeAttr = map.getXformTypeMaskedAttr().intValue();
		 }
		 // Flag 2 of the map mask marks the target as a HelperBio. Later this decides which casts
		 // the direction checks use and whether setAttributeOnTarget calls HelperBio.set or
		 // Bio.set for plain values.
		 if (Table.getAttribute(maskedAttr, 2) == true)
		 {
			isTargetHelperBio = true;			 
		 }			 	
		 if (_log.isDebugEnabled()) {
			if (isTargetHelperBio == true)
			{
				_log.debug("LOG_BIOXFORM_TARGET_IS_HELPER_BIO", "Transformation map {0}: Target is Helper Bio", (long)0, new Object[]{map.getBioXformMapName()});
			}
			else
			{
				_log.debug("LOG_BIOXFORM_TARGET_IS_BIO", "Transformation map {0}: Target is regular Bio", (long)0, new Object[]{map.getBioXformMapName()});
			}
		 }
			// The unit of work comes from the target when it is a Bio; otherwise, as for a
			// HelperBio target, it comes from the source. setAttributeOnTarget uses it to create
			// child Bios and to run lookups.
			if (to instanceof Bio)				
			{
				uow = ((Bio)to).getUnitOfWork();			
			}
			else{
				uow = from.getUnitOfWork();
			}	
		 String srcBioClass = from.getTypeName();	
		 String mapSrcClass = map.getSourceBioClass().getBioClassName();			
		 String mapTrgClass = map.getTargetBioClass().getBioClassName();			
		 
		 // Type checks run only when direction flag 2 is clear. With flag 1 the source must have
		 // the map's source type and the target the map's target type; with flag 4 both must be
		 // reversed. Example: a map from A to B with flag 1, given a source of type B, throws
		 // EXP_BIO_XFORM_INVALID_MAP. With flag 4, a source of type B and a target of type A pass.
		 boolean biDirectional = Table.getAttribute(directionAttr, 2);
		 if (biDirectional == false)
		 {
			 if (isTargetHelperBio == true)
			 {
				 if((Table.getAttribute(directionAttr, 1) == true) && !(srcBioClass.equals(mapSrcClass) && (((HelperBio)to).getTypeName().equals(mapTrgClass)))) 
				 {													
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapSrcClass, mapTrgClass, srcBioClass} );							
				 }
				 if((Table.getAttribute(directionAttr, 4) == true) && !(srcBioClass.equals(mapTrgClass) && (((HelperBio)to).getTypeName().equals(mapSrcClass) ))) 
				 {													
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapTrgClass, mapSrcClass, srcBioClass} );							
				 }
			 } else
			 {
				 if((Table.getAttribute(directionAttr, 1) == true) && !(srcBioClass.equals(mapSrcClass) && (((Bio)to).getTypeName().equals(mapTrgClass)))) 
				 {						
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapSrcClass, mapTrgClass, srcBioClass} );												
				 }
				 if((Table.getAttribute(directionAttr, 4) == true) && !(srcBioClass.equals(mapTrgClass) && (((Bio)to).getTypeName().equals(mapSrcClass)))) 
				 {						
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapTrgClass, mapSrcClass, srcBioClass} );												
				 }
			 }
		 }
			
		 // The reverse direction is chosen only when the source type differs from the map's source
		 // type and equals its target type. For a map from A to A the source always matches the
		 // map's source type, so the map is always applied forward.
		 boolean sourceIsTarget = false;	
		 if ((srcBioClass.equals(mapSrcClass) == false) && (srcBioClass.equals(mapTrgClass) == true))	
		 {
			sourceIsTarget = true;
		 }	              		    			    
         // The root key for path keys is the target's existing Bio reference string or, when that
         // is missing or empty, a fresh GUID. For a non-Bio target it stays null, and Java string
         // concatenation later turns child keys into "null." followed by the attribute name.
         if (to instanceof Bio)
         {
	        String bioref = null;
	        try
	        {
	          // getBioRef may throw for a target that has no reference yet. Any exception is
	          // swallowed so that the target gets a generated key instead.
	          bioref = ((Bio)to).getBioRef().getBioRefString();	        	
	        }
	        catch(Exception ex){
	          // no reference yet, a new GUID is used below
	        }        
	        if ((bioref != null) && (!bioref.equals("")))
	        {
	        	targetRefOrGUID = bioref;
	        }
	        else
	        {
	    		targetRefOrGUID = GUID.getRandomGuidAsStringForInsert();
	        }           
         } 	
		 if (_log.isDebugEnabled()) {	
				if (sourceIsTarget == true)
				{
			          _log.debug("LOG_BIOXFORM_MAP_DIRECTION", "Transformation map {0}: Source {1} to Target {2}", (long)0, new Object[]{map.getBioXformMapName(), mapTrgClass, mapSrcClass});
				}
				else
				{
			          _log.debug("LOG_BIOXFORM_MAP_DIRECTION", "Transformation map {0}: Source {1} to Target {2}", (long)0, new Object[]{map.getBioXformMapName(), mapSrcClass, mapTrgClass});
				}
		 }
	      
		 // A map with no attribute maps is rejected before the before event fires, so extensions
		 // never see an empty map.
		 if (list.size() == 0) {
			throw new EpiTransformEmptyMapException("EXP_BIO_XFORM_EMPTY_ATTR_MAPS", "No Attributes mapped between source and target BIOs of map {0}", new Object[]{map.getBioXformMapName()});
		 }
		 
	      // Event code 0 is passed for the before event and 1 for the after event below. A return
	      // of 1 stops the transformation with a warning and a null result, before any attribute
	      // is copied.
	      int retCode = BioTransformHelper.fireEventForMap(map, 0, from, to, sourceIsTarget,allowRetCancel);
	 	  if(retCode == 1)
	      {
	    	  _log.warn("LOG_BIOXFORM_BEFOREXFORM_RETURNED_RETCANCEL", "One of the extensions tied to BeforeTransform event returned RET_CANCEL", (long)0);	
	    	    return null;
	      }
		  for (int i = 0; i < list.size(); i++) {
			 BioXformAttrMapIfc attrMap = (BioXformAttrMapIfc)list.get(i);				
       	     // Every attribute map must have both paths, even one that the mask test below would
       	     // skip for this direction.
       	     if ((attrMap.getSourceBioXformPath() == null) || (attrMap.getTargetBioXformPath() == null)){  							
    		    throw new EpiTransformException("EXP_BIO_XFORM_SRC_TRG_NULL", "Bio Transform map {0} has one or more attribute maps with an empty/null BIO Attribute for Source and/or Target",new Object[] {map.getBioXformMapName()});  				
    		 }  
             int attrMapMaskAttr = 0;
        	 if (attrMap.getMaskedAttributes() != null)
        	 {
        	     attrMapMaskAttr = attrMap.getMaskedAttributes().intValue();
        	 }
    		 // Decides whether this attribute map applies in the current direction. Flag 4 applies
    		 // it always. Otherwise flag 1 applies it only forward. Without flags 1 and 4, flag 2
    		 // limits it to the reverse direction, and with none of these flags it applies both
    		 // ways. Example: mask 0 in the forward direction gives false, false and then true, so
    		 // it is applied; mask 2 in the forward direction is skipped.
    		 if ((Table.getAttribute(attrMapMaskAttr, 4 ) == true) || 
        	     ((Table.getAttribute(attrMapMaskAttr, 1) == true) ? (sourceIsTarget == false) :
        	      ((Table.getAttribute(attrMapMaskAttr, 2) == false) || (sourceIsTarget == true)))){
    		 BioXformPathIfc srcPath = ((BioXformAttrMapIfc)list.get(i)).getSourceBioXformPath();
			 BioXformPathIfc trgPath = ((BioXformAttrMapIfc)list.get(i)).getTargetBioXformPath();
			 if (srcPath == null){
				 if (sourceIsTarget == true){							
					throw new EpiTransformException("EXP_BIO_XFORM_INVALID_TRG_ATTR_MAP", "Target paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );					
				}
				throw new EpiTransformException("EXP_BIO_XFORM_INVALID_SRC_ATTR_MAP", "Source paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );
			 }
			 if (trgPath == null){
				 if (sourceIsTarget == true){							
					throw new EpiTransformException("EXP_BIO_XFORM_INVALID_SRC_ATTR_MAP", "Source paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );
				}
				throw new EpiTransformException("EXP_BIO_XFORM_INVALID_TRG_ATTR_MAP", "Target paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );					
			 }			
			   // An extension bound to the attribute map may do the copying itself. When
			   // fireEventForAttrMap returns true, the default copy below is skipped for this
			   // attribute map only.
			   boolean isFired = BioTransformHelper.fireEventForAttrMap(attrMap, srcPath, trgPath, from, to, sourceIsTarget);
			   if(!isFired)
			   {
				   if (_log.isDebugEnabled()) {
					 if (sourceIsTarget)
					 {
					   _log.debug("LOG_BIOXFORM_REGULAR_ATTR_TRANSFORM", "Transformation map {0} - Attribute transformation from source {1} to target attribute {2}", (long)0, new Object[]{map.getBioXformMapName(), trgPath.getBioXformPathName(), srcPath.getBioXformPathName()});
					 }
					 else
					 {
					   _log.debug("LOG_BIOXFORM_REGULAR_ATTR_TRANSFORM", "Transformation map {0} - Attribute transformation from source {1} to target attribute {2}", (long)0, new Object[]{map.getBioXformMapName(), srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});
					 }
				   }
				   // In the reverse direction the roles of the paths swap: the map's target path
				   // is read from the source object and its source path is written on the target.
				   if (sourceIsTarget == true)
				   {
					   setAttributeOnTarget(attrMap, from, trgPath, to, srcPath, uow, isTargetHelperBio, targetRefOrGUID, btc);	
				   } else
				   {
					   setAttributeOnTarget(attrMap, from, srcPath, to, trgPath, uow, isTargetHelperBio, targetRefOrGUID, btc);	   
				   }
		   }
    	}
		 
		 }	
		
		// Runs after every attribute map, so each deferred collection element holds all the values
		// that the different attribute maps collected for it before it is matched by alternate
		// key.
		postTransformProcess(btc,uow);
		  
		try {
    	   // Linking happens only when flag 1 of the map mask is set, and only after the attribute
    	   // copy and post-processing. The link role is resolved through the metadata of the
    	   // application named by the system property application.name.
    	   if (Table.getAttribute(maskedAttr, 1) == true)
    	   {
    		   ManyToManyRelationshipRole linkRole = null;
	           if (map.getLinkRoleId() != null)
    		   {
    			  linkRole = (ManyToManyRelationshipRole)Metadata.getInstance(System.getProperty("application.name")).
				                                   lookup(map.getLinkRoleId());
    		   }
    	      // Each link flag acts on its own and several may be combined: 1 sets the link
    	      // attribute on the source to the target, 2 sets it on the target to the source, 4
    	      // adds the target to the source's collection and 8 adds the source to the target's
    	      // collection. Flags 2, 4 and 8 cast the target to Bio.
    	      if (Table.getAttribute(linkAttr, 1) == true)
    	      {
    	    	  from.set(map.getLinkBioAttribute().getBioAttributeName(), to);  
    	      }
    	      if (Table.getAttribute(linkAttr, 2) == true)
    	      {
    	    	  ((Bio)to).set(map.getLinkBioAttribute().getBioAttributeName(), from);  
    	      }
    	      if (Table.getAttribute(linkAttr, 4) == true)
    	      {
    	    	  // When the map names a many-to-many role, its name is passed so the collection
    	    	  // add goes through that role. Otherwise the two-argument add is used.
    	    	  if (linkRole != null)
    	    	  {
    	    	    from.addToBioCollection(map.getLinkBioAttribute().getBioAttributeName(), (Bio)to,linkRole.getName()) ;
    	    	  }
    	    	  else
    	    	  {
      	    	    from.addToBioCollection(map.getLinkBioAttribute().getBioAttributeName(), (Bio)to) ;
     	    	   }
    	      }
    	      if (Table.getAttribute(linkAttr, 8) == true)
    	      {
     	    	  if (linkRole != null)
    	    	  {
     	    		 ((Bio)to).addToBioCollection(map.getLinkBioAttribute().getBioAttributeName(), from,linkRole.getName()) ;
       	    	  }
     	    	  else
     	    	  {
      	    	    ((Bio)to).addToBioCollection(map.getLinkBioAttribute().getBioAttributeName(), from) ;
    	    	  }
    	      }
    	   }
	     } catch (EpiDataException ede) {				
				// A failure from the data layer during linking is logged and rethrown as
				// EXP_BIO_XFORM_LINK_FAILURE, keeping the original exception as the cause.
				EpiTransformException ete = new EpiTransformException("EXP_BIO_XFORM_LINK_FAILURE", "Unable to link transformed BIO using map {2} between BIO types {0} and {1}", (long)0, ede, new Object[]{from.getTypeName(), ((Bio)to).getTypeName(), map.getBioXformMapName()});
				_log.error(ete);
				throw ete;
			 }
      	  // The after event runs with the target already filled in and linked. When it returns 1
      	  // the caller receives null, but the changes already made to the objects stay in place.
      	  retCode = BioTransformHelper.fireEventForMap(map, 1, from, to, sourceIsTarget,allowRetCancel);
    	  if(retCode == 1)
        {
      	  _log.warn("LOG_BIOXFORM_AFTERXFORM_RETURNED_RETCANCEL", "One of the extensions tied to AfterTransform event returned RET_CANCEL", (long)0);	
      	    return null;
        }
    	  if (_log.isDebugEnabled()) {
   		       _log.debug("LOG_BIOXFORM_END_MAP_NAME", "Transformation end for map {0}", (long)0, new Object[]{map.getBioXformMapName()});
    	  }	
         return to;
	 }
	 /**
	  * Counterpart of performTransformation for a HelperBio source. Because the unit of work is
	  * not taken from either object here, the caller must supply it. The return codes of both map
	  * events are ignored, allowRetCancel is always false, and this variant has no linking step.
	  * The steps in between match performTransformation.
	  */
	 private Object transform(HelperBio from, Object to, BioXformMapIfc map, UnitOfWork uow,boolean keyTranslated)throws EpiTransformException{
		//regular bio or helper bio as target at the end of this transformation
		 if (_log.isDebugEnabled()) {
			 String toBioType = null;
			 if(to instanceof HelperBio)
			 {
			   toBioType = ((HelperBio)to).getTypeName();
			 }
			 else
			 {
			   toBioType = ((Bio)to).getTypeName();
			 }
			 _log.debug("LOG_BIOXFORM_MAP_NAME", "Transformation begin using {0} from BIO type {1} to BIO type {2}", (long)0, new Object[]{map.getBioXformMapName(), from.getTypeName(), toBioType});
		 }
		 boolean isTargetHelperBio = false;	
		 String targetRefOrGUID = null;	
		 // The same null-map check as in performTransformation, reached only after the debug block
		 // above has already read the map's name.
		 if (map == null) {
			 throw new EpiTransformException("EXP_BIO_XFORM_NULL_MAP", "Null map provided for transformation - most likely this is during recursive transformation");
		 }		
		 List list = map.getBioXformAttrMapByBioXformMapId();
		 BioTransformContext btc = new BioTransformContext(); 

		 int maskedAttr = 0;
		 int mapTypeAttr = 0;
		 int directionAttr = 0;
		 int linkAttr = 0;
		 if (map.getMaskedAttributes() != null)
		 {
			maskedAttr = map.getMaskedAttributes().intValue();
		 }
		 if (map.getLinkMaskedAttr() != null)
		 {
			 linkAttr = map.getLinkMaskedAttr().intValue();
		 }
		 if (map.getXformDirectionMaskedAttr() != null)
		 {
			directionAttr = map.getXformDirectionMaskedAttr().intValue();
		 }
		 if (map.getXformTypeMaskedAttr() != null)
		 {
			mapTypeAttr = map.getXformTypeMaskedAttr().intValue();
		 }
		 if (Table.getAttribute(maskedAttr, 2) == true)
		 {
			isTargetHelperBio = true;			 
		 }			 	
		 if (_log.isDebugEnabled()) {
			if (isTargetHelperBio == true)
			{
				_log.debug("LOG_BIOXFORM_TARGET_IS_HELPER_BIO", "Transformation map {0}: Target is Helper Bio", (long)0, new Object[]{map.getBioXformMapName()});
			}
			else
			{
				_log.debug("LOG_BIOXFORM_TARGET_IS_BIO", "Transformation map {0}: Target is regular Bio", (long)0, new Object[]{map.getBioXformMapName()});
			}
		 }
		 // A HelperBio source offers no unit of work to fall back on, so a missing one is rejected
		 // before any type check or event.
		 if(uow == null)
		 {
		   throw new EpiTransformException("EXP_BIO_XFORM_MISSING_UOW", "Unit Of Work not provided for target existence check", new Object[0]);
		 }
		 
		 String srcBioClass = from.getTypeName();	
		 String mapSrcClass = map.getSourceBioClass().getBioClassName();			
		 String mapTrgClass = map.getTargetBioClass().getBioClassName();			
		 
		 // The direction checks are the same as in performTransformation. With the direction flag
		 // 2 set, any source and target types are accepted.
		 boolean biDirectional = Table.getAttribute(directionAttr, 2);
		 if (biDirectional == false)
		 {
			 if (isTargetHelperBio == true)
			 {
				 if((Table.getAttribute(directionAttr, 1) == true) && !(srcBioClass.equals(mapSrcClass) && (((HelperBio)to).getTypeName().equals(mapTrgClass)))) 
				 {													
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapSrcClass, mapTrgClass, srcBioClass} );							
				 }
				 if((Table.getAttribute(directionAttr, 4) == true) && !(srcBioClass.equals(mapTrgClass) && (((HelperBio)to).getTypeName().equals(mapSrcClass) ))) 
				 {													
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapTrgClass, mapSrcClass, srcBioClass} );							
				 }
			 } else
			 {
				 if((Table.getAttribute(directionAttr, 1) == true) && !(srcBioClass.equals(mapSrcClass) && (((Bio)to).getTypeName().equals(mapTrgClass)))) 
				 {						
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapSrcClass, mapTrgClass, srcBioClass} );												
				 }
				 if((Table.getAttribute(directionAttr, 4) == true) && !(srcBioClass.equals(mapTrgClass) && (((Bio)to).getTypeName().equals(mapSrcClass)))) 
				 {						
					 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapTrgClass, mapSrcClass, srcBioClass} );												
				 }
			 }
		 }
			
		 // The direction is again chosen from the source type alone. A source matching neither of
		 // the map's types keeps the forward direction if the direction checks were skipped.
		 boolean sourceIsTarget = false;	
		 if ((srcBioClass.equals(mapSrcClass) == false) && (srcBioClass.equals(mapTrgClass) == true))	
		 {
			sourceIsTarget = true;
		 }	              		    			    
         if (to instanceof Bio)
         {
	        String bioref = null;
	        try
	        {
	          bioref = ((Bio)to).getBioRef().getBioRefString();	        	
	        }
	        catch(Exception ex){
	          // no reference yet, a new GUID is used below
	        }        
	        if ((bioref != null) && (!bioref.equals("")))
	        {
	        	targetRefOrGUID = bioref;
	        }
	        else
	        {
	    		targetRefOrGUID = GUID.getRandomGuidAsStringForInsert();
	        }           
         } 	
		 if (_log.isDebugEnabled()) {	
				if (sourceIsTarget == true)
				{
			          _log.debug("LOG_BIOXFORM_MAP_DIRECTION", "Transformation map {0}: Source {1} to Target {2}", (long)0, new Object[]{map.getBioXformMapName(), mapTrgClass, mapSrcClass});
				}
				else
				{
			          _log.debug("LOG_BIOXFORM_MAP_DIRECTION", "Transformation map {0}: Source {1} to Target {2}", (long)0, new Object[]{map.getBioXformMapName(), mapSrcClass, mapTrgClass});
				}
		 }
	      
		 if (list.size() == 0) {
			throw new EpiTransformEmptyMapException("EXP_BIO_XFORM_EMPTY_ATTR_MAPS", "No Attributes mapped between source and target BIOs of map {0}", new Object[]{map.getBioXformMapName()});
		 }
	    	
	      // Unlike in performTransformation, a cancel code from the before event does not stop
	      // this variant.
	      BioTransformHelper.fireEventForMap(map, 0, from, to, sourceIsTarget,false);
	        	 
	        // Same selection and copy loop as in performTransformation, including the mask test on
	        // each attribute map and the swap of paths in the reverse direction.
	        for (int i = 0; i < list.size(); i++) {
			 BioXformAttrMapIfc attrMap = (BioXformAttrMapIfc)list.get(i);				
       	     if ((attrMap.getSourceBioXformPath() == null) || (attrMap.getTargetBioXformPath() == null)){  							
    		    throw new EpiTransformException("EXP_BIO_XFORM_SRC_TRG_NULL", "Bio Transform map {0} has one or more attribute maps with an empty/null BIO Attribute for Source and/or Target",new Object[] {map.getBioXformMapName()});  				
    		 }  
             int attrMapMaskAttr = 0;
        	 if (attrMap.getMaskedAttributes() != null)
        	 {
        	     attrMapMaskAttr = attrMap.getMaskedAttributes().intValue();
        	 }
    		 if ((Table.getAttribute(attrMapMaskAttr, 4 ) == true) || 
        	     ((Table.getAttribute(attrMapMaskAttr, 1) == true) ? (sourceIsTarget == false) :
        	      ((Table.getAttribute(attrMapMaskAttr, 2) == false) || (sourceIsTarget == true)))){
    		 BioXformPathIfc srcPath = ((BioXformAttrMapIfc)list.get(i)).getSourceBioXformPath();
			 BioXformPathIfc trgPath = ((BioXformAttrMapIfc)list.get(i)).getTargetBioXformPath();
			 if (srcPath == null){
				 if (sourceIsTarget == true){							
					throw new EpiTransformException("EXP_BIO_XFORM_INVALID_TRG_ATTR_MAP", "Target paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );					
				}
				throw new EpiTransformException("EXP_BIO_XFORM_INVALID_SRC_ATTR_MAP", "Source paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );
			 }
			 if (trgPath == null){
				 if (sourceIsTarget == true){							
					throw new EpiTransformException("EXP_BIO_XFORM_INVALID_SRC_ATTR_MAP", "Source paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );
				}
				throw new EpiTransformException("EXP_BIO_XFORM_INVALID_TRG_ATTR_MAP", "Target paths undefined for attributes on transformation map {0} ",(long)0,new Object[] {map.getBioXformMapName()} );					
			 }			
			   boolean isFired = BioTransformHelper.fireEventForAttrMap(attrMap, srcPath, trgPath, from, to, sourceIsTarget);
			   if(!isFired)
			   {
				   if (_log.isDebugEnabled()) {
					 if (sourceIsTarget)
					 {
					   _log.debug("LOG_BIOXFORM_REGULAR_ATTR_TRANSFORM", "Transformation map {0} - Attribute transformation from source {1} to target attribute {2}", (long)0, new Object[]{map.getBioXformMapName(), trgPath.getBioXformPathName(), srcPath.getBioXformPathName()});
					 }
					 else
					 {
					   _log.debug("LOG_BIOXFORM_REGULAR_ATTR_TRANSFORM", "Transformation map {0} - Attribute transformation from source {1} to target attribute {2}", (long)0, new Object[]{map.getBioXformMapName(), srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});
					 }
				   }
				   if (sourceIsTarget == true)
				   {
					   setAttributeOnTarget(attrMap, from, trgPath, to, srcPath, uow, isTargetHelperBio, targetRefOrGUID, btc);	
				   } else
				   {
					   setAttributeOnTarget(attrMap, from, srcPath, to, trgPath, uow, isTargetHelperBio, targetRefOrGUID, btc);	   
				   }
			   }
		   }
    	}
		
		// Deferred collection elements gathered while copying from the HelperBio source are
		// resolved here with the caller's unit of work.
		postTransformProcess(btc,uow);
		  
	      BioTransformHelper.fireEventForMap(map, 1, from, to, sourceIsTarget,false);
    	  if (_log.isDebugEnabled()) {
   		       _log.debug("LOG_BIOXFORM_END_MAP_NAME", "Transformation end for map {0}", (long)0, new Object[]{map.getBioXformMapName()});
    	  }	
         return to;
	 }
/**
 * Finds or creates the target and then runs the transformation. The unit of work defaults to that
 * of a Bio source and is mandatory for a HelperBio source. Map flag 2 creates a new HelperBio
 * target for query by example, flag 1 creates a new Bio, and otherwise
 * BioTransformHelper.keyTranslate looks for an existing target and a new one is created only when
 * it finds none.
 */
public Object transform(Object from, BioXformMapIfc map, UnitOfWork uow) throws EpiTransformException {
	//regular bio or helper bio as target at the end of this transformation
	 boolean isTargetHelperBio = false;	
	 boolean keyTranslated = false;
	 Object targetBio = null;
	 if (map == null) {
		 throw new EpiTransformException("EXP_BIO_XFORM_NULL_MAP", "Null map provided for transformation - most likely this is during recursive transformation");
	 }		
	 List list = map.getBioXformAttrMapByBioXformMapId();
	 int maskedAttr = 0;
	 int mapTypeAttr = 0;
	 int directionAttr = 0;
	 int linkAttr = 0;
	 if (map.getMaskedAttributes() != null)
	 {
		maskedAttr = map.getMaskedAttributes().intValue();
	 }
	 if (map.getLinkMaskedAttr() != null)
	 {
		 linkAttr = map.getLinkMaskedAttr().intValue();
	 }
	 if (map.getXformDirectionMaskedAttr() != null)
	 {
		directionAttr = map.getXformDirectionMaskedAttr().intValue();
	 }
	 if (map.getXformTypeMaskedAttr() != null)
	 {
		mapTypeAttr = map.getXformTypeMaskedAttr().intValue();
	 }		
	 // A caller may pass null only with a Bio source, whose own unit of work is then used for key
	 // translation, creation and lookups.
	 if (uow == null) {
		 if(from instanceof HelperBio)
		 {
		   throw new EpiTransformException("EXP_BIO_XFORM_MISSING_UOW", "Unit Of Work not provided for target existence check", new Object[0]);
		 }
		 else
		 {
		   uow = ((Bio)from).getUnitOfWork();
		 }
	 }
	 String srcBioClass = null;
     if(from instanceof HelperBio)
	 {
       srcBioClass = ((HelperBio)from).getTypeName();
	 }
	 else
	 {
       srcBioClass = ((Bio)from).getTypeName();
	 }
	 String mapSrcClass = map.getSourceBioClass().getBioClassName();			
	 String mapTrgClass = map.getTargetBioClass().getBioClassName();			
	 
	 // This check covers only direction flag 1 and only the source type, because the target does
	 // not exist yet. Flag 4 is not checked here; performTransformation or the HelperBio transform
	 // checks it again once the target exists.
	 boolean biDirectional = Table.getAttribute(directionAttr, 2);
	 if (biDirectional == false)
	 {
		 if((Table.getAttribute(directionAttr, 1) == true) && !(srcBioClass.equals(mapSrcClass)))
		 {					
			 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_MAP", "The map {0} is defined from Source type {1} to Target type {2} and given BIO type for transformation is {3}",new Object[] {map.getBioXformMapName(), mapSrcClass, mapTrgClass, srcBioClass} );												
		 }
	 }
		
	 boolean sourceIsTarget = false;	
	 boolean createNewBio = false;
	 if ((srcBioClass.equals(mapSrcClass) == false) && (srcBioClass.equals(mapTrgClass) == true))	
	 {
		sourceIsTarget = true;
	 }	              		 
     // Flag 2 sets both a HelperBio target and creation. Flag 1 alone forces creation of a regular
     // Bio without trying key translation.
     if (Table.getAttribute(maskedAttr,2) == true)
	 {
	    isTargetHelperBio = true;			 
	    createNewBio = true;
	 }			 	
     //now find target Bio/HelperBio to map
	 if (Table.getAttribute(maskedAttr,1) == true)
	 {
	    createNewBio = true;
	 }
	 else
	 {
		if(isTargetHelperBio == false)//helper bio targets are never key translated
		{
			if(from instanceof HelperBio)
			{
				targetBio = BioTransformHelper.keyTranslate((HelperBio)from,map,uow);
			}
			else
			{
				targetBio = BioTransformHelper.keyTranslate((Bio)from,map,uow);
			}
			if(targetBio == null)
			{
			  createNewBio = true;
			}
			// Set whenever key translation was attempted, including when it found nothing and a
			// new Bio is about to be created.
			keyTranslated = true;
		}		
	 }
	 
 	String pkAttrNames[]=null;
 	String createBioType = null;
 	if(createNewBio)
 	{
       try{
          // The created type is the map's source type when the source has the map's target type,
          // otherwise the map's target type. Example: for a map from A to B given a B source, a
          // new A is created. When both map types are equal, both branches create that same type.
          if (srcBioClass.equals(mapTrgClass)) {
              if(isTargetHelperBio)
          	  {
          		// A created HelperBio target is switched to query-by-example use, matching the
          		// HelperBio children that setAttributeOnTarget creates.
          		targetBio = uow.createHelperBio(mapSrcClass);
          		((HelperBio)targetBio).useForQBE();
          	  }
          	  else
          	  {
        		targetBio = uow.createBio(mapSrcClass);
          	  } 
              createBioType = mapSrcClass;
          } else {
        	  if(isTargetHelperBio)
        	  {
        		targetBio = uow.createHelperBio(mapTrgClass);
          		((HelperBio)targetBio).useForQBE();
        	  }
        	  else
        	  {
                targetBio = uow.createBio(mapTrgClass);
              }
        	  createBioType = mapTrgClass;
          }             
          
        }
        catch(EpiException  ede)
        {
		    // Any platform failure while creating the target is logged and rethrown as
		    // EXP_BIO_XFORM_CANNOT_CREATE_BIO, naming the intended type.
		    EpiTransformException ete = new EpiTransformException("EXP_BIO_XFORM_CANNOT_CREATE_BIO", "Unable to create Bio of type {0}", (long)0, ede, new Object[]{createBioType});
			_log.error(ete);
			throw ete;  
        }
        
 	}
 	
	// The source's runtime type picks the pipeline. If no creation flag applied and key
	// translation found a target, targetBio holds that existing object.
	if(from instanceof HelperBio)
	{
 	  return transform((HelperBio)from,targetBio,map,uow,keyTranslated);
	}
	else
	{
		return performTransformation((Bio)from,targetBio,map,keyTranslated,false);
	}	 
 }
	 /**
	  * Unlike the transform entry points, a missing map here yields null instead of an exception.
	  */
	 public Object search(Object from, String map_name) throws EpiTransformException {		 
         BioXformMapIfc map = BioTransformHelper.getMap(map_name);
		 	if(map != null)
		 	{
         return search(from,map);
		 	}
			return null;
	 }

	 public Object search(Object from, GUID map_id) throws EpiTransformException {
         BioXformMapIfc map = BioTransformHelper.getMap(map_id);
			 	if(map != null)
			 	{
	         return search(from,map);
			 	}
			return null;
	 }

	 public Object search(Object from, BioXformMapIfc map) throws EpiTransformException {		 
		Object obj = null;
		return null;
	 }

	 /**
	  * Null inputs return null without a lookup. The map must carry flag 2 in its type mask,
	  * otherwise EXP_BIO_XFORM_INVALID_TRAVERSAL_MAP is logged and thrown.
	  */
	 public Object traverse(Object from, String map_name) throws EpiTransformException {
		 Object obj = null;
		 
		 if(from == null || map_name == null)
		 {
		   return obj;
		 }
		 
		 BioXformMapIfc map = BioTransformHelper.getMap(map_name);
		 if(map == null) {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_name});
			_log.error(ete);
			throw ete;
		 }
		 int xformMaskAttribute = 0;
		 if (map.getXformTypeMaskedAttr() != null)
		 {
			xformMaskAttribute = map.getXformTypeMaskedAttr().intValue();
		 }
		 if(Table.getAttribute(xformMaskAttribute, 2) == false)
		 {
			 EpiTransformException ete = new EpiTransformException("EXP_BIO_XFORM_INVALID_TRAVERSAL_MAP","Invalid map {0} for path traversal", new Object[]{map_name});
				_log.error(ete);
				throw ete;
		 }
		
		return traverse(from, map); 
	 }

	 /**
	  * GUID variant of traverse with the same null handling and the same type mask check.
	  */
	 public Object traverse(Object from, GUID map_id) throws EpiTransformException {
		 Object obj = null;
		 
		 if(from == null || map_id == null)
		 {
		   return obj;
		 }
		 
		 BioXformMapIfc map = BioTransformHelper.getMap(map_id);
		 if(map == null) {
			EpiTransformException ete = new EpiTransformException("EXP_BIO_MAP_NOT_FOUND","Map not found with name/id {0}", (long)0, new Object[]{map_id});
			_log.error(ete);
			throw ete;
		 }	 
		 int xformMaskAttribute = 0;
		 if (map.getXformTypeMaskedAttr() != null)
		 {
			xformMaskAttribute = map.getXformTypeMaskedAttr().intValue();
		 }
		 if(Table.getAttribute(xformMaskAttribute, 2) == false)
		 {
			 EpiTransformException ete = new EpiTransformException("EXP_BIO_XFORM_INVALID_TRAVERSAL_MAP","Invalid map {0} for path traversal", new Object[]{map_id});
				_log.error(ete);
				throw ete;
		 }
		
		return traverse(from, map);
	 }

	 /**
	  * Returns the value reached by following the first attribute map's source path from the given
	  * object, or null when the map has no attribute maps or the path meets an uninitialized
	  * value. Other attribute maps and every target path are ignored.
	  */
	 public Object traverse(Object from, BioXformMapIfc xformMap) throws EpiTransformException {		 
		 /* we can assume that from is the start bio in this case */
		 Object obj = null;		 
		 List attrMaps = xformMap.getBioXformAttrMapByBioXformMapId();
		 String inputBioTypeName = null;
		 
		 if((from == null) || (xformMap == null))
		 {
			return obj;
		 }
		 if(attrMaps.size() != 0)
		 {		 
		   BioXformAttrMapIfc attrMap = (BioXformAttrMapIfc)attrMaps.get(0);   		   
		   /* only the source path of the first attribute map is evaluated */
		   try{
		     // Delegates the walk along the path elements to BioTransformHelper.evaluatePath. Only
		     // an uninitialized read is turned into null; any other exception from it propagates.
		     obj = BioTransformHelper.evaluatePath(from, attrMap.getSourceBioXformPath());
		   }
		   catch(EpiDataReadUninitializedException edrue)
		   {
			 /* return null if from bio is not having the path element */
			 return obj;
		   }
		 }
		 return obj;
	 }
	 
     /**
      * Copies one attribute map from the source to the target. It evaluates the source path, then
      * walks the target path element by element, reading, creating, looking up or filtering
      * intermediate Bios, and finally writes the value. A BIO last element recurses into another
      * transformation; a BIOCOLLECTION last element copies a whole collection. Collection elements
      * without a filter are gathered in btc for postTransformProcess. Errors reach the caller as
      * EpiTransformException.
      */
     private void setAttributeOnTarget(BioXformAttrMapIfc attrMap, Object fromBio,BioXformPathIfc srcPath,Object targetBio,BioXformPathIfc trgPath,UnitOfWork uow,boolean isTargetHelperBio, String targetRefOrGUID, BioTransformContext btc)throws EpiTransformException{
	  BioXformPathElementIfc lastTrgPathElement = BioTransformHelper.getLastPathElement(trgPath);
	       
	  if((_log.isDebugEnabled())  && (lastTrgPathElement == null))
	  {	
		_log.debug("LOG_BIOXFORM_SET_ATTR_TRG_IS_NULL", "Attribute Map: Source {0} to Target {1}: Last target path element is NULL. Attribute Mapping aborted.", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});    
	  }
	  // A target path without a last element copies nothing; only debug logging reports it.
	  if(lastTrgPathElement == null){
	     return; 	
	    }
	  Object srcValue = null;
	  try{
        // Reads the source value along the path. A null result continues by default, so null can
        // be written to the target, unless flag 8 of the attribute map mask is set, which skips
        // this attribute map.
        srcValue = BioTransformHelper.evaluatePath(fromBio, srcPath, null,true);
        if (srcValue == null)
        {
    	  int attrMapMaskAttr = 0;
       	  if (attrMap.getMaskedAttributes() != null)
       	  {
       	     attrMapMaskAttr = attrMap.getMaskedAttributes().intValue();
       	  }
          // Flag 8 means "skip when the source value is null", so the target keeps whatever value
          // it had.
          if (Table.getAttribute(attrMapMaskAttr, 8) == true){
		      if (_log.isDebugEnabled()) {
		         _log.debug("LOG_BIOXFORM_SOURCE_IS_NULL", "Attribute Map: Source {0} to Target {1}: Source attribute value is null and hence mapping is aborted", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});  
		       }  	
		      return;
           }
        }
		}
		catch(EpiDataReadUninitializedException edrue)
		{
		  /* an uninitialized source value cannot be used to look up a Bio on the target path */
		   if(BioTransformHelper.doesPathHaveBioLookup(trgPath))
		   {
			  throw new EpiTransformException("EXP_BIO_XFORM_SRC_VALUE_UNINITIALIZED", "Source {0} is uninitialized and cannot be used to lookup Bio that is part of target {1}", new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});  				
		   }
		   if(_log.isDebugEnabled()){
			      _log.debug("LOG_BIOXFORM_SOURCE_IS_UNINITIALIZED", "Attribute Map: Source {0} to Target {1}: Source attribute value is not initialized and hence mapping is aborted", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});  
		     }  		      
		   return;
		}
		if(_log.isDebugEnabled()){
		     _log.debug("LOG_BIOXFORM_ATTRMAP_SRC_VALUE", "Attribute Map: Source {0} to Target {1}: Source attribute value is {2}", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(), srcValue});    
		    }
        
		 // The last source element shows whether the source ends in a Bio, which selects the
		 // intermediate-element branch below, and which lookup domain the source value belongs to.
		 BioXformPathElementIfc lastSrcPathElement = BioTransformHelper.getLastPathElement(srcPath);
		
	    Object target = targetBio;     
	    String attrType = null;
	    String attrName = null;
	    String attrBioTypeName = null;
	    Object attrValue = null;
	    // Starts at the root key. It is extended as the walk passes BIO elements and replaced by a
	    // fresh GUID when a collection element is inserted, so it always names the object
	    // currently reached.
	    String currentParentGUID = targetRefOrGUID;
	    
	 try{		
	    int pathElementMaskAttr;
	    BioXformPathElementIfc pathElement = null;
//	  navigate through the target path
		 for(int elementIdx = 0,elementSize=trgPath.getBioXformPathElementByBioXformPathId().size(); elementIdx<elementSize; elementIdx++){
		 	pathElement = (BioXformPathElementIfc)trgPath.getBioXformPathElementByBioXformPathId().get(elementIdx);
		 	pathElementMaskAttr = 0;
		 	if (pathElement.getMaskedAttributes() != null)
		 	{
		 	  pathElementMaskAttr = pathElement.getMaskedAttributes().intValue();
		 	}
		 	
		 	// A path element whose attribute no longer exists in metadata stops the mapping with
		 	// EXP_BIO_XFORM_ATTR_MAP_ERROR.
		 	if (pathElement.getBioAttribute() == null)
		 	{
		 		throw new EpiTransformException("EXP_BIO_XFORM_ATTR_MAP_ERROR","Error in attribute map: One of attributes in path {0} does not exist on BIO anymore",(long)0,new Object[]{trgPath.getBioXformPathName()});
		 	}
		 	attrType = pathElement.getBioAttribute().getBioAttributeType();
		 	attrName = pathElement.getBioAttribute().getBioAttributeName();
		    try{
		 	   // The current target value is read for every intermediate element and for a BIO or
		 	   // BIOCOLLECTION last element, but not for a last plain attribute that is only
		 	   // written. Reads that are uninitialized or that hit an unsaved reference are
		 	   // ignored, so creation or lookup takes over below.
		 	   if(elementIdx!=elementSize-1 || 
		 	 	  attrType.equals("BIO")|| attrType.equals("BIOCOLLECTION")){
		 	 	 if(target instanceof Bio){
		 	     attrValue = ((Bio)target).get(attrName);
		 	 	 }else if(target instanceof HelperBio){
		 	 	  attrValue = ((HelperBio)target).get(attrName);
		 	 	 }else{
		 	 		attrValue = null;
		 	 	 }
	            if(_log.isDebugEnabled())
	            {
	               _log.debug("LOG_BIOXFORM_SETATTRONTARGET_RETRIEVEDTARGETATTRVALUE"
	             		        ,"Retrieved target attribute value (target,attrName,attrValue)({0},{1},{2})"
	            		        ,(long)0,target,attrName,attrValue);
	            }
	           }
		 	 }
		     catch(EpiDataReadUninitializedException edrueIgnore)
		 	 {
		 	   // target attribute not initialized yet
		 	 }
		 	 catch(EpiDataRefOnUnsavedBioException edroube)
		 	 {
		 	   // target attribute refers to an unsaved Bio
		 	 }
		      	
// Attribute Type is BIO    		
		 	if (attrType.equals("BIO")){
// condition to return if null source value			
				if(srcValue == null && elementIdx==elementSize-1) 
				{
					return;
				}
			
		 	  // The related class of the element is used to create or look up a child Bio of the
		 	  // right type when the path passes through it.
		 	  attrBioTypeName = pathElement.getBioAttribute().getDestinationBio().getBioClassName();
		 	  // Last element with a Bio source value: the child is produced by another
		 	  // transformation. Both attribute types come from metadata; the target's is searched
		 	  // up the superclass chain when its own type does not declare it. The map comes from
		 	  // the path element or, failing that, from the default map between the two related
		 	  // types.
		 	  if(srcValue instanceof Bio && elementIdx==elementSize-1){
		 		 BioType srcType = null;
		 		 if(fromBio instanceof HelperBio)
		 		 {
		 	       srcType = Metadata.getInstance(System.getProperty("application.name")).
		             getBioType(((HelperBio)fromBio).getTypeName());
		 		 }
		 		 else
		 		 {
		 	       srcType = Metadata.getInstance(System.getProperty("application.name")).
	                 		 getBioType(((Bio)fromBio).getTypeName());
		 		 }	
		 		  RelMappedAttributeType atSrc = ( RelMappedAttributeType) BioTransformHelper.getLastPathElementAttrType(srcType,srcPath);
		          BioType trgType = null;
		 		 if(target instanceof HelperBio)
		 		 {		 	       
		            trgType = Metadata.getInstance(System.getProperty("application.name")).
		            getBioType(((HelperBio)target).getTypeName());
		 		 }
		 		 else
		 		 {
		            trgType = Metadata.getInstance(System.getProperty("application.name")).
		             getBioType(((Bio)target).getTypeName());
		 		 }	
		          RelMappedAttributeType atTrg = ( RelMappedAttributeType)trgType.getAttributeType(attrName);
		          if(atTrg == null)
		          {
		        	for(BioType superClass = trgType.getSuperclass();superClass != null;superClass = superClass.getSuperclass())
		        	{
		              atTrg = ( RelMappedAttributeType)superClass.getAttributeType(attrName);
		              if(atTrg != null)break;
		        	}
		          }
		          BioXformMapIfc defMap = pathElement.getBioXformMap();
		          if(defMap == null)
		          {     
	                defMap = BioTransformHelper.getDefaultMap(atSrc.getTargetBioType().getName(),atTrg.getTargetBioType().getName());
		          }
		          /* when both sides cascade deletes, the source child is copied into the target
		           * using the transformation map associated with the attribute */ 
		          if(atSrc.getTargetBioType().getName().equals(atTrg.getTargetBioType().getName())){
                    if(atSrc.isCascadeDelete()== true && atTrg.isCascadeDelete()== true){
                        if(attrValue == null)
                        {
                    	  // With no current child on the target, the generic transform creates or
                    	  // key-translates one in this unit of work and copies into it.
                    	  attrValue = transform((Bio)srcValue,defMap,uow);//fully copy each source of same type as the target
                        }
                        else
                        {
                    	 // The existing child on the target is updated in place. This nested call
                    	 // builds its own context and runs its own post-processing and events.
                    	 Object obj = performTransformation((Bio)srcValue,attrValue,defMap,false,false);
                    	 attrValue = obj;
                        }
				   }else if((atSrc.isCascadeDelete()== false && atTrg.isCascadeDelete()== true) || 
						    (atSrc.isCascadeDelete()== true && atTrg.isCascadeDelete()== false)){
			     	 throw new EpiTransformException("EXP_BIO_XFORM_INVALID_CASCADE_DELETE_FLAGS",
					     "Source attribute {0} and target attribute {1} both should have Cascade deleted enabled/disabled",new Object[]{srcPath.getBioXformPathName(),trgPath.getBioXformPathName()});	
				   }else /*atSrc.isCascadeDelete()== false && atTrg.isCascadeDelete()== false*/ {	
                    	// neither side cascades deletes: the target refers to the source Bio itself
				    	   attrValue = srcValue;
                  }
				}else{
					if(attrValue == null)
					{
					  attrValue = transform((Bio)srcValue,defMap,uow);					   
					}
                    else
                    {
                      Object obj = performTransformation((Bio)srcValue,attrValue,defMap,false,false);
                 	  attrValue = obj;
                    }
				}
	              // A HelperBio target stores the child's Bio reference rather than the Bio
	              // object, as in the intermediate step below.
	              if(target instanceof HelperBio)
	              {
		            ((HelperBio)target).set(attrName, attrValue instanceof Bio?((Bio)attrValue).getBioRef():attrValue);
		          }
		          else
		          {
		        	((Bio)target).set(attrName,attrValue);
		          }            
	              target = attrValue;
		 	  }
		      // Intermediate BIO element, taken only when the source does not end in a Bio. Flag 2
		      // of the element mask makes it a lookup by the last target attribute; otherwise a
		      // missing child is created. The child is then set on the target, becomes the new
		      // target, and is registered in btc under a key derived from the path.
		      if(elementIdx!=elementSize-1
		         && lastSrcPathElement.getBioAttribute().getBioAttributeType().equals("BIO")==false){
		         if(Table.getAttribute(pathElementMaskAttr, 2) == true){//this is a look up             
		           // A lookup needs a value to query with, so a null source stops the mapping with
		           // EXP_BIO_XFORM_CANNOT_LOOKUP_BIO.
		           if(srcValue == null)
		           {
		             throw new EpiTransformException("EXP_BIO_XFORM_CANNOT_LOOKUP_BIO","Cannot lookup BIO on target {0} as the source {1} value is null",new Object[]{trgPath.getBioXformPathName(),srcPath.getBioXformPathName()});	
		            }
		        
                  	// The query filters on the last target attribute. Example: target path
                  	// customer.code with source value "X" queries the customer's class with code
                  	// "X"; one hit becomes the child, several hits throw
                  	// EXP_BIO_XFORM_LOOKUP_FAILURE, and none creates a new Bio.
                  	String trgAttrName = lastTrgPathElement.getBioAttribute().getBioAttributeName();    
                   	HelperBio lookupbio = uow.createHelperBio(attrBioTypeName);
	            	if(lookupbio == null){
	            		throw new EpiTransformException("EXP_BIO_XFORM_CANNOT_CREATE_HELPER_BIO","Unable to create helper bio for lookup processing source {0} to target {1]",new Object[]{srcPath.getBioXformPathName(),trgPath.getBioXformPathName()});
	            	}
	            	lookupbio.set(trgAttrName, srcValue);
	            	if(_log.isDebugEnabled()){
	            	  _log.debug("LOG_BIOXFORM_ATTRMAP_LOOKUP_TARGET_IN_PATH", "Attribute Map: Source {0} to Target {1}: Source attribute value {2} is used to lookup BIO of type {3} with filter attribute {4}", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(), srcValue,attrBioTypeName,trgAttrName});    
	            	}
 	                BioCollection lookupbc = uow.findByQuery(lookupbio.getQuery());
                    if (lookupbc.size() == 1){ 		 
	            	 attrValue = lookupbc.elementAt(0);
	            	}else if (lookupbc.size() > 1){
	            	 throw new EpiTransformException("EXP_BIO_XFORM_LOOKUP_FAILURE",
	            		"Multiple BIO(s) found of type {0} using attribute {1} with value {2} when only one is expected",new Object[]{attrBioTypeName,trgAttrName,srcValue});
	            	}else{
               	       if(_log.isDebugEnabled()){
                 	      _log.debug("LOG_BIOXFORM_ATTRMAP_LOOKUP_TARGET_CREATED", "Attribute Map: Source {0} to Target {1}: Source attribute value {2} is used to lookup BIO of type {3}  with filter attribute {4} - result BIO is created", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(), srcValue,attrBioTypeName,trgAttrName});    
                 	   }  
	            	 attrValue = uow.createBio(attrBioTypeName);
	            	}
		           }else if(attrValue == null){
		           	// A missing child under a HelperBio root is itself a query-by-example
		           	// HelperBio. Under a Bio root it is a new Bio from the target's own unit of
		           	// work, not from the uow parameter.
		           	if(targetBio instanceof HelperBio){
				   	 attrValue = uow.createHelperBio(attrBioTypeName);
   				   	((HelperBio)attrValue).useForQBE();
	             	}
                    else
                    {
		             if (_log.isDebugEnabled()) {
	                   _log.debug("LOG_BIOXFORM_SETATTRONTARGET_CREATENEWBIO",
				                    "Attribute value is null. Creating a new child BIO (bioClass, attributeName)({0},{1})",
				             		 (long)0,attrBioTypeName,attrName);
			         }
			         attrValue = ((Bio)target).getUnitOfWork().createBio(attrBioTypeName);
	               } 
		          } if(target instanceof HelperBio){
              	
			      ((HelperBio)target).set(attrName, attrValue instanceof Bio?((Bio)attrValue).getBioRef():attrValue);
		          }
		          else
		          {
		        	  if (_log.isDebugEnabled()) {
	                  _log.debug("LOG_BIOXFORM_SETATTRONTARGET_SETTARGETATTRVALUE",
				                    "Set target attribute value (target,attrName,attrValue)({0},{1},{2})",
				             		 (long)0,target,attrName,attrValue);
			         }
		        	((Bio)target).set(attrName,attrValue);
		          }            
	              target = attrValue;
				  // Each intermediate element the path passes through gets a key built from the
				  // previous key and attrName, recorded in btc as a child of the previous one. For
				  // a root key R and target path a.b.x, this records R -a-> R.a and R.a -b-> R.a.b,
				  // so attribute maps passing through the same element share its key. Deleted
				  // collections and deferred elements are keyed by these keys.
				  String parentGUID = currentParentGUID;	
				  currentParentGUID = parentGUID + "." + attrName;
				  btc.addParentToChild(parentGUID,attrName,currentParentGUID);
				  btc.addBioForGUID(currentParentGUID,attrValue);
			   }		                                                                                                                                     
		 	}
		 	// Collection element. At the last element the whole source collection is copied.
		 	// Before that, one element is selected: a filtered match, a newly inserted element, or
		 	// a deferred holder that postTransformProcess resolves by alternate key. A
		 	// delete-and-insert flag can clear the collection first.
		 	if(attrType.equals("BIOCOLLECTION")){
// Attribute Type is a Bio collection
			   if(srcValue == null && elementIdx==elementSize-1)
			   {
				return;
			   }
			   // Copying a whole collection casts the target to Bio, so it needs a regular Bio
			   // target. Only same-type pairs where both sides cascade deletes are copied; every
			   // other pair leaves the target collection untouched and ends the mapping.
			   if(srcValue instanceof BioCollection && 
				 (elementIdx==elementSize-1)){
			   BioType srcType = null;
	 		 if(fromBio instanceof HelperBio)
	 		 {
	 	       srcType = Metadata.getInstance(System.getProperty("application.name")).
	             getBioType(((HelperBio)fromBio).getTypeName());
	 		 }
	 		 else
	 		 {
	 	       srcType = Metadata.getInstance(System.getProperty("application.name")).
                 		 getBioType(((Bio)fromBio).getTypeName());
	 		 }	
	 		  RelMappedAttributeType atSrc = ( RelMappedAttributeType) BioTransformHelper.getLastPathElementAttrType(srcType,srcPath);
	          BioType trgType =  Metadata.getInstance(System.getProperty("application.name")).
	                      getBioType(((Bio)target).getTypeName());
	          RelMappedAttributeType atTrg = ( RelMappedAttributeType)trgType.getAttributeType(attrName);
	            
			if(atTrg == null)
			{
				for(BioType superClass = trgType.getSuperclass();superClass != null;superClass = superClass.getSuperclass()){
				 	  atTrg = ( RelMappedAttributeType)superClass.getAttributeType(attrName);
			          if(atTrg != null)break;	
				}
			}
			// mapping type 12 is many-to-many
			if(atTrg.getMappingType()==12 || atSrc.getMappingType()==12){
				throw new EpiTransformException("EXP_BIO_XFORM_M2M_NOT_SUPPORTED",
					"Mapping between source {0} and target{1} attributes of type M2M are not supported",
					new Object[]{srcPath.getBioXformPathName(),trgPath.getBioXformPathName()});
			}			
			if(atSrc.getTargetBioType().getName().equals(atTrg.getTargetBioType().getName()) && 
			   atTrg.isCascadeDelete()== true && atSrc.isCascadeDelete()== true){
                // Every existing target element is deleted first, so the copy replaces the
                // collection instead of merging into it.
                if(attrValue!=null)
                {
			     // getAttributes with "Bio" yields one row per element, with the element Bio at
			     // index 0 of each row.
			     Object trgObjs[] = ((BioCollection)attrValue).getAttributes(new String[]{"Bio"});
                 for(int i=0;i<trgObjs.length;i++)
                 {	
	                ((Bio)(((Object[])trgObjs[i])[0])).delete();
                 }
                }
			    Object srcObjs[] = ((BioCollection)srcValue).getAttributes(new String[]{"Bio"});
	            BioXformMapIfc defMap = pathElement.getBioXformMap();
	            if(defMap == null)
	            {     
                 defMap = BioTransformHelper.getDefaultMap(atSrc.getTargetBioType().getName(),atTrg.getTargetBioType().getName());
	            }
                // Each source element is transformed on its own, creating or key-translating a
                // target element, and the result is added to the target's collection.
                for(int i=0;i<srcObjs.length;i++)
                {	
	        	  Bio elementSrc = ((Bio)(((Object[])srcObjs[i])[0]));
				  ((Bio)target).addToBioCollection(attrName,(Bio)transform(elementSrc,defMap,uow));
                }
			   }
				return;
			 }
			 String collBioTypeName = pathElement.getBioAttribute().getDestinationBio().getBioClassName();
			 BioCollection bc = null;
			 boolean deleteAndInsert = false;
			 try{
			   // An uninitialized collection counts as absent. It is then not filtered, and an
			   // element is inserted only when filters are defined.
			   bc = ((Bio)target).getBioCollection(attrName);
			 }
			 catch(EpiDataReadUninitializedException edrue)
			 {
			   bc = null;
			 }
			 // Flag 1 of the element mask asks for delete and insert. btc records the parent key
			 // and attribute, so when several attribute maps pass through the same collection only
			 // the first clears it and the others do not delete elements inserted meanwhile.
			 if (Table.getAttribute(pathElementMaskAttr, 1 ) == true){  
					if(!btc.isCollectionDeleted(currentParentGUID,attrName))//delete collection only once before element insertions
					{					
					  btc.addDeletedCollection(currentParentGUID,attrName);	
                      if(bc != null)
                      {  
                        if(bc.size() != 0){  	
                          // Set only on the call that actually deleted elements; it makes this
                          // call insert a fresh element instead of filtering the collection it
                          // just cleared.
                          deleteAndInsert = true;			
			              Object[] objs = bc.getAttributes(new String[]{"Bio"});
					      for(int idx = 0; idx < objs.length; ++idx) {
						    ((Bio)((Object[])objs[idx])[0]).delete();
					      }
	                      if(_log.isDebugEnabled()){_log.debug("LOG_BIOXFORM_ATTRMAP_DEL_INS_COLL", "Attribute Map: Source {0} to Target {1}: Delete and Insert of BIO Collection elements enabled for attribute {2} in the target path", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(), attrName});  
                          }				
                        }
                      }
					}
			 }
			 
			 List filterElements = pathElement.getBioXformElementFilterByBioXformPathElementId();
			 boolean insert = false;
			 // With existing elements and filter definitions, a HelperBio of the element class is
			 // filled with the filter values and used to filter the collection. No match inserts
			 // an element, exactly one becomes the new target, and several raise
			 // EXP_BIO_XFORM_NON_UNIQUE_FILTER.
			 if(bc != null && bc.size() != 0 && deleteAndInsert == false){
				 if(filterElements.size() != 0)
				 {
				   HelperBio filterBio = null;			   				
                   filterBio = uow.createHelperBio(collBioTypeName);
                   for (int i = 0; i < filterElements.size();i++)
                   {
                	   BioXformElementFilterIfc filter = (BioXformElementFilterIfc)filterElements.get(i);
                	   if (filter.getBioAttribute() != null)
                	   {
                           // Each filter value is converted by attribute type. Date values must
                           // parse with the pattern "MM/dd/yyyy HH:mm:ss z". Other types take the
                           // stored string, or, when it is null, the lookup id for the filter's
                           // domain and code, both of which must then be set.
                           BioType bt = Metadata.getInstance().getBioType(collBioTypeName);        		   
                           AttributeType at = bt.getAttributeType(filter.getBioAttribute().getBioAttributeName());
                           Object filterAttrVal = null;
                           // attribute type 6 holds a calendar value
                           if( at.getAttributeType() == BioAttributeTypes.DATE_TYPE)
                           {
                    	      try
                    	      {
                        	  Date dt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z").parse(filter.getBioAttributeValue());
                        	  filterAttrVal = Calendar.getInstance();
                        	  ((Calendar)filterAttrVal).setTime(dt);
                        	  filterBio.set(filter.getBioAttribute().getBioAttributeName(),filterAttrVal);
                    	      }
                    	      catch(ParseException pe)
                    	      {
                      	        throw new EpiTransformException("EXP_BIO_XFORM_FILTER_CONVERSION_FAILED",
                    		    "Converting string {0} to Calendar object failed between source {1} and target {2}",(long)0,pe,
                    		    new Object[]{filter.getBioAttributeValue(),srcPath.getBioXformPathName(),trgPath.getBioXformPathName()});	                    	    	  
                    	      }
                           } else
                           {
                        	if(filter.getBioAttributeValue() != null)
                        	{
                        		filterBio.set(filter.getBioAttribute().getBioAttributeName(),filter.getBioAttributeValue());
                        	}
                        	else
                        	{                        		                        		
                        		if (filter.getLookupAttrDomainName() == null || filter.getLookupCodeString() == null)
                        		{
                        			throw new EpiTransformException("EXP_BIO_XFORM_INCOMPLETE_FILTER",
                        					                        "The filter has a NULL attribute value or has a NULL Code String or a NULL lookup attribute domain name: filter attribute name {0} for attribute map between source {1} and target {2}",
                        					                        (long)0,
                        					                        new Object[]{filter.getBioAttribute().getBioAttributeName(),srcPath.getBioXformPathName(),trgPath.getBioXformPathName()});	                                    	    	  
                        		}
                        		filterBio.set(filter.getBioAttribute().getBioAttributeName(),BioTransformHelper.getLookupID(filter.getLookupAttrDomainName(),filter.getLookupCodeString()));
                        	}
                            
                           }
                        }                        			
                   }

 				   
 				   if(_log.isDebugEnabled()){
 				    _log.debug("LOG_BIOXFORM_ATTRMAP_COLL_FILTER", "Attribute Map: Source {0} to Target {1}: Filter for collection attribute {2} on target is {3} ", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(), attrName,filterBio.getQuery().getQueryExpression()});    
 				   }
				   BioCollection filterbc = bc.filter(filterBio.getQuery());
				   /* if the filtered element was not found in the collection,
				      it has to be inserted into the collection */	    			    				   
                   if(filterbc.size() == 0)
                   {
                	   insert = true;
                   }
                   else
                      if(filterbc.size() != 1){
                       throw new EpiTransformException("EXP_BIO_XFORM_NON_UNIQUE_FILTER", "Filtered Collection returned more than one BIO for attribute {0} in path {1}",(long)0,new Object[]{attrName,trgPath.getBioXformPathName()});	                	   
                      }else{						
                       target = filterbc.elementAt(0);                    	                   
                      }                   				   
				   }
				 }else{//there is no element in this collection, only filter is to have been provided from definition
					// An empty or absent collection with filters defined always gets a new element
					// carrying the filter values, so later runs with the same filter find it.
					if(filterElements.size() != 0)
					{		
				      //create child element
    			      insert = true;
					}  
				 }
				 /*inserting a new element into collection as according to 
				   definition of path filter*/ 
			     if(insert)
			     {
				   if(_log.isDebugEnabled()){
			          _log.debug("LOG_BIOXFORM_ATTRMAP_COLL_ELE_NOT_FOUND", "Attribute Map: Source {0} to Target {1}: Filter element for collection attribute {2} not found - hence being created.", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(), attrName});  
			         }				
				   // Created as a regular Bio because it is added to the collection. Its filter
				   // values are converted the same way as in the filter query above.
				   attrValue = uow.createBio(collBioTypeName);//non helper bio because we are going to add it in collection
			   	   for(int i=0;i<filterElements.size();i++){
						BioXformElementFilterIfc filter = 
							(BioXformElementFilterIfc)filterElements.get(i);
                             BioType bt = Metadata.getInstance().getBioType(collBioTypeName);        		   
                             AttributeType at =  bt.getAttributeType(filter.getBioAttribute().getBioAttributeName());
                             Object filterAttrVal = null;
                             if( at.getAttributeType() == BioAttributeTypes.DATE_TYPE)
                             {
                     	      try
                     	      {
                         	  Date dt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z").parse(filter.getBioAttributeValue());
                         	  filterAttrVal = Calendar.getInstance();
                         	  ((Calendar)filterAttrVal).setTime(dt);
                         	  ((Bio)attrValue).set(filter.getBioAttribute().getBioAttributeName(),filterAttrVal);
                     	      }
                     	      catch(ParseException pe)
                     	      {
                       	        throw new EpiTransformException("EXP_BIO_XFORM_FILTER_CONVERSION_FAILED",
                     		    "Converting string {0} to Calendar object failed between source {1} and target {2}",(long)0,pe,
                     		    new Object[]{filter.getBioAttributeValue(),srcPath.getBioXformPathName(),trgPath.getBioXformPathName()});	                    	    	  
                     	      } 
                             }
                             else
                                {
                              	if(filter.getBioAttributeValue() != null)
                              	{
                    				((Bio)attrValue).set(filter.getBioAttribute().getBioAttributeName(),
                    			     filter.getBioAttributeValue());
                              	}
                              	else
                              	{
                                  ((Bio)attrValue).set(filter.getBioAttribute().getBioAttributeName(),
                			     BioTransformHelper.getLookupID(filter.getLookupAttrDomainName(),filter.getLookupCodeString()));
                              	}    					
                              }			 	   
			     }
         		 ((Bio)target).addToBioCollection(attrName,(Bio)attrValue);
		     	 target = attrValue;
				 String parentGUID = currentParentGUID;	
				 currentParentGUID = GUID.getRandomGuidAsStringForInsert();
				 btc.addParentToChild(parentGUID,attrName,currentParentGUID);
				 btc.addBioForGUID(currentParentGUID,(Bio)attrValue);
			   }
			   
			    // Without filters the element cannot be chosen now. A holder keyed by the parent
			    // key and attribute collects values from every attribute map that reaches this
			    // collection, and postTransformProcess matches it by the element's alternate key.
			    // A path element without an alternate key is rejected.
			    if(filterElements.size() == 0 )
			    { 
                  BioTransformContext.BioTransformDeferredBio btfd = btc.getDeferredBio(currentParentGUID,attrName);
                  if(btfd == null)
                  {
                    HashMap hm = new HashMap();
                    if(pathElement.getCollElementKeyId() == null)
                    {
                      throw new EpiTransformException("EXP_BIO_XFORM_MISSING_COLLECTION_ELEMENT_KEY","Collection attribute {0} needs to have either a Filter or an Alternate Key to filter the element between source {1} and target {2}",(long)0,new Object[]{pathElement.getBioAttribute().getBioAttributeName(),srcPath.getBioXformPathName(),trgPath.getBioXformPathName()});	
                    }
				    btfd = new BioTransformContext.BioTransformDeferredBio((Bio)target,attrName,collBioTypeName,hm,pathElement.getCollElementKeyId(),
                    null);
				    btc.addDeferredBio(currentParentGUID,attrName,btfd);
                  }
				  // From here the path's final value is stored on the holder through addAttribute,
				  // not set on a Bio.
				  target = btfd;
			    }
		 	}
		 }
		 // the last path element is a simple attribute: set its value on the target
		 Object lookupId = null; 
		 // Final plain attribute. A last target element of type BIO or BIOCOLLECTION reaching this
		 // point is rejected as an illegal source-to-target pairing.
		 if(attrType.equals("BIO")==false && attrType.equals("BIOCOLLECTION")==false){			 
		 	 if (lastTrgPathElement.getBioAttribute().getBioAttributeType().equals("BIO") ||
		 		 lastTrgPathElement.getBioAttribute().getBioAttributeType().equals("BIOCOLLECTION"))
		 	 {
		 		throw new EpiTransformException("EXP_BIO_XFORM_ILLEGAL_ATTR_MAP","Error in map: Source attribute {0} of type {1} mapped to target attribute {2} of type {3}",(long)0,new Object[]{lastSrcPathElement.getBioAttribute().getBioAttributeName(),lastSrcPathElement.getBioAttribute().getBioAttributeType(),lastTrgPathElement.getBioAttribute().getBioAttributeName(),lastTrgPathElement.getBioAttribute().getBioAttributeType()});			 	
		 	 	
		 	 }
			// When the target element has a lookup domain, the source value is turned into a
			// lookup id. With the same domain on the source element, the domain type from metadata
			// decides: GUID and INT values are looked up, STRING values are used as they are.
			// Otherwise the lookup is done against the target domain, and a domain failure only
			// skips this attribute map.
			if(pathElement.getLookupAttrDomainName() != null){
				 if(lastSrcPathElement.getLookupAttrDomainName()!= null && 					
					lastSrcPathElement.getLookupAttrDomainName().equals(pathElement.getLookupAttrDomainName())){					
						// The domain is resolved from the target attribute's domain id. A
						// non-lookup domain raises EXP_BIO_XFORM_NON_LKP_ATTR_DOMAIN.
						GUID adId = pathElement.getBioAttribute().getAttributeDomainId();
						AttributeDomain ad = Metadata.getInstance().lookupAttributeDomain(adId.getStringForInsert());
						LookupAttributeDomain lad = null;
						if(ad instanceof LookupAttributeDomain){
							lad = (LookupAttributeDomain)ad;
						}else{
							throw new EpiTransformException("EXP_BIO_XFORM_NON_LKP_ATTR_DOMAIN",
								"Attribute Domain {0} for attribute {1} in path {2} is not of type Lookup",(long)0,new Object[]{pathElement.getLookupAttrDomainName(),pathElement.getBioAttribute().getBioAttributeName(),trgPath.getBioXformPathName()});
						}
						// data types 0 and 1 need a lookup, data type 2 already holds the lookup id
						if(lad.getDataType() == LookupAttributeDomain.DATA_TYPE_GUID ||
				           lad.getDataType() == LookupAttributeDomain.DATA_TYPE_INT){
							if(srcValue == null)
							{
							  return;
							}
							lookupId = BioTransformHelper.getLookupID(pathElement.getLookupAttrDomainName(),srcValue);
						}
						if(lad.getDataType() == LookupAttributeDomain.DATA_TYPE_STRING){
							if(srcValue == null)
							{
							  return;
							}
								lookupId = srcValue;
						}
						
				 }else
		         {
					try{
					  if(srcValue == null)
					  {
					    return;
					  }
					  lookupId = BioTransformHelper.getLookupID(pathElement.getLookupAttrDomainName(),srcValue);
					}catch(EpiTransformLookupAttrDomainException etlae)
					{
						if(_log.isDebugEnabled()){
                              _log.debug(etlae);
                        } 
						return;
					}
			  }
		    }
		 	
			   // For a deferred holder the lookup id wins; the raw source value is stored only
			   // when the element has no lookup domain. When a domain exists but no id was
			   // produced, nothing is recorded.
			   if(target instanceof BioTransformContext.BioTransformDeferredBio){
			   	if(lookupId != null){
			   		((BioTransformContext.BioTransformDeferredBio)target).addAttribute(attrName,lookupId);
			   	    if(_log.isDebugEnabled()){
	                  _log.debug("LOG_BIOXFORM_ATTRMAP_TRG_VALUE", "Attribute Map: Source {0} to Target {1}: Target set to value of {2}", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(),lookupId});    
	                 }
			   		return;
			   	}
			   	if(pathElement.getLookupAttrDomainName()==null){
			   	  ((BioTransformContext.BioTransformDeferredBio)target).addAttribute(attrName,srcValue);
			   	  if(_log.isDebugEnabled()){
		                  _log.debug("LOG_BIOXFORM_ATTRMAP_TRG_VALUE", "Attribute Map: Source {0} to Target {1}: Target set to value of {2}", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(),srcValue});    
		              }
			   	  return;
			    }
			   } else {
			   	// The write uses the map-level HelperBio flag, not the runtime type of target;
			   	// this matches because intermediates under a HelperBio root are created as
			   	// HelperBios. The lookup id is preferred, and the raw value is written only for
			   	// elements without a lookup domain.
			   	if(lookupId != null){
			   		if(isTargetHelperBio)
			        {
			   			
          			  ((HelperBio)target).set(attrName,lookupId);
           		    }
			        else
			        {
			   		  ((Bio)target).set(attrName,lookupId);
           		    }
			   	  if(_log.isDebugEnabled()){
       		         _log.debug("LOG_BIOXFORM_ATTRMAP_TRG_VALUE", "Attribute Map: Source {0} to Target {1}: Target set to value of {2}", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(),lookupId});    
       		      }
				  return; 
			   	}
			   	if(pathElement.getLookupAttrDomainName()==null){
		          if(isTargetHelperBio)
		          {
			   	    ((HelperBio)target).set(attrName,srcValue);
		          }else
		          {
		        	((Bio)target).set(attrName,srcValue);
		          }
         		  if(_log.isDebugEnabled()){
  		            _log.debug("LOG_BIOXFORM_ATTRMAP_TRG_VALUE", "Attribute Map: Source {0} to Target {1}: Target set to value of {2}", (long)0, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName(),srcValue});    
  		          }
			   	  return;
			    }			   	
			   }				
		 }
			   return;
			  
			  
		  }catch(EpiDataException ede){					
				EpiTransformException ete = new EpiTransformException("EXP_BIO_XFORM_ERROR", "Error reported by BIO layer for mapping between source {0} and target {1}", (long)0, ede, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});
				_log.error(ete);
				throw ete;
		  }
		  catch(EpiException ee)
		  {
		        // Transform exceptions raised inside the walk, including from nested
		        // transformations, are logged and passed on unchanged. Other platform exceptions
		        // are wrapped as EXP_BIO_XFORM_UNKNOWN_ERROR.
		        if(ee instanceof EpiTransformException)
		        {
		          _log.error(ee);
		          throw (EpiTransformException)ee;
		        }
		    	EpiTransformException ete = new EpiTransformException("EXP_BIO_XFORM_UNKNOWN_ERROR", "Unknown error for mapping between source {0} and target {1}", (long)0, ee, new Object[]{srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});
				_log.error(ete);
				throw ete;
		  }
	}
	/**
	 * Resolves each deferred collection element. It builds a query from the element's alternate
	 * key values, filters the parent's collection, then reuses the single match or creates a new
	 * element when there is none, copies every collected value onto it and adds it to the
	 * collection. Example: key lineNo with collected values lineNo 3 and qty 5 finds the element
	 * with lineNo 3 and sets both values on it.
	 */
	private void postTransformProcess(BioTransformContext btc, UnitOfWork uow) throws EpiTransformException{
		
        if(_log.isDebugEnabled())_log.debug("LOG_BIOXFORM_BEGIN_POST_TRANSFORM_PROCESS", "Post transform process begin", (long)0, new Object[0]);

	  try{
		// The holders are grouped by parent key and then by collection attribute, matching how
		// setAttributeOnTarget registers them, so each parent and attribute pair is resolved once.
		HashMap hm = btc.getDeferredBios();
	    Iterator itr = hm.values().iterator();
        while(itr.hasNext())
        {
         HashMap attrs = (HashMap)itr.next();
	     Iterator bioItr = attrs.values().iterator();
         while(bioItr.hasNext())
         {
	      
           BioTransformContext.BioTransformDeferredBio defBio = (BioTransformContext.BioTransformDeferredBio)bioItr.next();
    	   String akAttrs[] = BioTransformHelper.getAlternateKeyAttributeNames(defBio.getAttrBioType(),defBio.getAltKeyName());
    	   // The alternate key is resolved by element type and key id; a null result raises
    	   // BIO_XFORM_INVALID_AK, which the handler below wraps in turn.
    	   if(akAttrs == null)
    	   {
    		 throw new EpiTransformException("BIO_XFORM_INVALID_AK","Invalid Alternate Key with ID {0} found during post processing",new Object[]{defBio.getAltKeyName()});
    	   }
	       // The query HelperBio comes from the uow argument. A key attribute that no attribute
	       // map supplied is set from a null map entry.
	       HelperBio hb = uow.createHelperBio(defBio.getAttrBioType());
	       for(int j=0;j<akAttrs.length;j++)
	    	 hb.set(akAttrs[j],defBio.getAttributes().get(akAttrs[j]));
	       BioCollection bc = defBio.getMainBio().getBioCollection(defBio.getMainBioAttrName()); //get the child collection
	       BioCollection filterbc = bc.filter(hb.getQuery());
	       Bio elementBio = null;
	       if(filterbc.size() == 0)
	       {
	    	 // A new element is created in the parent Bio's own unit of work, not the one passed
	    	 // in.
	    	 elementBio = defBio.getMainBio().getUnitOfWork().createBio(defBio.getAttrBioType());
	       }
	       else
	    	 if(filterbc.size() > 1){
	    	   throw new EpiTransformException("EXP_BIO_XFORM_NON_UNIQUE_LOOKUP",
	        	 "Filtered Collection returned more than one BIO for attribute {0}",(long)0,new Object[]{defBio.getMainBioAttrName()});	                	   
	    	 }else{ 
	    		 elementBio = filterbc.elementAt(0);
	    	 }	    	 			
	       for(Iterator iter = defBio.getAttributes().keySet().iterator();iter.hasNext();)
	       {
	         String attrName = (String)iter.next();
	         elementBio.set(attrName,defBio.getAttributes().get(attrName));
	       }
	       // The element is added even when it came from the collection already.
	       defBio.getMainBio().addToBioCollection(defBio.getMainBioAttrName(),elementBio);
	      }
        }
	  }
	  catch(Exception ex)
	  {
		EpiTransformException ete = new EpiTransformException("EXP_BIO_XFORM_POST_PROCESSING_FAILED", "Post Transformation failed with exception", (long)0, ex, new Object[0]);
		_log.error(ete);
		throw ete;  
	  }
      if(_log.isDebugEnabled())_log.debug("LOG_BIOXFORM_END_POST_TRANSFORM_PROCESS", "Post transform process end", (long)0, new Object[0]);

	}
}
