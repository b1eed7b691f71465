package com.quaretec.shr.dbl;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ModalActionContext;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeBucketContainer;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A small query string language used to refer to data beans of the running UI.
 *
 * Keywords are introduced with "@" and are resolved either to a DataBean
 * ({@link #toDataBean}) or to a query text in which the keywords are replaced by
 * bio references ({@link #toString(ActionContext, ActionResult)}).
 *
 * Keywords for toDataBean:
 *   @ANCESTORFOCUS(levels)  focus of the ancestor form the given number of levels up
 *   @ANCESTOR(levels)       selects the ancestor form used by a following @BUCKET
 *   @BUCKET(name)           bean held in the named bucket of the selected form
 *   @GET(path)              attribute path resolved on the current bean
 *   @FOCUS(slot)            focus of the action result, optionally for a screen slot
 *
 * Keywords for toString:
 *   @ANCESTORFOCUS(levels, perspective)
 *   @FOCUS_OF_FORM_NAMED(formName)
 *   @FOCUS()
 */
public class DBLQueryString {

  public static final ILoggerCategory _log =
    LoggerFactory.getInstance(DBLQueryString.class);

  public static final String   ANCESTORFOCUS               = "ANCESTORFOCUS";
  public static final String   ANCESTOR                    = "ANCESTOR";
  public static final String   FOCUS                       = "FOCUS";
  public static final String   BUCKET                      = "BUCKET";
  public static final String   GET                         = "GET";
  public static final String   FOCUS_OF_FORM_NAMED         = "FOCUS_OF_FORM_NAMED";

	final String queryString;
	
	public DBLQueryString(String query)
	{
	  this.queryString = query;
	}
	
    /**
     * This method returns the DataBean associated with the String represented by
     * this DBLQueryString.
     *
     * @param context the action context from which the the current panel is
     *                established, and which is necessary for such DBLQuery methods
     *                as "@ANCESTORFOCUS()"
     * @param result  the actionresult used for "@FOCUS()"
     * @return        the resolved bean, or null
     */
    public DataBean toDataBean (final ActionContext context, final ActionResult result)
    {
      // Single-element arrays let the anonymous callbacks assign results that outlive them, since
      // captured locals must be final. Callbacks run in query order, so each keyword sees what
      // earlier ones stored.
      final DataBean [] returnBean  = { null };
      final RuntimeFormInterface []  formInterface  = { null };

      _log.info("LOG_DBLQUERYSTRING_ACTION_ENTER","DBLQueryString parse source is {0}",SuggestedCategory.DBL,queryString);
      try
      {
        if (queryString == null)
          return null;
        DBLParser dp = new DBLParser(queryString);
        Map callbacks = new HashMap();
        // focus of an ancestor form, optionally some levels up
        callbacks.put(ANCESTORFOCUS, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
            throws EpiDataException, IOException
            {
              // No argument means 0 levels, which is the focus of the source widget's own form.
              final Integer arg = parser.getOptionalIntegerArg();
              final int numLevels = (arg == null) ? 0 : (arg.intValue());

              final RuntimeFormInterface currForm =
                DBLQueryString.this.getAncestor (context, numLevels);

              returnBean[0] = (currForm == null) ? null : currForm.getFocus();
              return true;
            }
          });
        // bean held in a named bucket of the current form
        callbacks.put(BUCKET, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
              throws EpiDataException, IOException
            {
              final String arg = parser.getStringArg();
              if (arg == null)
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r", "Expected a bucket name", SuggestedCategory.DBL);
                return false;
              }
              // uses the form selected by a preceding @ANCESTOR, if any
              RuntimeFormInterface currForm = 
                    (formInterface[0] != null) ? formInterface[0] : getAncestor (context, 0);

              if (currForm == null)
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r", "no form found", SuggestedCategory.DBL);
                return false;
              }
              if (!(currForm instanceof RuntimeBucketContainer))
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r",
                  "Form was the wrong class:"+currForm.getClass().getName(), SuggestedCategory.DBL);
                return false;
              }

              RuntimeBucketContainer bucketcontainer = (RuntimeBucketContainer) currForm;

              if (bucketcontainer.getBucket (arg) == null)
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r",
                  "no bucket with name: "+arg+" was found", SuggestedCategory.DBL);
                return false;
              }

              Bucket b = bucketcontainer.getBucket(arg);
              
              if (!(b instanceof UIBeanBucket))
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r",
                  "Expected a UIBeanBucket but got a "+ b, SuggestedCategory.DBL);
                return false;
              }
              UIBean bean = ((UIBeanBucket)b).getUIBean();
              
              if (!(bean instanceof DataBean))
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r",
                  "Expected a Databean in the bucket but got a " + bean, SuggestedCategory.DBL);
                return false;
              }

              returnBean[0] = (DataBean)bean;
              return false;
            }
          });
        // follow an attribute path from the current bean
        callbacks.put(GET, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
              throws EpiDataException, IOException
            {
              // @GET works only on a bean stored by an earlier keyword, for example "@FOCUS()
              // @GET(a.b)". A null attribute value is allowed and resets the current bean to null.
              if (returnBean[0] == null)
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r", "Tried to GET from a null bean", SuggestedCategory.DBL);
                return false;
              }
              final String arg = parser.getStringArg();
              if (arg == null)
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r", "Expected an attribute path", SuggestedCategory.DBL);
                return false;
              }
              final Object val = returnBean[0].getValue(arg);
              // Only DataBean values or null can continue the path. Any other type stops with the
              // current bean unchanged.
              if (val != null && !(val instanceof DataBean))
              {
                _log.info("\r\t\t\t\t\t\t\t\t\t\t\t\t\r",
                  "Attribute path {0} did not resolve in a DataBean but a {1}", SuggestedCategory.DBL,
                  arg, val.getClass().getName());
                return false;
              }
              returnBean[0] = (DataBean) val;
              return false;
            }
          });
        // focus taken from the action result
        callbacks.put(FOCUS, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
            throws EpiDataException, IOException
            {
              // Without a slot name the result's overall focus is used. Otherwise the focus for
              // that screen slot is used.
              String screenSlotName = parser.getOptionalStringArg();

              if (screenSlotName == null)
              {
                returnBean[0] = result.getFocus();
              }
              else
                returnBean[0] = result.getFocus(screenSlotName);

              return true;
            }
          });
        // selects the form used by a following @BUCKET
        callbacks.put(ANCESTOR, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
            throws EpiDataException, IOException
            {
              final Integer arg = parser.getOptionalIntegerArg();
              final int numLevels = (arg == null) ? 0 : (arg.intValue());

              formInterface[0] = DBLQueryString.this.getAncestor(context, numLevels);
              return true;
            }
          });

        DBLParser.ParserHelper toDataBeanHelper = new DBLParser.ParserHelper(callbacks);
        dp.parse(toDataBeanHelper);
        // The result is whatever the last evaluated keyword stored, which may be null.
        return returnBean[0];
      }
      catch (final EpiException ee)
      {
		// Errors are printed, not rethrown, and the method then returns null.
		ee.printStackTrace(System.out);
      }
      catch (final IOException e)
      {
        e.printStackTrace(System.out);
      }
      return null;
    }

    /**
     * This method returns the query text represented by this DBLQueryString with
     * its keywords replaced by bio references.
     *
     * @param context the action context from which the the current panel is
     *                established
     * @param result  the action result
     * @return        the resulting query text; empty if the caller should receive all results
     */
    public String toString (final ActionContext context, final ActionResult result)
    {
      final StringBuffer sb = new StringBuffer();
      _log.info("LOG_DBLQUERYSTRING_ACTION_ENTER","DBLQueryString parse source is {0}",SuggestedCategory.DBL,queryString);
      try
      {
        // A null query yields null, not an empty string.
        if (queryString == null)
          return null;
        DBLParser dp = new DBLParser(queryString);
        Map toStringCallbacks = new HashMap();

        // focus of an ancestor form, optionally of a given perspective
        toStringCallbacks.put(ANCESTORFOCUS, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
              throws EpiException, IOException
            {
              _log.info("LOG_DBLQUERYSTRING_KEYWORD", "Encountered Keyword {0}", SuggestedCategory.DBL, tok);
              // Two optional arguments, for example @ANCESTORFOCUS(1, 'x'). The perspective is
              // read only when a level count is given. Without one, the level is 0 and any
              // perspective is ignored.
              final Object[] args = parser.getArgs(2);
              final Number arg = (Number)args[0];
              final int numLevels = (arg == null) ? 0 : arg.intValue();
              final String perspective = (arg == null) ? null : (String)args[1];

              final RuntimeFormInterface form =
                DBLQueryString.this.getAncestor (context, numLevels);

              DataBean db = (form == null) ? null : form.getFocus();
              // The perspective match ignores case. When the ancestor already has the requested
              // perspective, no scan is done. Otherwise the scan result replaces db and may be
              // null.
              if (db != null && form != null
                  && perspective != null
                  && (!perspective.equalsIgnoreCase(form.getPerspective())))
              {
                // look for a form of the requested perspective whose focus has the same type
                final String targetBioType = db.getDataType();

                db = scanAllForms(context, new FormFilter()
                {
                    public boolean accept (RuntimeFormInterface form1)
                    {
                      // A form matches only if its perspective equals the requested one, ignoring
                      // case, and its focus has the same data type as the ancestor's focus.
                      return (perspective.equalsIgnoreCase(form1.getPerspective())
                         && form1.getFocus() != null &&
                          targetBioType.equals(form1.getFocus().getDataType()));
                    }
                    public String toString()
                    {
                      return ("form with a focus of type \""+targetBioType+
                              "\" and a perspective of \""+
                              perspective+"\"");
                    }
                  });
              }
              // A missing focus or a QBE focus discards everything built so far. Per the method
              // contract, the empty text lets the caller receive all results.
              if (db == null)
              {
                _log.info("LOG_DBLQUERYSTRING_FORMNOTFOUND1", "Ancestor focus {0} not found", SuggestedCategory.DBL, String.valueOf(arg));
                sb.setLength(0);
                return false;
              }
              if (db instanceof QBEBioBean)
              {
                _log.info("LOG_DBLQUERYSTRING_FORMNOTFOUND2", "Ancestor focus {0} found and is a qbebiobean", SuggestedCategory.DBL, String.valueOf(arg));
                sb.setLength(0);
                return false;
              }
              sb.append(convertToString(db));
              return true;
            }
          });
        // focus of the form with the given name
        toStringCallbacks.put(FOCUS_OF_FORM_NAMED, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
              throws EpiException, IOException
            {
              _log.info("LOG_DBLQUERYSTRING_KEYWORD", "Encountered Keyword {0}", SuggestedCategory.DBL, tok);
              final String arg = parser.getStringArg();
              // Without a form name, the keyword adds nothing and parsing goes on.
              if (arg == null) return true;

              DataBean db = scanAllForms (context, new FormFilter()
                {
                  public boolean accept (RuntimeFormInterface form)
                  {
                    // Form names are matched ignoring case.
                    return arg.equalsIgnoreCase(form.getName());
                  }
                  public String toString()
                  {
                    return ("form named \""+arg+"\"");
                  }
                });
              if (db instanceof QBEBioBean)
              {
                _log.info("LOG_DBLQUERYSTRING_QBE","Since the focus was a QBEBioBean, we clear the query and return all rows.",SuggestedCategory.DBL);
                sb.setLength(0);
                return false;
              }
              // If no form has that name, nothing is appended and the rest of the query is kept.
              if (db != null)
                sb.append(convertToString(db));
              else
                _log.info("LOG_DBLQUERYSTRING_FORMNOTFOUND3","Form named {0} not found",SuggestedCategory.DBL,arg);
              return true;
            }
          });
        // focus of the current form
        toStringCallbacks.put(FOCUS, new DBLParser.TokenCallback()
          {
            public boolean evaluate(DBLParser parser, String tok)
              throws EpiException, IOException
            {
              _log.info("LOG_DBLQUERYSTRING_KEYWORD","Encountered Keyword {0}",SuggestedCategory.DBL,tok);
              final RuntimeFormInterface form = getAncestor (context, 0);

              final DataBean db = (form == null) ? null : form.getFocus();
              // With no form, db is null and convertToString returns "", so this keyword adds
              // nothing to the query.
              if (db instanceof QBEBioBean)
              {
                sb.setLength(0);
                return false;
              }
              sb.append(convertToString(db));
              return true;
            }
          });

        // unknown keywords and all other tokens are copied back unchanged
        DBLParser.ParserHelper toStringHelper = new DBLParser.ParserHelper(
          toStringCallbacks, new DBLParser.TokenCallback()
          {
            // Keywords without a registered callback, such as an existing @BIO reference, are
            // written back with their "@" so they reach the output unchanged.
            public boolean evaluate(DBLParser parser, String tok)
            {
              sb.append("@").append(tok);
              return true;
            }
          })
          {
            public boolean word(String word, DBLParser parser)
            {
              sb.append(word);
              return true;
            }
            public boolean number(double nval, DBLParser parser)
            {
              // Whole values lose the ".0", so 3.0 becomes "3" and 2.5 stays "2.5". Values of
              // magnitude 1e7 or more print in exponent form like "1.0E7", which does not end in
              // ".0". The int cast therefore only sees values inside int range.
              final String s = String.valueOf(nval);
              if (s.endsWith(".0"))
                sb.append((int)nval);
              else sb.append(s);
              return true;
            }
            public boolean quotedString(char quot, String text, DBLParser parser)
            {
              // The text is re-wrapped in its original quote character. Quote characters inside
              // the text are not escaped here.
              sb.append(quot).append(text).append(quot);
              return true;
            }
            public boolean ordinaryChar(char ch, DBLParser parser)
            {
              sb.append(ch);
              return true;
            }
          };
        dp.parse(toStringHelper);
      }
      catch (final EpiException ee)
      {
        // Parse and conversion errors, including an unsupported focus class from convertToString,
        // yield an empty query, meaning all results.
        _log.info("LOG_DBLQUERYSTRING_ACTION_RETURN_EMPTY",
          "Returning an empty query string so the caller will receive all results", SuggestedCategory.DBL);
        _log.info(ee);
        sb.setLength(0);
      }
      catch (final IOException e)
      {
        _log.info("LOG_DBLQUERYSTRING_ACTION_RETURN_EMPTY",
          "Returning an empty query string so the caller will receive all results", SuggestedCategory.DBL);
        e.printStackTrace(System.out);
        sb.setLength(0);
      }
      catch (final Throwable ex)
      {
        // Unlike the handlers above, this one keeps the text built before the failure and returns
        // it.
        ex.printStackTrace(System.out);
      }
      _log.info("LOG_DBLQUERYSTRING_ACTION_RETURN","DBLQueryString parse result is \"{0}\"",SuggestedCategory.DBL,sb.toString());
      return sb.toString();
    }

    /**
     * Searches the ancestor forms, then the forms in their sub slots breadth first,
     * for a form accepted by the filter and returns its focus.
     */
    private DataBean scanAllForms (final ActionContext context, final FormFilter filter)
      throws EpiException
    {
      int seen = 0;
      final LinkedList queue = new LinkedList();
      RuntimeFormInterface current = null;

      // Ancestors are tested first, nearest form first. Every ancestor is queued, then the forms
      // in their sub slots are searched breadth first.
      final Iterator it = getAncestors(context);
      while (it.hasNext())
      {
        current = (RuntimeFormInterface)it.next();
        queue.add(current);
        seen++;
        if (filter.accept(current))
        {
          _log.info("LOG_DBLQUERYSTRING_SEEN",
            "Found the targeted form after inspecting {0} forms",
            SuggestedCategory.DBL, String.valueOf(seen));
          return current.getFocus();
        }
      }
      final EpnyState si = (EpnyState)context.getState();
      while (!queue.isEmpty())
      {
        current = (RuntimeFormInterface)queue.removeFirst();
        final Iterator slotIt = current.getSubSlotsIterator();
        while (slotIt.hasNext())
        {
          final SlotInterface slot = (SlotInterface)slotIt.next();
          // The slot's forms come from the EpnyState. A null list means that slot holds no forms.
          final List forms = si.getAllForms(slot.getId());
          if (forms != null)
          {
            final Iterator formit = forms.iterator();
            while (formit.hasNext())
            {
              current = (RuntimeFormInterface)formit.next();
              if (filter.accept(current))
              {
                _log.info("LOG_DBLQUERYSTRING_SEEN",
                  "Found the targeted form after inspecting {0} forms",
                  SuggestedCategory.DBL, String.valueOf(seen));
                return current.getFocus();
              }
              seen++;
              queue.add(current);
            }
          }
        }
      }
      _log.info("LOG_DBLQUERYSTRING_NOTSEEN",
                  "Could not find the targeted form after inspecting {0} forms using this filter: {1}",
                  SuggestedCategory.DBL, String.valueOf(seen), filter.toString());
      return null;
    }

    private Iterator getAncestors (final ActionContext context)
    {
      final RuntimeFormWidgetInterface currWidget = context.getSourceWidget();
      if (currWidget == null)
        return Collections.EMPTY_LIST.iterator();

      RuntimeFormInterface currForm = currWidget.getForm();
      if (currForm == null)
        return Collections.EMPTY_LIST.iterator();

      final StateInterface si = context.getState();
      // in a modal context the walk continues once from the source form
      boolean alreadyGotSourceForm = false;
      RuntimeFormInterface prevForm = null;
      final List list = new LinkedList();
      int i = 0;
      while(currForm != null)
      {
        list.add(currForm);
        currForm = currForm.getParentForm(si);
        // prevForm holds the form whose parent was just asked for, so a form that reports itself
        // as its own parent ends the walk. A null parent is handled by the modal branch below.
        if(currForm != null && currForm == prevForm){
            break;
        }
        prevForm = currForm;
        if(currForm == null){
            // The walk moves to the modal source form at most once. Outside a modal context,
            // reaching the root ends the walk.
            if(!(context instanceof ModalActionContext) || alreadyGotSourceForm){
                break;
            }
            ModalActionContext mcontext = (ModalActionContext) context;
            try{
                // A NullPointerException while fetching the modal source form ends the walk with
                // the forms collected so far.
                currForm = mcontext.getSourceForm();
                alreadyGotSourceForm = true;
            }catch (NullPointerException e){
                break;
            }
        }
        i++;
      }
      return list.iterator();
    }

    private RuntimeFormInterface getAncestor (final ActionContext context,
                                           final int numLevels)
    {
      _log.info("LOG_DBLQUERYSTRING_GETANCESTOR", "Searching for ancestor {0}",
        SuggestedCategory.DBL, String.valueOf(numLevels));

      final RuntimeFormWidgetInterface currWidget = context.getSourceWidget();
      if (currWidget == null)
      {
        _log.info("LOG_DBLQUERYSTRING_NULLSRCWIDG",
          "Encountered a null source widget.  Cannot detect any focus Bios.", SuggestedCategory.DBL);
        return null;
      }
      RuntimeFormInterface currForm = currWidget.getForm();
      if (currForm == null)
      {
        _log.info("LOG_DBLQUERYSTRING_NULLSRCFORM",
          "Encountered a null source form.  Cannot detect any focus Bios.", SuggestedCategory.DBL);
        return null;
      }
      // in a modal context the walk continues once from the source form
      boolean alreadyGotSourceForm = false;
      RuntimeFormInterface prevForm = null;
      final StateInterface si = context.getState();

      // Levels of 0 or less return the source widget's own form.
      for (int i = 0; i < numLevels && currForm != null; i++)
      {
        currForm = currForm.getParentForm(si);
        // The same guard as in getAncestors: a form that is its own parent stops the walk. A null
        // parent is handled by the modal branch below. Example: form A
        // has parent B, B is a root, and the modal source form is S. Then levels 1 gives B and
        // levels 2 gives S.
        if(currForm != null && currForm == prevForm){
            break;
        }
        prevForm = currForm;
        if(currForm == null){
          // Outside a modal context, or after the source form was already used, the requested
          // levels went past the root, and null is returned.
          if(!(context instanceof ModalActionContext) || alreadyGotSourceForm){
            _log.info("LOG_DBLQUERYSTRING_ANCESTORFOCUS_BAD_INDEX",
              "The numLevels argument ({0}) to @ANCESTORFOCUS went above the root.", SuggestedCategory.DBL, String.valueOf(numLevels));
            return currForm;
          }
          final ModalActionContext mcontext = (ModalActionContext)context;
          currForm = mcontext.getSourceForm();
          alreadyGotSourceForm = true;
        }
      }
      return currForm;
    }

    // renders a bio or a bio collection as @BIO['...'] references
    private String convertToString(final DataBean db) throws EpiException
    {
      final StringBuffer sb = new StringBuffer();
      if (db instanceof BioBean)
      {
        final BioBean bb = (BioBean)db;
        sb.append("@BIO['").append(bb.getBioRef().getBioRefString()).append("']");
      }
      else if (db instanceof BioCollectionBean)
      {
        final BioCollectionBean bb = (BioCollectionBean)db;
        final List refs = bb.getBioRefs();
        sb.append("(");
        final int max = refs.size();
        for (int i = 0; i < max; i++)
        {
          // Collection entries are appended through their string form, while a single bio uses
          // getBioRefString.
          sb.append("@BIO['").append(refs.get(i)).append("']");
          if (i < max - 1)
            sb.append(",");
        }
        sb.append(")");
      }
      else if (db != null)
        throw new EpiException("LOG_DBLQUERYSTRING_ACTION_UNHANDLEDFOCUS",
          "DBLQueryString parsing found an unsupported focus class {0}",
          new Exception(),
          new String[] { db.getClass().getName() });
      return sb.toString();
    }

    /**
     * returns the original String represented by this DBLQueryString.
     *
     * @return the original String represented by this DBLQueryString.
     */
 	public String toString()
 	{
 		// Returns the text passed to the constructor unchanged, which may be null.
 		return queryString;
 	}

    /**
     * test procedure if needed.
     */
    public static void main (final String [] args)
    {
      Assert.assertCondition(args != null && args.length > 0,
        "DBLQueryString test routine should be called with at least one argument");
      for (int i = 0; i < args.length; i++)
      {
        // With a null context, any keyword that looks up a form fails inside toString. The
        // Throwable handler then returns the text built before that keyword.
        System.out.println
          ("input:\n"+args[i]+"\noutput:\n"+ new DBLQueryString(args[i]).toString(null,null) +"\n");
      }
    }

}
