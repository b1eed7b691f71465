/*
 * Loads parameter validation rules from a nested service configuration into a caller's map, with
 * keys translated through a second caller map. loadValidationRules walks ParameterValidations,
 * then ParameterValidation (matched against the type), Category, Subcategory (matched against the
 * provider) and Version (matched against the version). At each selected level it calls getValues,
 * which turns that level's Entry, Name and Value settings into arrays of ValidationRule objects.
 * Each entry key gets one array through a put, so a level processed later replaces an earlier
 * level's rules for the same entry.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtiLoadValidationRulesImpl implements CtiLoadValidationRules{
    public CtiLoadValidationRulesImpl()
    {}
    /**
     * The result is whatever the last getValues call returned, so an earlier failure can be hidden
     * by a later success; it stays false when no type matches or when nothing was loaded.
     */
    public boolean loadValidationRules(String type,String provider,String version, EpnyServiceConfig config, Map allTypes, Map map)throws EpiException
    {
        boolean ret=false;
    
        try
        {
            EpnyServiceConfig[] allValidationRules=config.getNestedConfigs("ParameterValidations");
            if(allValidationRules==null)
            {
                _log.info("LOG_CTI_LOAD_VALIDRULE_NO_VRULES", "No validation rules found", SuggestedCategory.CTI);
                
            }
            else 
            {
                // Names are read from each element and indexed by j within that element.
                // Too few names throws, and the method then returns false.
                for(int i=0;i<allValidationRules.length;i++)
                {
                    EpnyServiceConfig cfg=allValidationRules[i];
                    // The property gives the names and the nested configs give the bodies; the two
                    // arrays are paired by index.
                    String[] ParameterValidation=(String[])cfg.getProperty("ParameterValidation");
                    EpnyServiceConfig[] ParameterValidationCfg=cfg.getNestedConfigs("ParameterValidation"); 
                    if(ParameterValidationCfg==null)
                    {
                        _log.info("LOG_CTI_LOAD_VALIDRULE_NO_VRULES_INNER", "No validation rules found", SuggestedCategory.CTI);
                        
                    }
                    else
                    {
                        for(int j=0;j<ParameterValidationCfg.length;j++)
                        {
                            if( type.equals(ParameterValidation[j]))
                            {
                                // cfg is reused as a cursor; the arrays of the outer element were
                                // already read, so the j loop is not affected.
                                cfg=ParameterValidationCfg[j]; 
                                // With no provider, only the rules placed directly under the
                                // matching ParameterValidation are loaded, and categories are
                                // ignored.
                                if(provider==null)
                                {
                                    ret=getValues(cfg,allTypes,map);
                                }
                                else
                                {  
                                    String []category=(String[])cfg.getProperty("Category");
                                    EpnyServiceConfig[] categoryCfg =cfg.getNestedConfigs("Category");
                                    if(categoryCfg==null||category==null)
                                    {
                                        _log.info("LOG_CTI_LOAD_VALIDRULE_NO_CAT", "No validation rules found for provider {0}", SuggestedCategory.CTI, provider);
                                        // This break leaves the j loop, so the remaining
                                        // ParameterValidation elements of this group are skipped
                                        // and the next outer group is processed.
                                        break;
                                    }
                                    for(int k=0;k<categoryCfg.length;k++)
                                    {
                                        cfg =categoryCfg[k];
                                        // A General category is loaded whatever the provider is,
                                        // and its place in the category list decides whether its
                                        // arrays are put before or after the provider's arrays for
                                        // the same entries.
                                        if( category[k].equals("General"))
                                        {
                                            ret=getValues(cfg,allTypes,map);
                                        }
                                        else 
                                        {
                                            
                                            String []subCategory=(String[])cfg.getProperty("Subcategory");
                                            EpnyServiceConfig[] subcategoryCfg=cfg.getNestedConfigs("Subcategory");
                                            if(subcategoryCfg==null||subCategory==null)
                                            {
                                                _log.info("LOG_CTI_LOAD_VALIDRULE_NO_SUB_CAT", "No validation rules found for provider {0}", SuggestedCategory.CTI, provider);
                                                // This break leaves the category loop, so later
                                                // categories, including a later General one, are not
                                                // read.
                                                break;
                                            }
                                            for(int l=0;l<subcategoryCfg.length;l++)
                                            {
                                               if(provider.equals(subCategory[l]))
                                               {
                                                   cfg =subcategoryCfg[l];
                                                   // Subcategory rules are loaded before version rules.
                                                   // For provider P and version V, an entry present at
                                                   // both levels ends up with the V array.
                                                   ret=getValues(cfg,allTypes,map);
                                                   if(version!=null)
                                                   {
                                                       String []strVersion=(String[])cfg.getProperty("Version");
                                                       EpnyServiceConfig[] versionCfg = cfg.getNestedConfigs("Version");
                                                       if(versionCfg==null||strVersion==null)
                                                       {
                                                           _log.info("LOG_CTI_LOAD_VALIDRULE_NO_VERSION", "No validation rules found for (provider, version) ({0}, {1})", SuggestedCategory.CTI, provider, version);
                                                           // This break leaves the subcategory loop.
                                                           break;
                                                       }
                                                       for(int m=0;m<versionCfg.length;m++)
                                                       {
                                                           if(version.equals(strVersion[m]))
                                                           {
                                                               cfg=versionCfg[m];
                                                               ret=getValues(cfg,allTypes,map);
                                                           }
                                                       }
                                                   }
                                               }
                                            }
                                        }
                                        
                                    }
                                }//else
                            }//if 
                        }//for
                    }//else
                }
            }
        }
        catch ( Throwable thr ) {
            // Any throwable is logged and gives false; this includes casts in getValues and index
            // mismatches between names and configs. Entries already put into the map stay there.
            _log.error(new EpiException("EXP_CTI_LOADEVENTREQUESTS", "Exception: Error loading events/requests!", thr)) ;
            ret = false;
        }
     return ret;
    }
    private boolean getValues(EpnyServiceConfig config, Map allTypes, Map map)
    {

        // Both maps must be HashMap instances, or the cast throws and the caller catches it.
        HashMap hMap=(HashMap)map;
        HashMap translationClassEnumMap=(HashMap)allTypes;
        EpnyServiceConfig [] entryCfg=config.getNestedConfigs("Entry");  
        String []entryNames=(String[])config.getProperty("Entry"); 
        if(entryCfg==null)
        {
             _log.info("LOG_CTI_MGR_RULE_ENGINE_NO_ENTRY", "No validation rules found", SuggestedCategory.CTI);
             // An entry already stored by an earlier level or call is left as it was.
             return false;
            
        }
        Object entryValue=null;
        ArrayList validRules=new ArrayList();
        for(int i=0;i<entryCfg.length;i++)
        {
            String[] names=(String[])entryCfg[i].getProperty("Name");
            EpnyServiceConfig[] nameCfg= entryCfg[i].getNestedConfigs("Name");  
            if(nameCfg==null || names==null)
            {
                _log.info("LOG_CTI_MGR_RULE_ENGINE_NO_NAMES", "No validation rules found", SuggestedCategory.CTI);
                // Entries stored earlier in this same loop remain in the map even though false is
                // returned.
                return false;
                
            }
             else
             { 
                // The entry name is looked up untrimmed while rule names are trimmed; an unknown
                // entry name gives a null key, which HashMap accepts.
                entryValue=translationClassEnumMap.get(entryNames[i]);
                for(int j=0;j<nameCfg.length;j++)
                {
                    
                    String value=(String)nameCfg[j].getProperty("Value");
                    if(value==null || value.length()==0)
                    {
                        _log.fatal("LOG_CTI_LOADVALIDRULEIMPL_VALRULE_NOVALUE", "Validation rule does not have value: {0}", SuggestedCategory.CTI, names [j] );
                        // The first empty Value stops processing of this whole config, and the
                        // remaining entries are not loaded.
                        return false;
                    }
                    else
                    {
                        // The translated name must be a String, or the cast throws.
                        Object suppValue=translationClassEnumMap.get(names[j].trim());
                        ValidationRule valid=new ValidationRule((String)suppValue, value.trim());
                        validRules.add(valid);
                    }
                }
                // toArray makes a new array, so clearing the list for the next entry does not
                // touch the stored rules. For example, names "a" and "b" give an array of two
                // ValidationRule objects, and this replaces any earlier array under the same key.
                hMap.put(entryValue,validRules.toArray());
                validRules.clear(); 
            }
               
        }
        
        return true;
    }

    
    /**
     * A single static logger is shared by every instance of this class.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(CtiLoadValidationRulesImpl.class);
}
