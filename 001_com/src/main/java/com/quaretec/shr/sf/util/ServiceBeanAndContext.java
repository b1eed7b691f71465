/*
 * Immutable pair of a service bean and its context, kept in the stateful bean cache while
 * passivated.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.EpnyServiceBean;

class ServiceBeanAndContext
    {
    final EpnyServiceBean _service;
    final EpnyServiceContextImpl _ctx;

    ServiceBeanAndContext(EpnyServiceBean bean, EpnyServiceContextImpl ctx)
        {
        _service = bean;
        _ctx = ctx;
        }
    }
