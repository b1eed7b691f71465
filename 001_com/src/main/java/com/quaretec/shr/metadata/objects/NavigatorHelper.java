/*
 * Indexes navigation definitions for lookup by event category, event type and form placement.
 * addNavigations only stores a copy of the raw generated records and the metadata. The first call
 * to a getNavigation overload or to iterateNavigations runs init, which sorts the records by list
 * order, resolves each record's event type and form placement through the metadata, and files its
 * wrapper in a nested map. Lookups walk that map from the most specific placement key down to a
 * default key, which is shared by navigations that have no form placement.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NavigatorHelper {

    /**
     * Joins slot and bio class IDs into one string key; adding and looking up build the key the
     * same way, so both must keep this separator.
     */
    private static final String KEY_SEPARATOR = "|";

    /**
     * Every navigation wrapper in list order, as returned by iterateNavigations.
     */
    private ArrayList _navList = new ArrayList(1);
    /**
     * Maps event category code to a map of event type code to a map of placement key to
     * NavigationStore.
     */
    private final HashMap _navigations = new HashMap(1);

    /**
     * Key for navigations without a form placement; as a private object compared by identity, it
     * cannot clash with any name or GUID key.
     */
    private static final Object DEFAULT_NAVIGATION = new Object();

    boolean inited = false;
    com.quaretec.shr.metadata.objects.generated.np.Navigation[] navs;
    Metadata meta;

    /**
     * Replaces the pending array and metadata. Since init runs once, only the records present when
     * it first runs are indexed. A null array throws NullPointerException from clone.
     */
    public void addNavigations(Metadata meta, com.quaretec.shr.metadata.objects.generated.np.Navigation[] n) {
        navs = n.clone();
        this.meta = meta;
    }

    /**
     * Synchronized so that concurrent first lookups build the maps only once.
     */
    private synchronized void init() {
        if (inited)
            return;
        inited = true;

        // Sorting by list order makes _navList, and index 0 of each store, follow that order.
        Arrays.sort(navs, new Comparator() {
            public int compare(Object o1, Object o2) {
                com.quaretec.shr.metadata.objects.generated.np.Navigation a = (com.quaretec.shr.metadata.objects.generated.np.Navigation) o1;
                com.quaretec.shr.metadata.objects.generated.np.Navigation b = (com.quaretec.shr.metadata.objects.generated.np.Navigation) o2;
                return a.getNavigationListorder().compareTo(b.getNavigationListorder());
            }
        });


        for (int i = 0; i < navs.length; i++) {
            Navigation nav = navs[i].getWrapper();

            com.quaretec.shr.metadata.objects.generated.np.EventType eventType =
                meta.getEventTypeById(BaseMetaObject.convertID(navs[i].get("event_type_id")));
            FormPlacement fp = null;
            // Without a form placement, fp stays null and the navigation is filed under the
            // default key.
            if (navs[i].getFormPlacement() != null)
                fp = meta.lookupFormPlacement(BaseMetaObject.convertID(navs[i].get("form_placement_id")));

            addNavigation(eventType, fp, nav);
        }

        // Dropping these references lets the metadata and raw records be collected; later calls
        // use only the maps.
        meta = null;
        navs = null;
    }

    /**
     * Adds the navigation to _navList once and to at most two stores. When fp is given, these are
     * the placement name store plus one slot or bio class store; when fp is null, only the default
     * store.
     */
    private void addNavigation(com.quaretec.shr.metadata.objects.generated.np.EventType type, FormPlacement fp, Navigation n) {
        _navList.add(n);

        Integer eventTypeCode = type.getEventTypeCode();
        Integer eventCategoryCode = type.getEventTypeCategory().getEventCategoryCode();

        Map eventCategoryMap = (Map) _navigations.get(eventCategoryCode);
        if (eventCategoryMap == null) {
            eventCategoryMap = new HashMap(3);
            _navigations.put(eventCategoryCode, eventCategoryMap);
        }

        Map eventTypeMap = (Map) eventCategoryMap.get(eventTypeCode);
        if (eventTypeMap == null) {
            eventTypeMap = new HashMap(3);
            eventCategoryMap.put(eventTypeCode, eventTypeMap);
        }

        if (fp != null) {
            GUID slotID = fp.getSlotID();
            GUID bioClassID = fp.getBioClassID();

            addNavigationToMap(eventTypeMap, fp.getName(), n);

            // With slot S and bio class B the key is the string "S|B". With only one of them, the
            // GUID object itself is the key, so lookups must pass a GUID, not its text.
            if (slotID != null && bioClassID != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(slotID).append(KEY_SEPARATOR).append(bioClassID);
                addNavigationToMap(eventTypeMap, sb.toString(), n);
            }
            else if (slotID != null) {
                addNavigationToMap(eventTypeMap, slotID, n);
            }
            else if (bioClassID != null) {
                addNavigationToMap(eventTypeMap, bioClassID, n);
            }
        }
        else {
            addNavigationToMap(eventTypeMap, DEFAULT_NAVIGATION, n);
        }
    }

    /**
     * Creates the store for a key on first use, so every store in the map holds at least one
     * navigation.
     */
    private void addNavigationToMap(Map map, Object navStoreKey, Navigation n) {
        NavigationStore navStore = (NavigationStore) map.get(navStoreKey);
        if (navStore == null) {
            navStore = this.new NavigationStore();
            map.put(navStoreKey, navStore);
        }
        navStore.addNavigation(n);
    }

    /**
     * Returns null when the category or event type has no entry, and a null key selects the
     * default store. The boxed codes match the stored Integer keys by equals.
     */
    private NavigationStore getNavigationStore(int eventCategory, int eventCode, Object navKey) {
        Map eventCategoryMap = (Map) _navigations.get(new Integer(eventCategory));
        if (eventCategoryMap == null)
            return null;

        Map eventTypeMap = (Map) eventCategoryMap.get(new Integer(eventCode));
        if (eventTypeMap == null)
            return null;

        if (navKey == null)
            navKey = DEFAULT_NAVIGATION;

        return (NavigationStore) eventTypeMap.get(navKey);
    }

    private Navigation getNavigationInternal(int eventCategory, int eventCode, Object navKey, String name) {
        Navigation retValue = null;
        NavigationStore navStore = getNavigationStore(eventCategory, eventCode, navKey);
        if (navStore != null) {
            // With a name, returns the store's navigation of that name. Without one, returns the
            // first navigation added, which after sorting has the lowest list order.
            retValue = (name != null) ? navStore.getNavigation(name) : navStore.getNavigation(0);
        }
        return retValue;
    }

    public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName) {
        return getNavigation(eventCategory, eventCode, formPlacementName, null);
    }

    /**
     * Tries the store under the form placement name, then the default store. For example, a
     * placement name with no store, or a store lacking the requested navigation name, falls back
     * to the default store.
     */
    public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName, String name) {
        init();
        Navigation retValue = null;

        if (formPlacementName != null)
            retValue = getNavigationInternal(eventCategory, eventCode, formPlacementName, name);

        if (retValue == null)
            retValue = getNavigationInternal(eventCategory, eventCode, null, name);

        return retValue;
    }

    public Navigation getNavigation(int eventCategory, int eventCode, GUID slotID, GUID bioClassID) {
        return getNavigation(eventCategory, eventCode, slotID, bioClassID, null);
    }

    /**
     * Tries keys from most to least specific: "S|B" only when both IDs are given, then the slot
     * ID, then the bio class ID, then the default store. It stops at the first navigation found.
     */
    public Navigation getNavigation(int eventCategory, int eventCode, GUID slotID, GUID bioClassID, String name) {
        init();
        Navigation retValue = null;

        if (slotID != null && bioClassID != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(slotID).append(KEY_SEPARATOR).append(bioClassID);
            retValue = getNavigationInternal(eventCategory, eventCode, sb.toString(), name);
        }

        if (retValue == null && slotID != null)
            retValue = getNavigationInternal(eventCategory, eventCode, slotID, name);

        if (retValue == null && bioClassID != null)
            retValue = getNavigationInternal(eventCategory, eventCode, bioClassID, name);

        if (retValue == null)
            retValue = getNavigationInternal(eventCategory, eventCode, null, name);

        return retValue;
    }

    /**
     * The iterator reads the live list in list order.
     */
    public Iterator iterateNavigations() {
        init();
        return _navList.iterator();
    }

    //
    // Classes
    //
    private class NavigationStore {
        /**
         * A later navigation with the same name replaces the earlier one in this map, while both
         * stay in the list.
         */
        private final Map _navMap = new HashMap(1);
        private final ArrayList _navList = new ArrayList(1);
        public NavigationStore() {}
        public void addNavigation(Navigation n) {
            _navList.add(n);
            _navMap.put(n.getName(), n);
        }
        public Navigation getNavigation(String name) {
            return (Navigation) _navMap.get(name);
        }
        public boolean hasNavigation(String name) {
            return _navMap.containsKey(name);
        }
        public Navigation getNavigation(int index) {
            return (Navigation) _navList.get(index);
        }
        public Map getNavigations() {
            return _navMap;
        }
    }
}
