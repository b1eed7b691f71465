/*
 * Builds, extends, applies and lists saved views. Each view is stored as a saved_view record whose
 * view_data attribute holds a View serialized to a ref string. The createView overloads turn a
 * query, a filtered collection or a list of picked records into a View, then copy it with name,
 * folder, navbar flag, profile and type into a QBE bean from the state's default unit of work.
 * None of these methods calls save on that bean. addToExistingView parses the stored string,
 * combines it with a new view by intersection or merge, and writes it back. applyView,
 * getQueryForView and getViews turn stored views back into queries or collections.
 */
package com.quaretec.shr.ui.util;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.view.View;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataAccessManager;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.PourableBioFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.PourableBioIfc;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;

public class HelperView {	

	
	/* View constants */
	public static final String POURING_BIO = "pouring";
	
	/**
	 * Bio type name of saved view records; every view bean built or queried here uses it, and
	 * getLookupIDFromCodeInt reads its metadata.
	 */
	public static final String VIEW_BIO = "saved_view";
	public static final String FOLDER_BIO = "saved_view_folder";
	
	public static final String VIEW_ATTR_NAME = "view_name";
	public static final String VIEW_ATTR_DESCRIPTION = "view_description";
	public static final String VIEW_ATTR_SHOW_IN_NAVBAR = "view_show_in_navbar";
	public static final String VIEW_ATTR_VIEW_TYPE = "view_type_id";
	public static final String VIEW_ATTR_FOLDER_NAME = "folder_name";
	public static final String VIEW_ATTR_BIO_NAME = "bio_class_name";
	/**
	 * Holds View.getRefString(); every read path rebuilds the view with
	 * View.createViewFromRefString, so both must agree on the format.
	 */
	public static final String VIEW_ATTR_DATA = "view_data";
	public static final String VIEW_ATTR_FOLDER = "folder";
	public static final String VIEW_ATTR_PROFILE = "user_profile_id";
	
	public static final String FOLDER_ATTR_NAME = "folder_name";
	public static final String FOLDER_ATTR_VIEWS = "views";
	
	
	
	/**
	 * Simplest form: the view comes straight from the given query, with no filter QBE and no
	 * additional expression.
	 */
	public static QBEBioBean createView(StateInterface state, Query query, BioRef folder, String name, String description, boolean showInNavBar, String user_profile_id) throws DataBeanException, EpiException{
		
		View view = View.createView(query);
		
		UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
		QBEBioBean qbe = uowBean.getQBEBioWithDefaults(VIEW_BIO);
		
		qbe.set(VIEW_ATTR_FOLDER, folder);
		qbe.set(VIEW_ATTR_NAME, name);
		qbe.set(VIEW_ATTR_DESCRIPTION, description);
		// The attribute takes a Boolean object, so the primitive flag is boxed to the shared TRUE
		// or FALSE constants.
		qbe.set(VIEW_ATTR_SHOW_IN_NAVBAR, (showInNavBar)?Boolean.TRUE:Boolean.FALSE);
		// The stored value is not the integer view type but the lookup ID that
		// getLookupIDFromCodeInt maps it to; a failed lookup throws EpiException before the
		// remaining attributes are set.
		qbe.set(VIEW_ATTR_VIEW_TYPE, getLookupIDFromCodeInt(view.getViewType()));
		qbe.set(VIEW_ATTR_DATA, view.getRefString());
		qbe.set(VIEW_ATTR_BIO_NAME, view.getBioTypeName());
		qbe.set(VIEW_ATTR_PROFILE, user_profile_id);
		
		return qbe;
		
	}
	
	/**
	 * Uses the collection's own QBE bean as the filter; a null bean falls through to the
	 * plain-query branch of the next overload.
	 */
	public static QBEBioBean createView(StateInterface state, BioCollectionBean bioColl, BioRef folder, String name, String description, boolean showInNavBar, String user_profile_id) throws DataBeanException, EpiException{
		
		QBEBioBean qBean = bioColl.getQBEBioBean();
		return createView(state, bioColl, qBean, folder, name, description, showInNavBar, user_profile_id);
		
	}
	
	public static QBEBioBean createView(StateInterface state, BioCollectionBean bioColl, QBEBioBean qBean, BioRef folder, String name, String description, boolean showInNavBar, String user_profile_id) throws DataBeanException, EpiException{
		
		View view = null;
		Query query = null;
		// The filter branch is taken only when the QBE has a query with a non-null expression;
		// otherwise bioColl must be non-null, because its query is read directly.
		if (qBean!=null && qBean.getQuery()!=null && qBean.getQuery().getQueryExpression()!=null){
			//queries will then have no expression and no sort order
			//view must be the pre bio query criteria
			//we must get the view query from the qbe and combine it with the pre bio query

			BioCollection orgBcb = qBean.getBaseBioCollectionBean();
			// The view is built from the QBE's stub, and the base collection's expression becomes
			// its additional expression, so applyView can later rebuild the unfiltered base.
			view = View.createView(qBean.getQueryBioStub());
			
			Query queryObject = orgBcb.getQuery();
			view.setAdditionalQueryExpression(queryObject.getQueryExpression());
			view.setSortOrders(queryObject.getSortOrders());
			
			// Replaces the base collection's sort orders set just above, so the displayed
			// collection's ordering wins whenever it has a query.
			if (bioColl !=null && bioColl.getQuery() != null)
				view.setSortOrders(bioColl.getQuery().getSortOrders());
			
		}else{
			query = bioColl.getQuery();
			view = View.createView(query);
		}

		UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
		QBEBioBean qbe = uowBean.getQBEBioWithDefaults(VIEW_BIO);
		
		qbe.set(VIEW_ATTR_FOLDER, folder);
		qbe.set(VIEW_ATTR_NAME, name);
		qbe.set(VIEW_ATTR_DESCRIPTION, description);
		qbe.set(VIEW_ATTR_SHOW_IN_NAVBAR, (showInNavBar)?Boolean.TRUE:Boolean.FALSE);
		qbe.set(VIEW_ATTR_VIEW_TYPE, getLookupIDFromCodeInt(view.getViewType()));
		qbe.set(VIEW_ATTR_DATA, view.getRefString());
		qbe.set(VIEW_ATTR_BIO_NAME, view.getBioTypeName());
		qbe.set(VIEW_ATTR_PROFILE, user_profile_id);
		
		return qbe;				
	}
	
	/**
	 * Returns null, and builds nothing, when the list is null or empty. The bio type comes from
	 * the first bean only; the refs of all beans are stored in list order, so three selected
	 * records give a BioRef array of length 3.
	 */
	public static QBEBioBean createView(StateInterface state, ArrayList bioBeans, BioRef folder, String name, String description, boolean showInNavBar, String user_profile_id) throws DataBeanException, EpiException{
		
		QBEBioBean qbe = null;
		if (bioBeans !=null && bioBeans.size()>0){
			
			String bioType = ((BioBean)bioBeans.get(0)).getBioType().getName();
			BioRef[] bRef = new BioRef[bioBeans.size()];
			for (int i=0; i<bioBeans.size(); i++){
				BioBean bioBean  =  (BioBean)bioBeans.get(i);
				bRef[i] = bioBean.getBioRef();		
			}
			View view = View.createView(bioType, bRef);
			UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
			qbe = uowBean.getQBEBioWithDefaults(VIEW_BIO);
			qbe.set(VIEW_ATTR_FOLDER, folder);
			qbe.set(VIEW_ATTR_NAME, name);
			qbe.set(VIEW_ATTR_DESCRIPTION, description);
			qbe.set(VIEW_ATTR_SHOW_IN_NAVBAR, (showInNavBar)?Boolean.TRUE:Boolean.FALSE);
			qbe.set(VIEW_ATTR_VIEW_TYPE, getLookupIDFromCodeInt(view.getViewType()));
			qbe.set(VIEW_ATTR_DATA, view.getRefString());
			qbe.set(VIEW_ATTR_BIO_NAME, view.getBioTypeName());
			qbe.set(VIEW_ATTR_PROFILE, user_profile_id);
		}
		
		return qbe;
	}

	
	/**
	 * Same as the five-argument form with no filter QBE, so the view is always built from the
	 * query.
	 */
	public static void addToExistingView(StateInterface state, BioBean existingView, Query query, boolean isAnd)throws EpiDataException, EpiException{
		addToExistingView(state, existingView, query, isAnd, null);
	}
	/**
	 * Changes only existingView's view_data and view_type_id attributes. When filterQBE is given,
	 * the query argument is not used.
	 */
	public static void addToExistingView(StateInterface state, BioBean existingView, Query query, boolean isAnd, QBEBioBean filterQBE)throws EpiDataException, EpiException{
		
		String refStr = (String)existingView.get(VIEW_ATTR_DATA);
		View origView = View.createViewFromRefString(refStr);
		
		View view = null;
		BioCollection orgBcb = null;
		if (filterQBE!=null){
			orgBcb = filterQBE.getBaseBioCollectionBean();
			view = View.createView(filterQBE.getQueryBioStub());
		}else{
			view = View.createView(query);
		}
		

		// isAnd true keeps what both views select (intersection); false combines them (merge). The
		// stored view is always the first argument.
		View finalView = null;
		if (isAnd)
			finalView = View.createIntersectionView(origView, view);
		else
			finalView = View.createMergeView(origView, view);

		// The filter's base expression is set on the combined view after combining, not on the new
		// part before it.
		if (orgBcb!=null){
			finalView.setAdditionalQueryExpression(orgBcb.getQuery().getQueryExpression());
		}
			
		existingView.set(VIEW_ATTR_DATA, finalView.getRefString());
		// Combining can change the view's type, so the type lookup ID is recomputed from the final
		// view instead of kept.
		existingView.set(VIEW_ATTR_VIEW_TYPE, getLookupIDFromCodeInt(finalView.getViewType()));
		
	}
	
	public static void addToExistingView(StateInterface state, BioBean existingView, ArrayList bioBeans, boolean isAnd)throws EpiException, EpiDataException{

		// The stored string is parsed before the list is checked, so a bad stored value throws
		// even when the list is empty; an empty or null list leaves the bean unchanged.
		String refStr = (String)existingView.get(VIEW_ATTR_DATA);
		View origView = View.createViewFromRefString(refStr);
		
		if (bioBeans !=null && bioBeans.size()>0){
			
			// As in createView, the bio type is taken from the first bean only.
			String bioType = ((BioBean)bioBeans.get(0)).getBioType().getName();
			BioRef[] bRef = new BioRef[bioBeans.size()];
			for (int i=0; i<bioBeans.size(); i++){
				BioBean bioBean  =  (BioBean)bioBeans.get(i);
				bRef[i] = bioBean.getBioRef();
			}
			
			View staticView = View.createView(bioType, bRef);
			
			View finalView = null;
			if (isAnd)
				finalView = View.createIntersectionView(origView, staticView);
			else
				finalView = View.createMergeView(origView, staticView);
			
			existingView.set(VIEW_ATTR_DATA, finalView.getRefString());
			existingView.set(VIEW_ATTR_VIEW_TYPE, getLookupIDFromCodeInt(finalView.getViewType()));
			
		}
				
	}
	
	
	/**
	 * Both branches read the same attribute; the cast chosen by isTempBio only changes the bean
	 * type the value is read through.
	 */
	public static BioCollectionBean applyView(StateInterface state, DataBean viewBio) throws EpiDataException{
				
		View finalView = null;
		if (viewBio.isTempBio()){
			QBEBioBean qbe = (QBEBioBean)viewBio;
			String refStr = (String)qbe.get(VIEW_ATTR_DATA);
			finalView = View.createViewFromRefString(refStr);
		}else{
			BioBean viewBean = (BioBean)viewBio;
			String refStr = (String)viewBean.get(VIEW_ATTR_DATA);
			finalView = View.createViewFromRefString(refStr);
		}
		
		String additionExp = finalView.getAdditionalQueryExpression();
		
		UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
		
		Query query = finalView.getQuery();
		// Collection for the view's own query; the filter QBE built below is attached to it.
		BioCollectionBean bcb = uowBean.getBioCollectionBean(query);

		// A second collection of the same bio type using only the additional expression and no
		// sort orders; it is the base each filter QBE queries against.
		BioCollectionBean bcbUnfiltered = uowBean.getBioCollectionBean(new Query(bcb.getBioTypeName(), additionExp, null));
		
		HelperBio filter = finalView.getHelperBio();
		// A view with a stored helper bio restores that filter; any other view gets a new QBE for
		// the collection's data type.
		if (filter!=null){
			//heavyweight query based on a stored qbe bio
			QBEBioBean filterQbe = uowBean.getQBEBio(filter);
			//should use unfiltered bio so that this new combinated filter will be added to anything contained in the stored filter
			filterQbe.setBaseBioCollectionForQuery(bcbUnfiltered);
			bcb.setQBEBioBean(filterQbe);
			filterQbe.save();
		}else{
			//query with additions based on the pouring bio type
			try {
				// The user preference filter is turned off so the new QBE does not add that filter
				// on top of the base collection.
				QBEBioBean filterQbe = uowBean.getQBEBio(bcb.getDataType());
				filterQbe.setUseUserPrefFilter(false);
				filterQbe.setBaseBioCollectionForQuery(bcbUnfiltered);
				filterQbe.save();
				bcb.setQBEBioBean(filterQbe);
				
			} catch (DataBeanException ex) {
				// A DataBeanException here is rethrown as an unchecked EpiRuntimeException
				// carrying the data type as its argument.
				Object[] args = {bcb.getDataType()};
				throw new EpiRuntimeException("EXP_INVALID_BIO_TYPE", "A QBE Bio could not be created for bio type {0}", args);
			}
		}
		
		return bcb;	
	}
	
	/*
	 * apply the views from a specific bio type to the specified bio type
	 */
	public static BioCollectionBean applyView(StateInterface state, String bioType, ArrayList viewBioBeans, boolean isAnd) throws EpiDataException{
		
		// Collects one or more views per input: a view of the target type is used as is, and any
		// other view is kept only through each pourable mapping whose bio type is the target and
		// whose pouring type is the view's type. For example, with target A, a view of type B and
		// a mapping A from B on attribute x, View.createView(A, x, view) is added. A view with no
		// matching mapping is dropped.
		ArrayList list = new ArrayList();
		View finalView = null;
		
		for (int i=0; i<viewBioBeans.size(); i++){
			BioBean viewBean  =  (BioBean)viewBioBeans.get(i);
			String refStr = (String)viewBean.get(VIEW_ATTR_DATA);
			View view = View.createViewFromRefString(refStr);
			
			if (bioType.equals(view.getBioTypeName())){
				list.add(view);
			}else{
				
				String pouringBioType = view.getBioTypeName();
				
				// if this view's bio is pourable to the given bio type, create a view for that bio type 
				//and add it to the list
				MetadataAccessManager accessMgr = MetadataAccessFactory.getDefaultAccessManager();
				// A new access manager is taken for each non-matching view and released by
				// remove() once all pourable mappings have been iterated.
				PourableBioFactoryIfc pourableBioFactory = (PourableBioFactoryIfc)accessMgr.getFactory(MetadataObjectType.POURABLE_BIO);

				
				//Look for bios that have the same bio type as the passed view specifies
				//meaning, you do not want to pour to the same place - i.e. bio -> bio
				
				
				//Iterate through all pourable bios
				Iterator it = pourableBioFactory.findAll();
				while (it.hasNext()){
					PourableBioIfc pourableBio = (PourableBioIfc)it.next();
					
					//The agreed upon destinations have to match, otherwise a view query would be returned when the 
					//design is to return data from the pourable search view
					String metaPouringBioType = pourableBio.getPouringBioType().getBioClassName();	
					
					//The ordinary destinations must match also
					String metBioType = pourableBio.getBioType().getBioClassName();
					
					if (bioType.equals(metBioType) && pouringBioType.equals(metaPouringBioType)){
						
						
						String attr = pourableBio.getBioAttribute().getBioAttributeName();
						View pourableView = View.createView(bioType, attr, view);
						list.add(pourableView);
					}
					
				}
				accessMgr.remove();

				
			}

		}
		
		// All collected views are combined at once; unlike the other applyView, no filter QBE is
		// attached to the returned collection.
		finalView = (isAnd)?View.createIntersectionView(list):View.createMergeView(list);

		UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();		
		Query query = finalView.getQuery();
		BioCollectionBean bcb = uowBean.getBioCollectionBean(query);
		
		return bcb;	
	}
	
	public static BioCollectionBean getViews(StateInterface state, String bioType, boolean pourable) throws DataBeanException{
		
		UnitOfWorkBean uowBean;
		QBEBioBean qbe;
		Query query;
		BioCollectionBean bcb;
		
		ArrayList bioTypeList = new ArrayList();
		// The requested type is always the first entry; pourable lookup only appends to it.
		bioTypeList.add(bioType);
		
		//there are views that have data in a non saved view's bio type that need to be included in this view list
		if (pourable){
			
			MetadataAccessManager accessMgr = MetadataAccessFactory.getDefaultAccessManager();
			PourableBioFactoryIfc pourableBioFactory = (PourableBioFactoryIfc)accessMgr.getFactory(MetadataObjectType.POURABLE_BIO);
			
			Iterator it = pourableBioFactory.findAll();
			while (it.hasNext()){
				PourableBioIfc pourableBio = (PourableBioIfc)it.next();
				// Reads the mapping's bio type, which is compared with the requested type; the
				// mapping's pouring type is what gets added to the list.
				String pouringBioName = pourableBio.getBioType().getBioClassName();				
				
				if (bioType.equals(pouringBioName)){				
					String pourableBioName = pourableBio.getPouringBioType().getBioClassName();
					bioTypeList.add(pourableBioName);					
				}					
			}
			
			accessMgr.remove();
			
		}
		
		uowBean = state.getDefaultUnitOfWork();
		qbe = uowBean.getQBEBio(VIEW_BIO);
		// The whole type list is set as the bio_class_name criterion, so the query finds views
		// stored under any of the collected types.
		qbe.set(VIEW_ATTR_BIO_NAME, bioTypeList);
		query = qbe.getQuery();
		bcb = uowBean.getBioCollectionBean(query);				
		
		return bcb;
	}
	
	/**
	 * Parses the view like applyView but returns only the view's own query, without the additional
	 * expression or any stored helper-bio filter.
	 */
	public static Query getQueryForView(DataBean viewBio)throws EpiException{
		
		View finalView = null;
		if (viewBio.isTempBio()){
			QBEBioBean qbe = (QBEBioBean)viewBio;
			String refStr = (String)qbe.get(VIEW_ATTR_DATA);
			finalView = View.createViewFromRefString(refStr);
		}else{
			BioBean viewBean = (BioBean)viewBio;
			String refStr = (String)viewBean.get(VIEW_ATTR_DATA);
			finalView = View.createViewFromRefString(refStr);
		}

		Query query = finalView.getQuery();
		
		return query;
	}
	

	/**
	 * Maps a view type code to the lookup ID stored in saved_view.view_type_id, using the
	 * attribute's LookupAttributeDomain from the metadata.
	 */
	private static String getLookupIDFromCodeInt(int codeInt)throws EpiException{
		String attribute = VIEW_ATTR_VIEW_TYPE;		
		String bioType = VIEW_BIO;
		
		LookupAttributeDomain lad = null;
		String strGuid = null;
		try{
			BioType biotype = Metadata.getInstance().getBioType(bioType);
			AttributeType attrType = biotype.getAttributeType(attribute);
			lad = (LookupAttributeDomain)attrType.getAttributeDomain();
			if (lad == null)
                throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN", "No attribute lookup domain for bio={0} attribute={1} value={2}",
                        new Object[] {bioType, attribute, new Integer(codeInt)});
			strGuid = lad.getLookupID(new Integer(codeInt));
		}catch(Exception e){
			throw new EpiException(
					"EXP_UNABLE_TO_FIND_LOOKUP_VALUE",
					"Cannot locate lookup value for bio={0} attribute={1} value={2}",
					new Object[] {bioType, attribute, new Integer(codeInt)});
		}
		
		return strGuid;
	}
	


}
