/*
 * Routes a bio by running the rules held in the "routing_rule" table for the bio's actual type, in
 * list order, together with script extensions invoked through RouterJSRunner before, after and
 * when no rule matched. loadRules reads every rule once into a flat list plus a start/end index
 * per type; runRules uses that index to take its slice and returns the first agent or group
 * chosen. One shared instance serves all callers, and reloadRules replaces it with a freshly
 * loaded engine rather than changing the current one.
 */
package com.quaretec.shr.router;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.router.util.RouterUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/*
 * The Rule Engine which uses the "routing_rule" RTDB table
 * to run the rules for a particular bioType.
 *
 * The Rule Engine runs the rules and does the routing
 * on behalf of the RouterBean
 */

public class RuleEngine
{

  /**
   * All rules of all types in query order; each type's rules sit in one contiguous run, which the
   * index in _rules_idx depends on.
   */
  private ArrayList _rules = new ArrayList();
  /**
   * Maps "<type>_start" to the first list position of that type and "<type>_end" to one past its
   * last, both stored as decimal strings.
   */
  private Properties _rules_idx = new Properties();
  /**
   * Set only after a complete load, so reloadRules can tell a failed load from a good one.
   */
  private boolean _loaded = false;
  private static RuleEngine _instance = new RuleEngine();
  private class RERule
  {
    public RERule(Object[] obj)
    {
      // Positions follow the attribute name array passed to getAttributes in loadRules; changing
      // either order means changing both.
      routing_rule_id = (String) obj[0];
      bio_type_name = (String) obj[1];
      dbl_expression_id = (String) obj[2];
      group_queue_id = (String) obj[3];
      group_attrib_path = (String) obj[4];
      agent_id = (String) obj[5];
      agent_attrib_path = (String) obj[6];
    }
    public String routing_rule_id;
    public String bio_type_name;
    public String dbl_expression_id;
    public String group_queue_id;
    public String group_attrib_path;
    public String agent_id;
    public String agent_attrib_path;
  }

  private static ILoggerCategory _log = LoggerFactory.getInstance(RouterBean.class);
  private static Object _lock = new Object();

  public static RuleEngine getInstance()
  {
    return _instance;
  }

  private RuleEngine()
  {
    loadRules();
  }

  private void loadRules()
  {
    BioService bio_service = null;
    UnitOfWork uow = null;
    try
    {
      bio_service = RouterUtil.getBioService();
      uow = RouterUtil.getUnitOfWork(bio_service);

      String sortStr = getSortString();
      Query q = new Query("routing_rule", null, sortStr);
      BioCollection ruleColl = uow.findByQuery(q);

      // Yields one Object[] per row, with columns in the order named here.
      Object[] obj = ruleColl.getAttributes(new String[]{"routing_rule_id", "bio_type_name", "dbl_expression_id",
                                                            "group_queue_id", "group_attribute_path",
                                                            "agent_id", "agent_attribute_path"});

      _rules.clear();
      _rules_idx.clear();
      String bioTypeName = new String();
      String oldBioTypeName = bioTypeName;
      int i;
      for (i = 0; i < obj.length; i++)
      {
        RERule rule = new RERule((Object[]) obj[i]);
        _rules.add(rule);

        // A new type starts here, so this position opens the new type and closes the previous one;
        // for types A, A, B this gives A_start=0, then at i=2 B_start=2 and A_end=2.
        if (!bioTypeName.equalsIgnoreCase(rule.bio_type_name))
        {
          _rules_idx.setProperty(rule.bio_type_name + "_start", new Integer(i).toString());
          if (i != 0) _rules_idx.setProperty(oldBioTypeName + "_end", new Integer(i).toString());
          bioTypeName = rule.bio_type_name;
          oldBioTypeName = bioTypeName;
        }
      }
      // Closes the last type at the list size, B_end=3 in the example; with no rows no keys are
      // written and filterRules will throw for every type.
      if (i != 0) _rules_idx.setProperty(bioTypeName + "_end", new Integer(i).toString());
      _loaded = true;
    }
    catch (EpiException e)
    {
      ILoggerCategory log = LoggerFactory.getInstance(RouterBean.class);
      log.error(e);
      // _loaded stays false, so a reload that fails here leaves the shared instance unchanged.
      return;
    }
    finally
    {
      // Runs on both success and failure, after the rows have been copied into _rules.
      if (bio_service != null) bio_service.cleanup();
    }
  }

  public synchronized void reloadRules()
  {
    // Builds a whole new engine and swaps the shared reference only if it loaded; this object is
    // not modified, so callers already holding it keep the old rules.
    RuleEngine newRuleEngine = new RuleEngine();
    if (newRuleEngine._loaded) _instance = newRuleEngine;
  }

  public Bio runRules(Bio routableBio, UnitOfWork uow) throws EpiException
  {
    if (_log.isDebugEnabled())
    { _log.debug("LOG_ROUTER_RUNRULES", "runRules called with BioRef={0}, BioType={1}", 0L,
      new Object[]{routableBio.getBioRef().getBioRefString(), routableBio.getActualTypeName()}); }

    String bioTypeName = routableBio.getActualTypeName();
    // Throws EpiRouterException when the type has no rules, so routing never reaches the
    // extensions in that case.
    List rules = filterRules(bioTypeName);

    REContext re_ctx = new REContext(routableBio, null, null, null, 1, 0, _log);

    re_ctx.setReturnValue(0);
    // Before-run-rules extension
    re_ctx.setEventCode(3);

    try
    {
      if (runJSExtension(re_ctx) != 0)
      {
        _log.error("LOG_ROUTER_RE_BEFEXT_RETURNED_ERROR", "Error running BeforeRunRule Extension", 0L);
      }
      else
      {
        if (re_ctx.getReturnValue() == 0)
        {
          Bio brr_agent = re_ctx.getAgent();
          if (brr_agent != null) return brr_agent;

          Bio brr_group = re_ctx.getGroup();
          if (brr_group != null) return brr_group;
        }
      }
    }
    catch (EpiRouterException e)
    {
      // An extension failure is only logged and rule evaluation goes ahead.
      _log.error(e);
    }


    ListIterator it = rules.listIterator();
    while (it.hasNext())
    {
      RERule rule = (RERule) it.next();
      String condition = rule.dbl_expression_id;
      Boolean res = new Boolean(false);

      try
      {
        Metadata m = Metadata.getInstance();
        DBLExpression expr = m.getDBLExpression(new GUID(condition));
        // A rule whose expression is not in metadata is skipped, except that the last rule still
        // runs the extensions as a non-match.
        if ((expr == null) && it.hasNext()) continue;
        // A missing expression leaves res false, so the last rule takes the non-matching path.
        if (expr != null) res = (Boolean) DBLContext.evaluate(routableBio, expr);
      }
      catch (EpiException e)
      {
        _log.error(e);
        // As with a missing expression, the last rule still drives the closing extensions with res
        // false.
        if (it.hasNext()) continue;
      }

      Bio group = null;
      Bio agent = null;
      boolean rulematch = false;
      if (res.booleanValue())
      {
        rulematch = true;
        String gStr = rule.group_queue_id;
        String aStr = rule.agent_id;
        String gaStr = rule.group_attrib_path;
        String aaStr = rule.agent_attrib_path;
        try
        {
          if ((gStr == null) && (aStr == null) && (gaStr == null) && (aaStr == null))
          {
            _log.error("LOG_ROUTER_RE_NULL_TARGET", "Error in routing rule {0} target is null", 0L, rule.routing_rule_id);
            rulematch = false;
          }
          else
          {
            // Only the first non-null of group id, group attribute path, agent id, agent attribute
            // path is tried; a null lookup result is not followed by trying the next one.
            if (gStr != null) group = getTarget(routableBio, uow, gStr, null, true);
            else if (gaStr != null) group = getTarget(routableBio, uow, null, gaStr, true);
            else if (aStr != null) agent = getTarget(routableBio, uow, aStr, null, false);
            else if (aaStr != null) agent = getTarget(routableBio, uow, null, aaStr, false);

            if ((group == null) && (agent == null))
            {
              _log.error("LOG_ROUTER_RE_NULL_TARGET", "Error in routing rule {0} target is null", 0L, rule.routing_rule_id);
              rulematch = false;
            }
          }
        }
        catch (EpiDataException e)
        {
          _log.error(e);
          rulematch = false;
        }
      }
      
      // The extension sees this rule's id and chosen target and may replace them.
      re_ctx.setRuleID(rule.routing_rule_id);
      re_ctx.setReturnValue(0);
      re_ctx.setAgent(agent);
      re_ctx.setGroup(group);

      boolean arrmatch = false;
      Bio arr_agent = null;
      Bio arr_group = null;
      // Event code 1 runs for a matched rule, and also for the last rule even when it did not
      // match.
      if (rulematch || !it.hasNext())
      {        
        // After-run-rule extension
        re_ctx.setEventCode(1);
        
        try
        {
          if (runJSExtension(re_ctx) != 0)
          {
          _log.error("LOG_ROUTER_RE_AFTEXT_RETURNED_ERROR", "Error running AfterRunRule Extension", 0L);
          }
          else
          {
            if (re_ctx.getReturnValue() == 0)
            {
            arr_agent = re_ctx.getAgent();
            arr_group = re_ctx.getGroup();

            if ((arr_agent != null) || (arr_group != null)) arrmatch = true;
            }
          }
        }
        catch (EpiRouterException e)
        {
          _log.error(e);          
        }
      }

      Bio nrm_agent = null;
      Bio nrm_group = null;
      // Event code 2 runs only after the last rule, whether or not it matched; agent and group are
      // not cleared first, so the context still holds what was set for this rule or by event code
      // 1.
      if (!it.hasNext())
      {        
        re_ctx.setReturnValue(0);
        // No-rules-matched extension
        re_ctx.setEventCode(2);
        
        try
        {
          if (runJSExtension(re_ctx) != 0)
          {
            _log.error("LOG_ROUTER_RE_NRMEXT_RETURNED_ERROR", "Error running NoRulesMatched Extension", 0L);
          }
          else
          {
            if (re_ctx.getReturnValue() == 0)
            {            
              nrm_agent = re_ctx.getAgent();
              nrm_group = re_ctx.getGroup();

              // Results of event code 2 take precedence over those of event code 1, which in turn
              // take precedence over the rule's own target; agent always before group.
              if (nrm_agent != null) return nrm_agent;
              if (nrm_group != null) return nrm_group;            
            }
          }
        }
        catch (EpiRouterException e)
        {
          _log.error(e);          
        }
      }

      if (arrmatch)
      {
        if (arr_agent != null) return arr_agent;
        if (arr_group != null) return arr_group;
      }

      if (rulematch)
      {
        if (agent != null) return agent;
        if (group != null) return group;
      }
    }

    // Reached only when the last rule and every extension produced no target.
    return null;
  }

  /**
   * Gives back the runner's status, where only 0 means success; any EpiException other than
   * EpiRouterException propagates out of runRules.
   */
  private int runJSExtension(REContext re_ctx) throws EpiException
  {
    RouterJSRunner js_runner = new RouterJSRunner(re_ctx);
    return js_runner.execute();
  }
 
  private List filterRules(String bioTypeName) throws EpiRouterException
  {
    String startIdx = _rules_idx.getProperty(bioTypeName + "_start");
    String endIdx = _rules_idx.getProperty(bioTypeName + "_end");

    if ((startIdx != null) && (endIdx != null))
    {
      // Returns a view over this engine's _rules, covering positions start up to but not including
      // end.
      return _rules.subList(new Integer(startIdx).intValue(), new Integer(endIdx).intValue());
    }
    else
    {
      EpiRouterException re = new EpiRouterException("EXP_ROUTER_RE_NO_RULES_FOUND", "No rules found for {0} bio-type", bioTypeName);
      _log.error(re);
      throw re;
    }
  }

  private String getSortString()
  {
    // Sorting by type first keeps each type contiguous, and listorder sets rule priority within a
    // type.
    return new String("routing_rule.bio_type_name, " + "routing_rule.listorder ASC");
  }

  private Bio getTarget(Bio routableBio, UnitOfWork uow, String idStr, String atStr, boolean group) throws EpiDataException
  {
    Query query = null;
    String qStr = new String();
    // Builds a clause such as group_queue.group_queue_id = '<guid>' against the group_queue or
    // agent table.
    if (group) qStr += "group_queue.group_queue_id";
    else qStr += "agent.agent_id";
    qStr += " = '";
    if (atStr != null)
    {
      // Only the part after the first dot names the attribute on the routed bio, so "x.owner_id"
      // reads "owner_id"; with no dot indexOf gives -1 and the whole path is used.
      int i = atStr.indexOf(".");
      qStr += (new GUID(routableBio.getString(atStr.substring(i + 1))));
    }
    else qStr += (new GUID(idStr));
    qStr += "'";
    if (group) query = new Query("group_queue", qStr, null);
    else query = new Query("agent", qStr, null);

    BioCollection targets = uow.findByQuery(query);
    // Only the first match is used, and an empty result gives null so the caller treats the rule
    // as having no target.
    if ((targets != null) && (targets.size() > 0)) return targets.elementAt(0);
    return null;
  }
}
