/*
 * Saved Bio state that also reports an obsolete flag as an int.
 */
package com.quaretec.shr.data.bio;

public interface DeletedBioState extends SavedBioState {
    public int getObsoleteFlag();
}
