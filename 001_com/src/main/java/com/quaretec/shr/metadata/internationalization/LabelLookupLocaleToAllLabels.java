package com.quaretec.shr.metadata.internationalization;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.util.internationalization.I18NMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects text messages per locale. A message added for a locale is also added to all of its
 * child locales that don't already have a message for the same key.
 */
public class LabelLookupLocaleToAllLabels {
    private final HashMap<EpnyLocale, HashMap> _localeToMessages;
    private final int startSizeForLists;
    
    public LabelLookupLocaleToAllLabels(int startSizeForLists) {
        this.startSizeForLists = startSizeForLists;
        _localeToMessages = new HashMap<EpnyLocale, HashMap>();
    }

    /**
     * The first message for a key wins at each locale, and later adds for that key are ignored
     * there. The recursion still walks all descendants, so a child lacking the key gets this
     * message while one that already has it keeps its own. A null locale does nothing.
     */
    public void addTextMessage(EpnyLocale loc, String key, I18NMessage msg) {
        if (loc == null) {
            return;
        }

        HashMap al = getHashMap(loc);
        if (!al.containsKey(key)) {
            al.put(key, msg);
        }

        for (Iterator it = loc.getChildLocales(); it.hasNext();) {
            addTextMessage((EpnyLocale) it.next(), key, msg);
        }
    }

    private HashMap getHashMap(EpnyLocale loc) {
        HashMap al = _localeToMessages.get(loc);
        if (al == null) {
            al = new HashMap(this.startSizeForLists);
            _localeToMessages.put(loc, al);
        }
        return al;
    }

    /**
     * Creates an empty map for an unseen locale, so it never returns null. The read-only view
     * reflects later adds.
     */
    public Map getMessageMap(EpnyLocale loc) {
        return Collections.unmodifiableMap(getHashMap(loc));
    }
}
