/*
 * Creates one FactoryImpl lazily and returns it on each later call; the testing flag takes effect
 * only on the call that finds the field null.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.dbl.impl.FactoryImpl;

public final class DBL2FactorySingleton {

    public static DBL2Factory getInstance() {
        return getInstance(false);
    }
    
    public static DBL2Factory getInstance(boolean testing) {
        if (_factory == null) {
            _factory = new FactoryImpl(testing);
        }
        return _factory;
    }
    
    private static DBL2Factory _factory = null;

}
