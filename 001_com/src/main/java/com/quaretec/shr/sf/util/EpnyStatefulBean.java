/*
 * Keeps a stateful bean's service and context across passivation by storing them as a
 * ServiceBeanAndContext in a static SimpleCache on ejbPassivate. On ejbActivate it takes them back
 * out by key. Activation without a stored entry throws, so passivation must come first.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.cache.SimpleCache;
import com.quaretec.shr.util.cache.SimpleCacheImpl;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Base implementation of an EJB bean for Stateful services.
 */
public class EpnyStatefulBean extends EpnyEJBBean
    {
    public void ejbActivate()
        {
        // The restore runs first because the cast below reads the restored _ctx.
        cache_loadAndRemoveServiceBean();
        if(_ctx instanceof EpnyEJBServiceContextImpl)
            {
            ((EpnyEJBServiceContextImpl) _ctx)._ejbCtx = _ejbCtx;
            }
        }

    public void ejbPassivate()
        {
        cache_storeServiceBean();
        }

    public void ejbRemove()
        {
        super.ejbRemove();
        cache_removeServiceBean();
        }

    //
    // Holds _service and _ctx while the bean is passivated.
    //
    private static final SimpleCache s_beanCache = new SimpleCacheImpl();
    /**
     * This key is the only handle to the stored entry; it stays null until the first passivation.
     */
    private Object _bean_cache_key = null;

    protected void cache_storeServiceBean()
        {
        _bean_cache_key = s_beanCache.put(new ServiceBeanAndContext(_service, _ctx));
        }

    protected void cache_loadAndRemoveServiceBean()
        {
        ServiceBeanAndContext sbc = (ServiceBeanAndContext) s_beanCache.remove(_bean_cache_key);

        // Throws when no entry exists for the key, for example when activation comes without a
        // prior passivation or after the entry was already removed.
        if(sbc == null)
            {
            throw new EpiRuntimeException("EXP_SF_NULL_BEAN",
                    "Bean cache doesn't have the requested service bean with key <{0}>",
                    SuggestedCategory.SERVICE_FRAMEWORK,
                    new Object[]{_bean_cache_key});
            }
        _service = sbc._service;
        _ctx = sbc._ctx;
        }

    protected void cache_removeServiceBean()
        {
        s_beanCache.remove(_bean_cache_key);
        }

    }
