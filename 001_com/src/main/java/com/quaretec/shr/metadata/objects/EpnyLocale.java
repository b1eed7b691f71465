/*
 * Represents locale metadata objects that form a parent/child tree. LoadMetadata reads
 * locale_view, builds and registers every locale, then in a second pass resolves each parent id
 * through metadata.lookup and appends the child to that parent's list. The second pass lets a
 * parent row appear after its children, and parent links are null until it finishes. The interface
 * methods delegate to a generated locale object fetched through a MetaObjectBroker keyed by the
 * locale id string. Sort-order lookups live in a two-level map from data source type to type name.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.lazy.MetaObjectBroker;
import com.quaretec.shr.metadata.objects.generated.np.DataSourceType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Locale metadata object.
 */
public class EpnyLocale extends Table implements IMetadataConstants, LocaleInterface {
    /**
     * This list is filled only by the second pass of LoadMetadata, in the order the rows were
     * read.
     */
    private final ArrayList _childLocales = new ArrayList(5);
    private final GUID _parentLocaleID;
    private EpnyLocale _parentLocale;
    private final Locale _locale;
    /**
     * getJavaSortOrderLookup uses null for both keys, which HashMap permits.
     */
    private final Map _sortOrderLookups; // map of DataSourceType to Map of DataSourceType type id to SortOrderLookup
    private final boolean _isInstalled;
    /**
     * These are bit flags; bit value 1 marks the default locale.
     */
    private final int _maskedAttributed;
    private String localeIDString;
	MetaObjectBroker broker;
    
    
    
    private static final int ATTRIB_DEFAULT = 1;

    /**
     * locale_id is requested twice. Index 0 is cast to GUID, and index 5 is turned into a string
     * that keys the broker.
     */
    private static final String[] COLS = {
        "locale_id", "locale_name", "parent_locale_id", "installed_locale_id", "masked_attributes",
        "locale_id"
    };
    private static final int[] TYPES = {
        6, 1, 134, 134, 130, 1
    };

    private EpnyLocale(Metadata metadata, GUID guid, String name, GUID parent, boolean isInstalled, int maskedAttributed, String localeIDString) {
        super(metadata, guid, name);
        // The Java locale is parsed from the name, not from the id.
        _locale = LocaleUtils.getLocaleFromString(name);
        _parentLocaleID = parent;
        _sortOrderLookups = new HashMap(5);
        _isInstalled = isInstalled;
        _maskedAttributed = maskedAttributed;
        this.localeIDString = localeIDString;
        // The generated locale is fetched from the factory by the string id when the object is
        // built; getInternal casts what the broker returns.
        broker = new MetaObjectBroker(metadata.getMetaFactory().getLocaleFactory().getById(localeIDString));
    }
    
	// Interface methods.
	public String getQBELocalizedKey(String key) {
		return getInternal().getQBELocalizedKey(key);
	}

	/**
	 * Convenience method to get the internal locale from the broker.
	 * 
	 * @return the cached internal locale.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.Locale getInternal() {
		return (com.quaretec.shr.metadata.objects.generated.np.Locale) broker.get();
	}
	

	public HashMap getMessageMapForBit(int maskedBit) {
		return getInternal().getMessageMap(maskedBit);
	}
	
	public boolean hasAnyQBELocalizedKeys() {
		return getInternal().hasAnyQBELocalizedKeys();
	}

    public Iterator getChildLocales() {
        return _childLocales.iterator();
    }


    public boolean isDefault() {
        // With masked_attributes 3, 3 & 1 is 1, so the locale is the default; with 2, 2 & 1 is 0,
        // so it is not.
        return (_maskedAttributed & ATTRIB_DEFAULT) == ATTRIB_DEFAULT;
    }


    public boolean isInstalled() {
        return _isInstalled;
    }


    public boolean isInstalledOrParent() {
        // The method walks up the parents recursively, which relies on the links set by
        // LoadMetadata; the parent chain must not loop, or the recursion never ends.
        if (_isInstalled) {
            return true;
        }
        EpnyLocale parent = getParentLocale();
        if (parent == null) {
            return false;
        } else {
            return parent.isInstalledOrParent();
        }
    }


    public Locale getJavaLocale() {
        return _locale;
    }


    public SortOrderLookup getJavaSortOrderLookup() {
        return getSortOrderLookup(null, null);
    }


    /**
     * Gets the lowest installed locale.
     *
     * @return Locale May be null if none found
     */
    public EpnyLocale getLowestInstalledLocale() {
        // Returns this locale, or its nearest installed ancestor, or null when no locale in the
        // chain is installed.
        if (_isInstalled) {
            return this;
        } else {
            EpnyLocale parent = getParentLocale();
            return (parent != null ? parent.getLowestInstalledLocale() : null);
        }
    }


    public String getObjectTypeName() {
        return "LOCALE"; //$NON-NLS-1$
    }


    public EpnyLocale getParentLocale() {
        return _parentLocale;
    }

    public String getLocaleIDString() {
    	return localeIDString;
    }
    
    public LocaleInterface getParentLocaleInterface() {
    	return getParentLocale();
    }
    
    public SortOrderLookup getSortOrderLookup(DataSourceType dst, String typeInDataSource) {
        // Returns null both when the data source type has no inner map and when the inner map
        // lacks the type name.
        return (_sortOrderLookups.get(dst) != null ? (SortOrderLookup) ((Map) _sortOrderLookups.get(dst)).get(
                typeInDataSource) : null);
    }


    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException {
        List rows = loader.loadMetadata(COLS, TYPES, "locale_view"); //$NON-NLS-1$
        List locales = new ArrayList(100);
        for (Iterator i = rows.iterator(); i.hasNext();) {
            List row = (List) i.next();
            int attr = 0;
            Integer attribs = (Integer) row.get(4);
            // A null masked_attributes becomes 0, so such a locale is not the default.
            if (attribs != null) {
                attr = attribs.intValue();
            }
            EpnyLocale loc = new EpnyLocale(metadata, (GUID) row.get(0), (String) row.get(1), (GUID) row.get(2),
                    row.get(3) != null, attr, row.get(5).toString());
            metadata.addLocale(loc);
            locales.add(loc);
        }

        // Hook up locales, parent/child.
        for (Iterator it = locales.iterator(); it.hasNext();) {
            EpnyLocale loc = (EpnyLocale) it.next();
            GUID parentID = loc._parentLocaleID;
            // The cast expects the lookup to return an EpnyLocale, or null when there is no
            // parent.
            loc._parentLocale = (EpnyLocale) metadata.lookup(parentID);
            EpnyLocale parent = loc._parentLocale;
            if (parent != null) {
                parent._childLocales.add(loc);
            }
        }
    }


    protected void addSortOrderLookup(SortOrderLookup sol) {
        DataSourceType dst = sol.getDataSourceType();
        // The inner map is created on first use for each data source type. A later lookup with the
        // same type name replaces the earlier one.
        if (_sortOrderLookups.get(dst) == null) {
            _sortOrderLookups.put(dst, new HashMap(5));
        }
        String typeInDataSource = sol.getTypeInDataSource();
        ((Map) _sortOrderLookups.get(dst)).put(typeInDataSource, sol);
    }
    
    protected void insert() throws EpiException{
    	// Locales cannot be inserted through this method.
    	Assert.notImplemented();
    }
}
