/*
 * Declares how callers look up, create, register and list for persistence the beans a manager
 * holds.
 */
package com.quaretec.shr.element;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Interface implemented by the BeanManager
 */
public interface BeanManagerInterface extends Serializable {
    public EpnyBean getBeanFromId(String id);

    /**
     * In BeanManager, params are passed to the new bean's init, and null is returned when creation
     * fails.
     */
    public EpnyBean createBean(String type, Object[] params);

    public void registerBean(String key, EpnyBean bean, boolean persisted);

    public ArrayList getBeansToPersist();
}
