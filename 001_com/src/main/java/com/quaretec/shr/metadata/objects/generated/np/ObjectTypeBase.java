/*
 * Wraps one ObjectType row, which the base class holds as the Object array row, and loads the rows
 * related to it from the metadata factory when they are first asked for. Scalar getters cast a
 * fixed column of row. Relationship getters keep their results in parentObjs, whose two slots hold
 * the parent object type and the app module keyed by columns 6 and 2, or in childObjs, with one
 * slot per child query. Each relationship getter reads its slot, unwraps a WeakReference, checks
 * NULL_PARENT where it applies, and otherwise asks the matching factory, keyed by a foreign-key
 * column or by getID(). setup creates both slot arrays, so it has to run before any relationship
 * getter. Those getters are synchronized on the instance, so the read, load and store steps on a
 * slot are not interleaved between threads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

/**
 * The ObjectType table definition
 */
public class ObjectTypeBase extends BaseMetaObject {

	/**
	 * Sets no fields itself; parentObjs and childObjs are only given fresh arrays in setup.
	 */
	public ObjectTypeBase() {
	}

	/**
	 * Empty here, and no method in this class calls it.
	 */
	public void init() {
	}

	/**
	 * Column 0 is the key every child lookup below passes to its factory; getObjectTypeId reads
	 * the same column.
	 */
	public String getID() {
		return ((String) row[0]);
	}

	/**
	 * Passes values to the base setup first, then replaces both slot arrays with new empty ones,
	 * which also drops anything cached on this instance by an earlier setup.
	 */
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Parents - 1 per foreign key column
		parentObjs = new Object[2];
		// children 1 per child table
		childObjs = new Object[34];
	}

	/**
	 * Resolves the app module referenced by column 2 and caches it in parent slot 1.
	 */
	public synchronized AppModule getAppModule()
			throws MetaLoadRuntimeException {
		Object retValue;

		// A null foreign key means there is no app module, so neither the cache nor the factory is
		// touched.
		if (row[2] == null) {
			return (null);
		}

		retValue = parentObjs[1];

		// The slot may hold the object itself or a WeakReference to it; once the referent has been
		// collected, get() returns null and control falls through to the reload below.
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		// A slot holding NULL_PARENT, directly or inside a WeakReference, is reported as null
		// without asking the factory again.
		if (retValue == NULL_PARENT) {
			return (null);
		}

		// An empty or cleared slot is loaded by the key in column 2 and stored in whatever form
		// wrapIfNeeded returns. For example, on the first call with column 2 set, slot 1 is null,
		// so the module is loaded and stored. A second call returns the stored object without a
		// factory call for as long as the object is still reachable.
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById(
					(String) this.row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return ((AppModule) retValue);
	}

	/**
	 * Returns the BioRowPermissions rows whose object type id equals this row's ID, using child
	 * slot 0; the other array getters follow the same steps.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.BioRowPermissions[] getBioRowPermissionsByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		// The unwrap is the same as in the parent getters, but NULL_PARENT is not checked here, so
		// only a null value starts a load.
		retValue = childObjs[0];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		// The factory is queried with getID(), which is column 0, rather than with any foreign-key
		// column.
		if (retValue == null) {
			retValue = getMetaFactory().getBioRowPermissionsFactory()
					.getByObjectTypeId(this.getID());
			// Only the empty-array fallback is written to the slot; a non-null factory result goes
			// straight back to the caller. For example, if the factory returns null on the first
			// call, slot 0 ends up holding a length-0 array, and later calls return that array
			// without a query.
			if (retValue == null) {
				// Replaces a null factory answer with the array that allocateEmptyArray(0) builds
				// for this child type.
				retValue = (getMetaFactory().getBioRowPermissionsFactory().allocateEmptyArray(0));
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.BioRowPermissions[]) retValue);
	}

	/**
	 * CopyPasteHistDetail rows keyed by this ID, using child slot 1, with the same load and
	 * fallback steps as the BioRowPermissions getter.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.CopyPasteHistDetail[] getCopyPasteHistDetailByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[1];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getCopyPasteHistDetailFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getCopyPasteHistDetailFactory()
						.allocateEmptyArray(0));
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.CopyPasteHistDetail[]) retValue);
	}

	/**
	 * CopyPasteHistory rows keyed by this ID, using child slot 2.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.CopyPasteHistory[] getCopyPasteHistoryByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[2];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getCopyPasteHistoryFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getCopyPasteHistoryFactory()
						.allocateEmptyArray(0));
				childObjs[2] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.CopyPasteHistory[]) retValue);
	}

	/**
	 * DataBindingVariable rows keyed by this ID, using child slot 3.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataBindingVariable[] getDataBindingVariableByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[3];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getDataBindingVariableFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getDataBindingVariableFactory()
						.allocateEmptyArray(0));
				childObjs[3] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.DataBindingVariable[]) retValue);
	}

	/**
	 * DataSourceView rows keyed by this ID, using child slot 4.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] getDataSourceViewByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[4];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getDataSourceViewFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getDataSourceViewFactory()
						.allocateEmptyArray(0));
				childObjs[4] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.DataSourceView[]) retValue);
	}

	/**
	 * DblExpression rows keyed by this ID, using child slot 5.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DblExpression[] getDblExpressionByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[5];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getDblExpressionFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getDblExpressionFactory()
						.allocateEmptyArray(0));
				childObjs[5] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.DblExpression[]) retValue);
	}

	/**
	 * Column 4, returned as stored; this getter is not synchronized because it only reads row.
	 */
	public String getDefaultLabelColName() {
		return ((String) row[4]);
	}

	/**
	 * EventTypeMapping rows matched on their object type id, using child slot 7 even though this
	 * getter is declared before the one that uses slot 6.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[] getEventTypeMappingByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[7];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getEventTypeMappingFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getEventTypeMappingFactory()
						.allocateEmptyArray(0));
				childObjs[7] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[]) retValue);
	}

	/**
	 * EventTypeMapping rows matched on their sub object type id instead, kept in slot 6 so that
	 * the two result sets for the same type never overwrite each other.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[] getEventTypeMappingBySubObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[6];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getEventTypeMappingFactory()
					.getBySubObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getEventTypeMappingFactory()
						.allocateEmptyArray(0));
				childObjs[6] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[]) retValue);
	}

	/**
	 * ExtensionInstance rows keyed by this ID, using child slot 8.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ExtensionInstance[] getExtensionInstanceByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[8];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getExtensionInstanceFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getExtensionInstanceFactory()
						.allocateEmptyArray(0));
				childObjs[8] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ExtensionInstance[]) retValue);
	}

	/**
	 * ExtensionReference rows keyed by this ID, using child slot 9.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ExtensionReference[] getExtensionReferenceByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[9];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getExtensionReferenceFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getExtensionReferenceFactory()
						.allocateEmptyArray(0));
				childObjs[9] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ExtensionReference[]) retValue);
	}

	/**
	 * Label rows keyed by this ID, using child slot 10.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Label[] getLabelByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[10];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getLabelFactory().getByObjectTypeId(
					this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getLabelFactory()
						.allocateEmptyArray(0));
				childObjs[10] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.Label[]) retValue);
	}

	/**
	 * Column 5 cast to Integer. It returns null when the column holds null, and any non-Integer
	 * value in that column throws ClassCastException.
	 */
	public Integer getMaskedAttributes() {
		return ((Integer) row[5]);
	}

	/**
	 * Navigation rows keyed by this ID, using child slot 11.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Navigation[] getNavigationByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[11];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getNavigationFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getNavigationFactory()
						.allocateEmptyArray(0));
				childObjs[11] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.Navigation[]) retValue);
	}

	/**
	 * ObjectFeature rows keyed by this ID, using child slot 12.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectFeature[] getObjectFeatureByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[12];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectFeatureFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getObjectFeatureFactory()
						.allocateEmptyArray(0));
				childObjs[12] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectFeature[]) retValue);
	}

	/**
	 * ObjectTargetMapping rows keyed by this ID, using child slot 13.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTargetMapping[] getObjectTargetMappingByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[13];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTargetMappingFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getObjectTargetMappingFactory()
						.allocateEmptyArray(0));
				childObjs[13] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTargetMapping[]) retValue);
	}

	/**
	 * Object types whose parent column points at this one, using slot 14; this is the reverse of
	 * getParentObjectType, which follows column 6 upward.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType[] getObjectTypeByParentObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[14];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeFactory()
					.getByParentObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getObjectTypeFactory()
						.allocateEmptyArray(0));
				childObjs[14] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectType[]) retValue);
	}

	/**
	 * Unlike the array getters, this returns a single ObjectTypeDef from slot 15, declares no
	 * checked exception and checks NULL_PARENT.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeDef getObjectTypeDefByObjectTypeId() {
		Object retValue;

		retValue = childObjs[15];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return (null);
		}
		if (retValue == null) {
			// Stores whatever the factory returns, with no empty fallback; a null result is passed
			// to wrapIfNeeded as it is.
			retValue = getMetaFactory().getObjectTypeDefFactory().getByObjectTypeId(getID());
			childObjs[15] = wrapIfNeeded(retValue);
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTypeDef) retValue);
	}

	/**
	 * ObjectTypeDependent rows matched on their child object type id, using slot 17.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeDependent[] getObjectTypeDependentByChildObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[17];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeDependentFactory()
					.getByChildObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getObjectTypeDependentFactory()
						.allocateEmptyArray(0));
				childObjs[17] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTypeDependent[]) retValue);
	}

	/**
	 * ObjectTypeDependent rows matched on their object type id, using slot 16, separate from the
	 * child-id lookup in slot 17.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeDependent[] getObjectTypeDependentByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[16];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeDependentFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getObjectTypeDependentFactory()
						.allocateEmptyArray(0));
				childObjs[16] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTypeDependent[]) retValue);
	}

	/**
	 * Object Type ID is the base table value, primary key for the table
	 */
	public String getObjectTypeId() {
		// Reads the same column 0 as getID, so the two always return the same value.
		return ((String) row[0]);
	}

	/**
	 * ObjectTypeLabelType rows matched on their definition object type id, using slot 18.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeLabelType[] getObjectTypeLabelTypeByDefinitionObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[18];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeLabelTypeFactory()
					.getByDefinitionObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getObjectTypeLabelTypeFactory()
						.allocateEmptyArray(0));
				childObjs[18] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTypeLabelType[]) retValue);
	}

	/**
	 * ObjectTypeLabelType rows matched on their definition sub object type id, using slot 19.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeLabelType[] getObjectTypeLabelTypeByDefinitionSubObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[19];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeLabelTypeFactory()
					.getByDefinitionSubObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getObjectTypeLabelTypeFactory()
						.allocateEmptyArray(0));
				childObjs[19] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTypeLabelType[]) retValue);
	}

	/**
	 * ObjectTypeLabelType rows matched on their plain object type id, using slot 20; it is the
	 * third separate cache for this child type.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeLabelType[] getObjectTypeLabelTypeByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[20];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeLabelTypeFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getObjectTypeLabelTypeFactory()
						.allocateEmptyArray(0));
				childObjs[20] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTypeLabelType[]) retValue);
	}

	/**
	 * Object Type Name
	 */
	public String getObjectTypeName() {
		// Column 1, read without synchronization.
		return ((String) row[1]);
	}

	/**
	 * ObjectTypeUserPermission rows keyed by this ID, using child slot 21.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeUserPermission[] getObjectTypeUserPermissionByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[21];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeUserPermissionFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getObjectTypeUserPermissionFactory()
						.allocateEmptyArray(0));
				childObjs[21] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectTypeUserPermission[]) retValue);
	}

	/**
	 * Parameter rows matched on their object type id, using slot 23; the sub object type getter
	 * below uses slot 22.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Parameter[] getParameterByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[23];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getParameterFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getParameterFactory()
						.allocateEmptyArray(0));
				childObjs[23] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.Parameter[]) retValue);
	}

	/**
	 * Parameter rows matched on their sub object type id, using slot 22.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Parameter[] getParameterBySubObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[22];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getParameterFactory()
					.getBySubObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getParameterFactory()
						.allocateEmptyArray(0));
				childObjs[22] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.Parameter[]) retValue);
	}

	/**
	 * Resolves the parent object type from column 6 into parent slot 0, with the same null-key,
	 * NULL_PARENT and reload rules as getAppModule.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getParentObjectType()
			throws MetaLoadRuntimeException {
		Object retValue;

		// A root object type has null in column 6 and gets null back without any lookup.
		if (row[6] == null) {
			return (null);
		}

		retValue = parentObjs[0];

		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return (null);
		}

		if (retValue == null) {
			// Loads through the ObjectType factory by id, the same factory that
			// getObjectTypeByParentObjectTypeId queries in the opposite direction.
			retValue = getMetaFactory().getObjectTypeFactory().getById(
					(String) this.row[6]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue);
	}

	/**
	 * PermissionProfileMapping rows keyed by this ID, using child slot 24.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.PermissionProfileMapping[] getPermissionProfileMappingByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[24];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getPermissionProfileMappingFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getPermissionProfileMappingFactory()
						.allocateEmptyArray(0));
				childObjs[24] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.PermissionProfileMapping[]) retValue);
	}

	/**
	 * Primary Key Column Name
	 */
	public String getPrimaryKeyName() {
		// Column 3, returned as stored.
		return ((String) row[3]);
	}

	/**
	 * PropertyValue rows matched on their object type id, using slot 25.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.PropertyValue[] getPropertyValueByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[25];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getPropertyValueFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getPropertyValueFactory()
						.allocateEmptyArray(0));
				childObjs[25] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.PropertyValue[]) retValue);
	}

	/**
	 * PropertyValue rows whose object value type equals this ID, using slot 26, separate from the
	 * object type id lookup in slot 25.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.PropertyValue[] getPropertyValueByObjectValueType()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[26];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getPropertyValueFactory()
					.getByObjectValueType(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getPropertyValueFactory()
						.allocateEmptyArray(0));
				childObjs[26] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.PropertyValue[]) retValue);
	}

	/**
	 * PropertyValueType rows keyed by this ID, using child slot 27.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.PropertyValueType[] getPropertyValueTypeByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[27];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getPropertyValueTypeFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getPropertyValueTypeFactory()
						.allocateEmptyArray(0));
				childObjs[27] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.PropertyValueType[]) retValue);
	}

	/**
	 * ScrutinyResult rows matched on their missing object type id, using slot 29; the plain object
	 * type id lookup below uses slot 28.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScrutinyResult[] getScrutinyResultByMissingObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[29];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getScrutinyResultFactory()
					.getByMissingObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getScrutinyResultFactory()
						.allocateEmptyArray(0));
				childObjs[29] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ScrutinyResult[]) retValue);
	}

	/**
	 * ScrutinyResult rows matched on their object type id, using slot 28.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScrutinyResult[] getScrutinyResultByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[28];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getScrutinyResultFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getScrutinyResultFactory()
						.allocateEmptyArray(0));
				childObjs[28] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ScrutinyResult[]) retValue);
	}

	/**
	 * ScrutinyValidationQuery rows matched on their missing object type id, using slot 31.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScrutinyValidationQuery[] getScrutinyValidationQueryByMissingObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[31];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getScrutinyValidationQueryFactory()
					.getByMissingObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getScrutinyValidationQueryFactory()
						.allocateEmptyArray(0));
				childObjs[31] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ScrutinyValidationQuery[]) retValue);
	}

	/**
	 * ScrutinyValidationQuery rows matched on their object type id, using slot 30.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScrutinyValidationQuery[] getScrutinyValidationQueryByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[30];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getScrutinyValidationQueryFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory()
						.getScrutinyValidationQueryFactory()
						.allocateEmptyArray(0));
				childObjs[30] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.ScrutinyValidationQuery[]) retValue);
	}

	/**
	 * UserDefinedText rows keyed by this ID, using child slot 32.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.UserDefinedText[] getUserDefinedTextByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[32];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getUserDefinedTextFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getUserDefinedTextFactory()
						.allocateEmptyArray(0));
				childObjs[32] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.UserDefinedText[]) retValue);
	}

	/**
	 * VRuleInstance rows keyed by this ID, using slot 33, the highest index that the 34-slot
	 * childObjs array allows.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.VRuleInstance[] getVRuleInstanceByObjectTypeId()
			throws MetaLoadRuntimeException {
		Object retValue;

		retValue = childObjs[33];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}

		if (retValue == null) {
			retValue = getMetaFactory().getVRuleInstanceFactory()
					.getByObjectTypeId(this.getID());
			if (retValue == null) {
				retValue = (getMetaFactory().getVRuleInstanceFactory()
						.allocateEmptyArray(0));
				childObjs[33] = wrapIfNeeded(retValue);
			}
		}

		return ((com.quaretec.shr.metadata.objects.generated.np.VRuleInstance[]) retValue);
	}
}
