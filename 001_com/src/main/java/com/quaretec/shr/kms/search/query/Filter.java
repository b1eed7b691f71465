package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.data.bio.BioRef;

import java.io.Serializable;

/**
 * Filters move between threads as strings. Running activate on a no-arg instance with passivate's
 * output must rebuild an equivalent filter.
 */
public interface Filter extends Serializable {

    /**
     * This method allows to restore the Filter in the "deep copy" state
     * (to be used from different thread) - thereby producing a deep copy of the filter
     *
     * It doesn't have to be thread-safe, but it must be deterministic
     * (e.g. its ref response mustn't depend on any non-static state/random number)
     *
     *
     */
    void activate(String state);

    /**
     * This method allows to retrieve enough state from the filter to reproduce it
     * (make a deep copy) in another thread
     *
     * It doesn't have to be thread safe
     */
    String passivate();

    /**
     * Determines if ref should be further analyzed by subsequent Filters and
     * if records with this ref should appear in search results.
     * This call must be thread safe, no changes should be done to data available to methods in this class.
     *
     */
    boolean shouldKeep(BioRef ref);

    /**
     * This interface is only supported by Filters that filter on BioType
     * (or a class of BioTypes - e.g. LC (some bioTypes that start with LC). If it returns true,
     * then getFilteredBioTypeName should return non-null value. Otherwise, this method should return false.
     *
     */
    boolean isFilteringOnBioType();

    /**
     * This method should only be implemented by Filter that filters on BioType or BioType prefix.
     *
     */
    String getFilteredBioTypeName();

}
