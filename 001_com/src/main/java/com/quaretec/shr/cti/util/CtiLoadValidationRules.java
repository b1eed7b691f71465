package com.quaretec.shr.cti.util;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

/**
 * Rules are written into map, keyed by entry names translated through allTypes.
 */
public interface CtiLoadValidationRules {
    /**
     * to load validation rules:: default template values from xml file
     * @param type type of the validation rules to load
     * @throws EpiException
     */
    public boolean loadValidationRules(String type, String provider,String version, EpnyServiceConfig config, Map allTypes, Map map)throws EpiException ;}
