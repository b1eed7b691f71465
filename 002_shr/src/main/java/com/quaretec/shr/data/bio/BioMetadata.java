package com.quaretec.shr.data.bio;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Metadata system for business object types.  Provides information about the implementation specific 
 * details of a BO type.
 */
public class BioMetadata implements Serializable {
    
    /* The so-called "type label" attribute value */
    private String _bioTypeLabel;
        
    private final boolean _isAbstract;
    private final String _superclass;
    private final List _subclasses;
    private final List _implementedInterfaces;
    private final Set _attributes;
    private final Set _allAttributes;
    
    /**
     * Builds metadata with no superclass, subclasses, interfaces or attributes; it is not abstract
     * and its type label is null.
     */
    protected BioMetadata() {
        this(false, null, null, null, null, null, null);
    }
    
    protected BioMetadata(boolean isAbstract,
                          String superclass,
                          String[] subclasses,
                          String[] implementedInterfaces,
                          Collection attributeNameSet,
                          Collection allAttributeNameSet,
                          String bioTypeLabel) {
        _isAbstract = isAbstract;
        _superclass = superclass;
        // Null arrays become empty lists. Arrays.asList wraps the caller's array without copying
        // it, so later writes to that array show through the read-only list.
        _subclasses = Collections.unmodifiableList(Arrays.asList(subclasses != null ? subclasses : new String[0]));
        _implementedInterfaces = Collections.unmodifiableList(Arrays.asList(implementedInterfaces != null ? implementedInterfaces : new String[0]));
        // Both name sets are copied into new HashSets, so later changes to the caller's
        // collections are not seen here. Duplicate names collapse, and null becomes an empty set.
        _attributes = Collections.unmodifiableSet((attributeNameSet != null)?new HashSet(attributeNameSet):new HashSet());
        _allAttributes = Collections.unmodifiableSet((allAttributeNameSet != null)?new HashSet(allAttributeNameSet):new HashSet());
        _bioTypeLabel = bioTypeLabel;
    }
    
    protected static BioMetadata createBioMetadata(boolean isAbstract,
                                                   String superclass,
                                                   String[] subclasses,
                                                   String[] implementedInterfaces,
                                                   Collection attributeNameSet,
                                                   Collection allAttributeNameSet,
                                                   String bioTypeLabel) {
        
        return new BioMetadata(isAbstract, superclass, subclasses, implementedInterfaces, attributeNameSet, allAttributeNameSet, bioTypeLabel);
    }
    
    /**
     * @return The "type label" attribute value.
     */
    public String getBioTypeLabel() {
        return _bioTypeLabel;
    }
    
    /**
     * @return <code>true</code> if this is an abstract class.
     */
    public boolean isAbstract() { 
    	return _isAbstract; 
    }
    
    /**
     * @return <code>true</code> if this is a superclass. 
     */
    public boolean isSuperclass() {
    	return _subclasses != null && _subclasses.size() != 0;
    }
    
    /**
     * @return <code>true</code> if this is a subclass. 
     */
    public boolean isSubclass() {
    	// An empty superclass name counts the same as null, so "" means not a subclass.
    	return _superclass != null && _superclass.length() != 0;
    }
    
    /**
     * @return <code>true</code> if this class implements one or more interfaces
     */
    public boolean isImplementer() {
	   return _implementedInterfaces != null &&
              _implementedInterfaces.size() != 0;
    }
    
    /**
     * @return The name of the superclass of this BO type, or null if this class is not a subclass of another
     */
    public String getSuperclass() { 
    	return _superclass; 
    }
    
    /**
     * @return The names of the subclasses of this BO type, empty if there are none
     */
    public List getSubclasses() { 
    	return _subclasses; 
    }
    
    /**
     * @return The names of the interfaces implemented by this BO type, empty if there are none.
     */
    public List getImplementedInterfaces() {
        return _implementedInterfaces;
    }
    
    /**
     * @return The attribute names of this bio class.
     */
    public Set getAttributes() {
        return _attributes;
    }
    
    /**
     * @return All attribute names of this bio class.
     */
    public Set getAllAttributes() {
        return _allAttributes;
    }
    
}
