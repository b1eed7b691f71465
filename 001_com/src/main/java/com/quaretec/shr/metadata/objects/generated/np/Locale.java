package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.LabelLoader;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents a dialect of a human language.
 * <p>
 * Labels and text messages not defined for this locale are looked up in its parent locale.
 * </p>
 */
public class Locale extends LocaleBase {
    /**
     * initLabelMap upper-cases object IDs, and getLabel upper-cases objectID before the lookup,
     * so IDs match regardless of case.
     */
    HashMap labelMap; // labelTypeName is the primary key, and then the value is a Map keyed on the upper-cased object_id
    HashMap textMessageMap; // textName is the key, and the value is a message like: Please wait __1_____ for __2__
    
    public Locale getParentLocale() {
        // No dialect means this is a root locale; more than one parent dialect throws.
        LocaleDialect[] dialect = getLocaleDialectByChildLocaleId();
        if (dialect.length == 0)
            return null;
        if (dialect.length > 1) {
            throw new EpiRuntimeException("EXP_MULTIPLE_PARENT_DIALECTS",
                    "{0} has multiple parent dialects!", new Object[] { getID() });
        }
        return dialect[0].getParentLocale();
    } 
    
    public static final int BIT_TEXT_MESSAGE_GLOBAL = 0;
    public static final int BIT_TEXT_MESSAGE_JS = 1;
    public static final int BIT_TEXT_MESSAGE_TXT = 2;
    public static final int BIT_TEXT_MESSAGE_LOG = 3;
    public static final int BIT_TEXT_MESSAGE_EXP = 4;
    public static final int BIT_TEXT_MESSAGE_IBR_USER_ERROR = 5;
    public static final int BIT_TEXT_MESSAGE_QBE_OPERATOR = 6;
    
    public String getLabel(String objectID, String labelTypeName) {
        // first time init
        synchronized(this) {
            // Only the lazy build is synchronized; it runs once per locale.
            if (labelMap == null)
                initLabelMap();
        }
        
        // see if this object ID has this label type defined
        HashMap objectIDmap = (HashMap) labelMap.get(labelTypeName);
        if (objectIDmap != null) {
            String results = (String) objectIDmap.get(objectID.toUpperCase());
            if (results != null) {
                return results;
            }
        }
        
        // Missing labels fall back up the parent chain; null is returned only when the root lacks
        // the label too.
        Locale parent = getParentLocale();
        if (parent != null) {
            return parent.getLabel(objectID, labelTypeName);
        }
        return null;
    }
    
    private void initLabelMap() {
        labelMap = new HashMap();
        Label labels[] = getLabelByLocaleId();
        for(int i = 0; i < labels.length; i++) {
            String labelTypeName = labels[i].getLabelTypeLookup().getLabelTypeLookupName();
            
            HashMap objectIDmap = (HashMap) labelMap.get(labelTypeName);
            if (objectIDmap == null) {
                objectIDmap = new HashMap();
                labelMap.put(labelTypeName, objectIDmap);
            }
            
            String labelText = labels[i].getText();
            
            // object_id must be non-null. A repeated type and object ID overwrites the earlier
            // text.
            objectIDmap.put(((String) labels[i].get("object_id")).toUpperCase(), labelText);
        }
    }
    
    HashMap qbeMessageToName = new HashMap();
    
    /**
     * One map per bit of the int attribute mask, hence 32.
     */
    HashMap perBitMessageMap[] = new HashMap[32]; // one map per attribute bit; textName is the key, and the value is the message
    
    /**
     * This allows us to fetch a message via the unique textName.
     * This can be used to ensure that a key used in the code has a
     * message associated with it.  This might be used for an error or
     * log message.
     */
    public String getTextMessage(String textName) {
        // first time init
        initTextMessageMap();

        // look up the message by its text name
        String message = (String) textMessageMap.get(textName);
        if (message != null) {
            return message;
        }
        
        Locale parent = getParentLocale();
        if (parent != null) {
            return parent.getTextMessage(textName);
        }
        return null;
    }
    
    private synchronized void initTextMessageMap() {
        // The method is synchronized and returns early, so the maps are built once and callers can
        // invoke it on every lookup.
        if (textMessageMap != null) return;
        
        for(int x = 0; x < 32; x ++) {
            perBitMessageMap[x] = new HashMap();
        }
        
        textMessageMap = new HashMap();
        TextMessage messages[] = getTextMessageByLocaleId();
        for(int i = 0; i < messages.length; i++) {
            String message = messages[i].getShortText();
            // A null short text or the literal string "null" falls back to the long text.
            if (message == null || (message != null && message.equals("null"))) {
                message = messages[i].getLongText();
            }
            // strip out any inline TUM comments.
            message = LabelLoader.stripTUMCommentsOffLabel(message);
            // A repeated text name overwrites the earlier message.
            textMessageMap.put(messages[i].getTextName(), message);
            
            if (messages[i].getMaskedAttributes() != null) {
                int attr = messages[i].getMaskedAttributes().intValue();
                if (Algorithms.isBitSet(attr, BIT_TEXT_MESSAGE_QBE_OPERATOR)) {
                    // Reverse index: upper-cased message text maps back to its text name.
                    qbeMessageToName.put(message.toUpperCase(), messages[i].getTextName());
                }  
                for(int x = 0; x < 32; x++) {
                    // Example: attr 65 has bits 0 and 6 set, so the message lands in
                    // perBitMessageMap[0] and [6] and, via bit 6, in qbeMessageToName.
                    if((attr & (1<<x)) > 0) {
                        perBitMessageMap[x].put(messages[i].getTextName(), message);                    
                    }
                }
            }
            messages[i].destroy();
        }
    }
    
    public String getQBELocalizedKey(String op) {
        // QBE lookups always delegate to the root locale, so only the root's operator messages
        // count; this locale's map is never consulted when a parent exists.
        if (getParentLocale() != null)
            return getParentLocale().getQBELocalizedKey(op);
        initTextMessageMap();
        return (String)qbeMessageToName.get(op);
    }
    
    public boolean hasAnyQBELocalizedKeys() {
        if (getParentLocale() != null)
            return getParentLocale().hasAnyQBELocalizedKeys();
        initTextMessageMap();
        return qbeMessageToName.size() != 0;
    }
    
    public HashMap getMessageMap(int maskedBit) {
        // maskedBit must be 0 to 31. The result is a new map, so callers never touch
        // perBitMessageMap.
        HashMap parentMessageMap = new HashMap();
        
        if (getParentLocale() != null)
            parentMessageMap = getParentLocale().getMessageMap(maskedBit);
        
        initTextMessageMap();
        HashMap childMessageMap = perBitMessageMap[maskedBit];
        
        // Parent entries go in first, so this locale's messages win on equal text names.
        parentMessageMap.putAll(childMessageMap);
        return parentMessageMap;
    }
    
    public void addTextMessagesWhoseKeyStartsWith(HashMap map, String prefix) {
        // Ancestors write into the caller's map first, so this locale's messages overwrite theirs
        // on equal names.
        if (getParentLocale() != null)
            getParentLocale().addTextMessagesWhoseKeyStartsWith(map, prefix);
            
        initTextMessageMap();

        Iterator it = textMessageMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String textName = (String) entry.getKey();
            
            if (textName.startsWith(prefix)) {
                map.put(textName, entry.getValue());
            }
        }
    }
}
