/*
 * Builds the markup for one selection widget (lookup, radio, combobox, multi select, chooser or
 * dropdown) by filling a template context and merging it with SelectTag.vm. getMarkup first works
 * out the widget kind from the type string. Unless the widget is a lookup or loads lazily, it
 * walks the chain of "attribute domain dependency" widgets to gather parent values that filter the
 * option lists. It then reads the selected values from the field or bucket, applies QBE default
 * values, and moves any selected value that is missing from the options into an obsolete list.
 * populateMatchArray turns a single value or a list into a selection list, and getLookupLabel
 * resolves display labels.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.controller.field.MultiValueInputField;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The only public entry point is getMarkup; tagData, state and the helper methods it calls are not
 * declared here and are reached through BaseHandlerTagWorker.
 */
public class SelectTagWorker
    extends BaseHandlerTagWorker
{
  /**
   * Used only to warn when an attribute domain of the generated np type is found where the
   * metadata AttributeDomain is expected.
   */
  public static ILoggerCategory _log = LoggerFactory.getInstance(SelectTagWorker.class);

  public SelectTagWorker()
  {
  }

  /**
   * An unknown type leaves every kind flag false, so the widget is rendered as a plain select. The
   * result is written through merge, not returned.
   */
  public void getMarkup(String type)
    throws EpiTagException
  {
    Controller controller = getController();

    String bucketName = (String) tagData.getValue("bucketName");
    String attribute = (String) tagData.getValue("attribute");

    InputField tagField = null;
    RuntimeFormWidgetInterface formWidget = (RuntimeFormWidgetInterface) tagData.getValue("formWidget");
    // Becomes true when no option lists are available; it later drives the "noDropDownContents"
    // context flag and the read-only decision.
    boolean noDropDownContents = false;
    List valuesArray = null;
    List labelsArray = null;
    // Set when the options contain a null or empty-string value.
    boolean hasNull = false;
    boolean isLookup = false;
    boolean isRadio = false;
    boolean isCombo = false;
    boolean isMulti = false;
    boolean isChooser = false;
    boolean isDropdown = false;
    boolean isLazyDropDown = false;
    boolean isNonBioAttr = false;

    // Stays -1 when tagData has no rowIndex; only a value above zero later marks the row as having
    // no contents when there are no obsolete values.
    int rowIndex = -1;
    Integer row = (Integer) tagData.getValue("rowIndex");
    if (row != null)
    {
      rowIndex = row.intValue();
    }

    // Lazy loading defaults to off and the combo image defaults to shown.
    boolean lazyInitialization = Algorithms.getBooleanValueFromObjectValue(tagData.getValue("lazy load values"),
        false);
    boolean showComboImage = Algorithms.getBooleanValueFromObjectValue(tagData.getValue("show combo image"),
        true);

    if ("lookup".equals(type))
    {
      isLookup = true;
    }
    else if ("radio".equals(type))
    {
      isRadio = true;
    }
    else if ("combobox".equals(type))
    {
      isCombo = true;
      // Every combobox loads lazily, so it always skips the eager option fetch below.
      lazyInitialization = true;
    }
    else if ("multi select".equals(type))
    {
      isMulti = true;
    }
    else if ("chooser".equals(type))
    {
      isChooser = true;
    }
    else if ("dropdown".equals(type))
    {
      isDropdown = true;
    }

    // A lazily loaded dropdown is handled like a lookup for its selected label: the image is
    // forced on and the template receives the type "lazy_dropdown".
    if (isDropdown && lazyInitialization)
    {
      isLazyDropDown = true;
      showComboImage = true;
      type = "lazy_dropdown";
    }

    // Only eager, non-lookup widgets fetch their options here; lookups, comboboxes and lazy
    // dropdowns take the else branch and are marked as having no contents.
    if (!isLookup && !lazyInitialization)
    {
      //get the drop down contents for this widget    
      Object ad = this.tagData.getValue("attribute domain");
      AttributeDomain attributeDomain = null;

      // A domain of the generated np type is not cast; a warning is logged and attributeDomain
      // stays null.
      if (ad instanceof com.quaretec.shr.metadata.objects.generated.np.AttributeDomain)
      {
        com.quaretec.shr.metadata.objects.generated.np.AttributeDomain obj = 
          (com.quaretec.shr.metadata.objects.generated.np.AttributeDomain) ad;

        _log.warn("LOG_WRONG_ATTRIBUTE_DOMAIN_FOUND", 
          "Attribute Domain with id = {0} cannot be found in old meta", 
          SuggestedCategory.METADATA, 
          new Object[] { obj.getID() } );
      }
      else
      {
        attributeDomain = (AttributeDomain) ad;
      }

      // formWidget is assumed to be a RuntimeWidget. A widget with no attribute name counts as a
      // non-bio attribute, and its value is later read from a bucket named after the widget.
      RuntimeWidget parentWidget = (RuntimeWidget) formWidget;
      isNonBioAttr = parentWidget.getFormWidget().getAttributeName() == null;
      RuntimeForm form = state.getCurrentForm();

      List values = null;
      List attributeDomains = new ArrayList();
      attributeDomains.add(attributeDomain);
      boolean noDep = true;

      // Climbs the dependency chain and inserts each parent's value at the front, so values run
      // from the topmost ancestor to the direct parent. Example: C depends on B and B on A; the
      // first pass adds B's value, the second puts A's value at index 0, giving [A, B]. The loop
      // ends at a widget with no dependency, or at a parent whose value is null.
      while (true)
      {
        FormWidget attDomDepFormWidget = (FormWidget) parentWidget.getProperty("attribute domain dependency");

        if (attDomDepFormWidget == null)
        {
          break;
        }
        noDep = false;
        // Moving parentWidget to the parent makes the next pass read the parent's own dependency.
        parentWidget = form.getFormWidget( attDomDepFormWidget.getName() );

        // Gets the string value if a bioAttribute has been set for the attribute dependency widget
        String attDomDepBioAtt = attDomDepFormWidget.getAttributeName();
        InputField attDomDepTagField = null;
        // A parent without a bio attribute is looked up by widget name; one with an attribute is
        // looked up in this tag's bucket.
        if (attDomDepBioAtt == null)
        {
          attDomDepTagField = controller.getField(state, attDomDepFormWidget.getName(), null, false);
        }
        else
        {
          attDomDepTagField = controller.getField(state, bucketName, attDomDepBioAtt, false);
        }

        if (attDomDepTagField == null)
        {
          throw new EpiRuntimeException("EXP_POPUPLATE_NULL_DEP",
            "SelectTagWorker::getMarkup() Controller returned a null Field for dependent bio display attribute");
        }

        Object valueObj = null;

        // When the parent field is in error, the value the user entered is used instead of the
        // stored bucket value.
        if (attDomDepTagField.hasError())
        {
          valueObj = attDomDepTagField.getValue();
        }
        else
        {
          if (attDomDepBioAtt == null)
          {
            valueObj = controller.getBucket(state, attDomDepFormWidget.getName()).getValue(attDomDepBioAtt);
          }
          else
          {
            valueObj = controller.getBucket(state, bucketName).getValue(attDomDepBioAtt);
          }

          // A dependency value must be single-valued, so a list is rejected.
          if (valueObj instanceof ArrayList)
          {
            throw new EpiRuntimeException("EXP_GETVAL_NULL",
              "SelectTagWorker::getMarkup() getValue() on the bucket returns an ArrayList");
          }
        }

        if (values == null)
        {
          values = new ArrayList();
        }

        // A parent with no value leaves nothing to filter by, so the widget gets no contents.
        // values may be an empty list at this point.
        if (valueObj == null)
        {
          noDropDownContents = true;
          break;
        }
        else
        {
          values.add(0, valueObj.toString());
        }
      }

      // With no parent, the form is scanned for a widget that depends on this one through the same
      // attribute domain. The first match turns values from null into an empty list before the
      // fetch.
      if (noDep)
      {
        int num = form.getNumFormWidgets();
        for( int i = 0 ; i < num ; i++ )
        {
          RuntimeFormWidgetInterface child = form.getFormWidgetByIndex(i);
          FormWidget attDomDepFormWidget = (FormWidget) child.getProperty("attribute domain dependency");
          if (attDomDepFormWidget != null)
          {
            Object childDomainObj = child.getProperty("attribute domain");
            AttributeDomain depDomain = null;
            if( childDomainObj instanceof com.quaretec.shr.metadata.objects.generated.np.AttributeDomain )
            {
              com.quaretec.shr.metadata.objects.generated.np.AttributeDomain obj = 
                (com.quaretec.shr.metadata.objects.generated.np.AttributeDomain) childDomainObj;

              _log.warn("LOG_WRONG_ATTRIBUTE_DOMAIN_FOUND", 
                "Attribute Domain with id = {0} cannot be found in old meta", 
                SuggestedCategory.METADATA, 
                new Object[] { obj.getID() } );
            }
            else
            {
              depDomain = (AttributeDomain) childDomainObj;
            }

            // A widget that names a dependency must also have its own attribute domain; otherwise
            // the widget and form names are reported.
            if( depDomain == null )
            {
              throwTagException("EXP_EX_DROPDOWN", 
                "Widget {0} on form {1} had its \"attribute domain dependency\" property set but the \"attribute domain\" property was not set", 
                new Object[] { child.getName(), form.getName() });
            }

            if ((attDomDepFormWidget.getName().equals(formWidget.getName())) && (depDomain.equals(attributeDomain)))
            {
              values = new ArrayList(); // Create a blank values list (lookup will load it later.)
              break;    // Kick out. The dependent widget is now blank.
            }
          }
        }
      }

      List[] valsandlabs = null;
      try
      {
        // Index 0 of the result holds the option values and index 1 the labels, filtered by values
        // (null when there is no chain and no dependent widget).
        valsandlabs = MetaDataAccess.getInstance().getDropdownContents(formWidget, values, this.state);
      }
      catch (EpiException e)
      {
        String message = (e == null || e.getMessage() == null)?"":e.getMessage();
        throwTagException("EXP_EX_DROPDOWN_FETCH", "exception while fetching dropdown contents for attribute domain {0}: {1}",
            e, new Object[] {attributeDomain.getName(), message});
      }

      // A missing result, or either list missing, means no contents.
      if (valsandlabs == null)
      {
        noDropDownContents = true;
      }
      else
      {
        valuesArray = valsandlabs[0];
        labelsArray = valsandlabs[1];

        if (valuesArray == null || labelsArray == null)
        {
          noDropDownContents = true;
        }
      }

      if (!noDropDownContents)
      {
        // 
        // look for a vacant entry
        //
        for (int i = 0; i < valuesArray.size(); i++)
        {
          // Only the first null or empty option matters; the search stops there and sets hasNull.
          Object val = valuesArray.get(i);
          if (val == null || "".equals(val))
          {
            hasNull = true;

            // build a copy with the vacant entry first
            if (i != 0)
            {
              ArrayList newvalues = new ArrayList(valuesArray.size());
              ArrayList newlabels = new ArrayList(valuesArray.size());
              newvalues.add("");
              newlabels.add(labelsArray.get(i));

              for (int j = 0; j < valuesArray.size(); j++)
              {
                if (j == i)
                {
                  // skip it since we've already handled
                }
                else
                {
                  newvalues.add(valuesArray.get(j));
                  newlabels.add(labelsArray.get(j));
                }
              }
            }
            break;
          }
        }
      }

    }
    else
    {
      noDropDownContents = true;
    }

    // A multi select requests a multi-valued field (last argument true), so its error value can be
    // read as a list.
    if (isMulti)
    {
      tagField = controller.getField(state, bucketName, attribute, true);
    }
    else
    {
      tagField = controller.getField(state, bucketName, attribute, false);
    }

    tagData.setValue("tagField", tagField);
    ArrayList match = null;
    ArrayList oldValueMatch = null;
    String lookupLabel = null;
    String lookupValue = null;
    String oldLookupLabel = null;
    String oldLookupValue = null;

    // For a chooser, match holds the bucket value, or the entered field value when the field is in
    // error or there is no attribute. In a QBE form the literal filter value is put at the front.
    if (isChooser)
    {
      match = new ArrayList();

      if (attribute != null && !tagField.hasError())
      {
        Bucket bucket = this.state.getBucket(bucketName);
        match.add(bucket.getValue(attribute));
      }
      else
      {
        match.add(tagField.getValue());
      }

      if (formWidget != null && ((RuntimeWidget) formWidget).isInQBEForm())
      {
        DataBean dbean = formWidget.getForm().getFocus();
        QBEBioBean qbe = null;
        // When the QBE form's focus is a collection, the QBE bean is taken from the "filter"
        // bucket; otherwise the focus itself is the QBE bean.
        if (dbean.isBioCollection())
        {
          qbe = (QBEBioBean) ((UIBeanBucket) this.state.getBucket("filter")).getUIBean();
        }
        else
        {
          qbe = (QBEBioBean) dbean;
        }

        // Client-side domain and wildcard properties are added only for a temporary QBE bio that
        // is not for a new bio.
        if (attribute != null && qbe != null && qbe.isTempBio() && (!qbe.isForNewBio()))
        {
          String attrDomain = null;
          AttributeType attrType = MetaDataAccess.getInstance().getBioAttributeType(qbe.getDataType(), attribute);

          if (attrType != null)
          {
            AttributeDomain ad = attrType.getAttributeDomain();
            attrDomain = ad != null ? ad.getName() : null;
          }

          if (attrDomain != null && attrDomain.length() > 0)
          {
            ((BaseHandlerTag) tagData).addClientSideProperty("ADForQBE", attrDomain);
          }

          // use wildcard search unless exact matching is configured
          {
            // useWildCardSearch is added only when the global exact-match constant is false.
            boolean useExactMatch = EpnyServiceManagerServer.getInstance().getGlobalConstantBoolean(USE_EXACT_MATCH);
            if (!useExactMatch)
            {
              ((BaseHandlerTag) tagData).addClientSideProperty("useWildCardSearch", "true");
            }
          }

          // See if a value is set for this attribute in the QBE focus. If so, add it to the list of initially
          // selected values.

          String literalValue = qbe.getLiteral(attribute);

          if (literalValue != null)
          {
            match.add(0, literalValue);
          }
        }
      }
    }
    else
    {
      // Plain kinds with no options show a single empty selection. Combo, lookup and lazy dropdown
      // still read the stored value so their text box can show it.
      if (noDropDownContents && !isCombo && !isLookup && !isLazyDropDown)
      {
        match = new ArrayList();
        match.add("");
      }
      else
      {
        if (isNonBioAttr)
        {
          // A non-bio widget keeps its value in a bucket named after the widget.
          bucketName = formWidget.getName();
        }

        Bucket bucket = this.state.getBucket(bucketName);

        // getting the selected values for this attribute
        Object valObj = null;
        Object oldValueObject = null;
        boolean oldValueSet = false;

        // In error, the user's entered input is redisplayed, as a list for multi-value fields.
        if (tagField.hasError())
        {
          if (tagField instanceof MultiValueInputField)
          {
            valObj = ((MultiValueInputField) tagField).getValues();
          }
          else
          {
            valObj = tagField.getValue();
          }
        }
        else
        {
          valObj = bucket.getValue(attribute);
          // A UIBeanBucket may provide the previous value separately; oldValueSet records that it
          // did.
          if (bucket instanceof UIBeanBucket
              && ((UIBeanBucket) bucket).doesGetMethodSupportOldValue(attribute))
          {
            oldValueObject = ((UIBeanBucket) bucket).getValue(attribute, true);
            oldValueSet = true;
          }
        }

        if (formWidget != null && ((RuntimeWidget) formWidget).isInQBEForm())
        {
          DataBean dbean = formWidget.getForm().getFocus();
          QBEBioBean qbe = null;
          if (dbean.isBioCollection())
          {
            qbe = (QBEBioBean) ((UIBeanBucket) this.state.getBucket("filter")).getUIBean();
          }
          else
          {
            qbe = (QBEBioBean) dbean;
          }

          Object defVal = null;

          try
          {
            defVal = ((RuntimeWidget) formWidget).getDefaultValue();
          }
          catch (EpiException e)
          {
            throwTagException("EXP_DEFAULT_VALUES", "Exception in while setting default value for widget {0}", e,
              new Object[] { formWidget.getName() });
          }

          if (defVal != null)
          {
            if (attribute != null)
            {
              // The default is applied only when the attribute is not yet set. setEmpty is called
              // afterwards so a bean that was empty before still counts as empty.
              if (!qbe.isSet(attribute))
              {
                boolean wasEmpty = qbe.isEmpty();
                qbe.set(attribute, defVal);

                if (wasEmpty)
                {
                  qbe.setEmpty();
                }

                valObj = defVal;
              }
            }
            else if (bucket != null)
            {
              // Without an attribute, the bucket's own value takes the default only when it is
              // null or an empty string.
              if (bucket.getValue() == null || bucket.getValue().equals(""))
              {
                bucket.setValue(defVal);
                valObj = defVal;
              }
            }
          }
        }

        // Without a separate previous value, the old value equals the current one.
        if (!oldValueSet)
        {
          oldValueObject = valObj;
        }
        // Both lists start null, so an empty-string value yields null, which is then turned into
        // [""].
        match = populateMatchArray(valObj, match);
        oldValueMatch = populateMatchArray(oldValueObject, oldValueMatch);

        if (match == null)
        {
          match = new ArrayList();
          match.add("");
        }
        else if (match.size() == 0)
        {
          match.add("");
        }
        else if (isLookup || isLazyDropDown)
        {
          String first = (String) match.get(0);
          lookupValue = first;
          lookupLabel = getLookupLabel(formWidget, first);
        }

        if (oldValueMatch == null)
        {
          oldValueMatch = new ArrayList();
        }
        if (oldValueMatch.size() == 0)
        {
          oldValueMatch.add("");
        }
        else if (isLookup || lazyInitialization)
        {
          oldLookupValue = (String) oldValueMatch.get(0);
          oldLookupLabel = getLookupLabel(formWidget, oldLookupValue);
        }
      }
    }

    ArrayList obsoleteLabels = new ArrayList();
    ArrayList obsoleteValues = new ArrayList();

    // Each selected value is compared case-insensitively with the options, and any non-empty value
    // not found is moved to obsoleteValues along with its label. Example: options ["A","B"] and
    // match ["a","X"]: "a" matches, "X" is removed, k steps back, and obsoleteValues becomes
    // ["X"]. valuesArray is non-null here because noDropDownContents is false.
    if (match.size() > 0 && !noDropDownContents && !isChooser)
    {
      // for all the list items in match, if the item does not occur in values
      // array then do not display it and print it out as obsolete

      for (int k = 0; k < match.size(); k++)
      {
        boolean found = false;
        String matchVal = (String) match.get(k);
        for (int l = 0; l < valuesArray.size(); l++)
        {
          String valArrStr = (String) valuesArray.get(l);
          if (matchVal != null && valArrStr != null && !matchVal.equals("") && valArrStr.equalsIgnoreCase(matchVal))
          {
            found = true;
            break;
          }
        }

        if (matchVal != null && !matchVal.equals("") && !found)
        {
          // remove it from match list
          match.remove(matchVal);
          // stay on this index, the next item has moved into it
          k--;
          obsoleteValues.add(matchVal);

          String obsoleteLabel;

          try
          {
            obsoleteLabel = MetaDataAccess.getInstance().getAttributeDomainLabel(formWidget, matchVal, this.state);

            // add label
            obsoleteLabels.add(obsoleteLabel);
          }
          catch (EpiException e)
          {
            throwTagException( "EXP_LABEL_FOR_LOOKUP", 
                               "Could not retrieve the label for this lookup widget", 
                               e, 
                               null );
          }
        }
      }
    }

    TagsTemplateContext context = getBasicTagsContext();
    String ime = getIme();
    String hidden = getHiddenStyle();

    // Maps each style property name to its CSSInfo. Widget style and lookup style also carry the
    // combined IME and hidden styles.
    HashMap cssInfos = new HashMap();
    cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, "WidgetStyle", computeImeAndHidden(
        ime, hidden)));
    cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, "WidgetClass"));
    cssInfos.put("option style", new CSSInfo(tagData, "option style", false, "OptionStyle"));
    cssInfos.put("option class", new CSSInfo(tagData, "option class", true, "OptionClass"));
    cssInfos.put("obsolete option class", new CSSInfo(tagData, "obsolete option class", true, "OptionClass"));

    // Plain kinds add group styles for radio buttons. A chooser adds image styles, the image
    // source, a localized separator and its label.
    if (!isCombo && !isLookup && !isLazyDropDown)
    {
      if (isRadio)
      {
        cssInfos.put("group style", new CSSInfo(tagData, "group style", false, null, hidden));
        cssInfos.put("group class", new CSSInfo(tagData, "group class", true, null));
      }
      else if (isChooser)
      {
        cssInfos.put("image style", new CSSInfo(tagData, "image style", false, null));
        cssInfos.put("image class", new CSSInfo(tagData, "image class", true, null));

        context.put("imagesrc", this.tagData.getValue("image src"));

        String separator = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_CHOOSER_OR", " OR ");
        // The localized word is trimmed and padded with exactly one space on each side; the
        // fallback " OR " stays " OR ".
        separator = new StringBuffer().append(" ").append(separator.trim()).append(" ").toString();
        context.put("separator", separator);

        // label for the chooser
        String chooserLabel = formWidget.getLabel("label", state.getLocale());
        if (chooserLabel != null)
        {
          context.put("chooserLabel", chooserLabel);
        }
      }
    }
    else
    {
      // combo, lookup or lazy dropdown
      cssInfos.put("option mouseover style", new CSSInfo(tagData, "option mouseover style", false,
          "OptionMouseoverStyle"));
      cssInfos.put("option mouseover class", new CSSInfo(tagData, "option mouseover class", true,
          "OptionMouseoverClass"));

      if (isLookup)
      {
        cssInfos.put("lookup style", new CSSInfo(tagData, "lookup style", false, "LookupStyle",
            computeImeAndHidden(ime, hidden)));
        cssInfos.put("lookup class", new CSSInfo(tagData, "lookup class", true, "LookupClass"));
      }
    }

    context.put("cssInfos", cssInfos);

    if (hidden == null)
    {
      context.put("hidden", Boolean.FALSE);
    }
    else
    {
      context.put("hidden", Boolean.TRUE);
    }

    if (lazyInitialization)
    {
      context.put("lazyInitialization", Boolean.TRUE);
    }
    else
    {
      context.put("lazyInitialization", Boolean.FALSE);
    }

    // A combobox enables onkeyup when type ahead is on. Its matchEmpty and loopOnKD client
    // properties are the raw tag values of "match empty string" and "show combo image".
    if (isCombo)
    {
      if (Algorithms.getBooleanValueFromObjectValue(this.tagData.getValue("type ahead"), false))
      {
        context.put("clientSideOnkeyup", "1");
      }

      context.put("showComboImage", showComboImage?Boolean.TRUE : Boolean.FALSE);
      ((BaseHandlerTag) this.tagData).addClientSideProperty( "matchEmpty", 
                                                            this.tagData.getValue("match empty string").toString()); 
      ((BaseHandlerTag) this.tagData).addClientSideProperty( "loopOnKD", 
                                                            this.tagData.getValue("show combo image").toString());
    }
    else if (isLazyDropDown)
    {
      context.put( "showComboImage", showComboImage ? Boolean.TRUE : Boolean.FALSE );
      context.put( "clientSideOnclick", "1" );
    }

    if (isMulti)
    {
      // The multi-select row count comes from getNumRows applied to "select numrows".
      String numRows = null;
      Object newNumRows = this.tagData.getValue("select numrows");
      numRows = getNumRows(newNumRows);
      context.put("numrows", numRows);
    }
    else if (isLookup || isLazyDropDown )
    {
      context.put( "showComboImage", showComboImage ? Boolean.TRUE : Boolean.FALSE );
      context.put( "lookupLabel", lookupLabel );
      context.put( "lookupValue", lookupValue );
      context.put( "oldLookupLabel", oldLookupLabel );
      context.put( "oldLookupValue", oldLookupValue );
    }

    context.put("type", type);
    context.put("valuesArray", valuesArray);
    context.put("labelsArray", labelsArray);
    context.put("matchArray", match); // this list will contain all of the selected options from the bio bucket
    context.put("oldValueMatchArray", oldValueMatch);
    context.put("attribute", this.tagData.getValue("attribute"));

    // obsolete values??
    if (obsoleteValues.size() > 0)
    {
      context.put("obsoleteValues", obsoleteValues);
      context.put("obsoleteLabels", obsoleteLabels);
      context.put("hasObsoleteValues", Boolean.TRUE);

      if (!isLookup && !isLazyDropDown )
      {
        noDropDownContents = false;
      }
    }
    else
    {
      context.put("obsoleteValues", Boolean.FALSE);
      context.put("obsoleteLabels", Boolean.FALSE);
      context.put("hasObsoleteValues", Boolean.FALSE);

      if (rowIndex > 0)
      {
        noDropDownContents = true;
      }
    }

    context.put("size", this.tagData.getValue("size"));

    // Radio buttons react to clicks; the other kinds react to change.
    if (isRadio)
    {
    	context.put("clientSideOnclick", "1");
    }
    else
    {
    	context.put("clientSideOnchange", "1");
    }

    if (noDropDownContents)
    {
      context.put("noDropDownContents", Boolean.TRUE);
    }
    else
    {
      context.put("noDropDownContents", Boolean.FALSE);
    }

    if (hasNull)
    {
      context.put("hasNull", Boolean.TRUE);
    }
    else
    {
      context.put("hasNull", Boolean.FALSE);
    }

    prepareEventHandlers(context);
    prepareClientSideProperties(context, tagField.getShortName());

    StringBuffer errorMessageBuf = getErrorMessage();
    if (errorMessageBuf != null)
    {
    	context.put("error", errorMessageBuf.toString());
    }

    // Plain kinds pass noDropDownContents to makeSureReadOnly. Combo, lookup and lazy dropdown
    // pass false and get the Alt+Enter tooltip text.
    if (!isCombo && !isLookup && !isLazyDropDown)
    {
      makeSureReadOnly(noDropDownContents, context);
    }
    else
    {
      makeSureReadOnly(false, context);
      context.put("tooltipImg", StringDisplay.getText( state.getLocale().getJavaLocale(), "TXT_ALTENTER", "Alt+Enter" ) );
    }

    enableDirtyFlag(context);

    Object inputType = this.tagData.getValue("input type");
    context.put("inputtype", inputType);
    
    // "send all values" defaults to false.
    boolean sendAllValues = formWidget.getBooleanProperty("send all values", false);
    context.put("epnySendAllValues", sendAllValues ? Boolean.TRUE : Boolean.FALSE);

    String generate = (String) this.tagData.getValue("GENERATE");

    // The template is merged only when tagData has no GENERATE value.
    if (generate == null)
    {
      merge("SelectTag.vm", context);
    }
  }

  /**
   * Wraps getAttributeDomainLabel and turns its EpiException into a tag exception with a fixed
   * lookup message.
   */
  private String getLookupLabel( RuntimeFormWidgetInterface formWidget, String first ) throws EpiTagException
  {
    try
    {
      return MetaDataAccess.getInstance().getAttributeDomainLabel(formWidget, first, this.state);
    }
    catch (EpiException e)
    {
      throwTagException( "EXP_LABEL_FOR_LOOKUP", 
                         "Could not retrieve the label for this lookup widget", 
                         e, 
                         null );
      return null;
    }
  }

  /**
   * A single non-empty value becomes a new one-element list of its string, so Integer 5 gives
   * ["5"]. An empty string returns the match argument unchanged. A null or an ArrayList is
   * returned as is, without copying.
   */
  private ArrayList populateMatchArray( Object valObj, ArrayList match )
  {
    if (valObj != null && !(valObj instanceof ArrayList))
    {
      if( !valObj.equals("") )
      {
        match = new ArrayList();
        match.add(valObj.toString());
      }
    }
    else
    {
      // we have to deal with multi valued option tag for
      // multiselect fields
      match = (ArrayList) valObj;
    }
    return match;
  }
}
