/*
 * Declares a bean store split into a temporary and a persisted map keyed by id, with lookup across
 * both.
 */
package com.quaretec.shr.element;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface which handles bean storage
 */
public interface BeanStoreInterface extends Serializable {
    public void putBean(String key, EpnyBean bean, boolean persisted);

    public EpnyBean getBean(String key);

    public Collection getBeansInPersistedStore();

    public Collection getBeansInTemporaryStore();

    public void clearTemporaryStore();

    /**
     * The flag picks the store; BeanManager treats a null return as absent and then tries the
     * persisted store.
     */
    public Object removeBean(String id, boolean persisted);

    public void garbageCollect();
}
