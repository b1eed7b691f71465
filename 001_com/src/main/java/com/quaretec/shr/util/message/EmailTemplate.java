package com.quaretec.shr.util.message;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.objects.WfEmailActivityPart;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * Holds the seven message fields as they move between a message_template bio, a workflow email
 * activity part and a message bio.
 */
public class EmailTemplate  {
  
  public String _sender_addr;
  public String _recipient_addr;
  public String _recipient_cc_addr;
  public String _recipient_bcc_addr;
  public String _subject;
  public String _html_body;
  public String _text_body;

  // Initialize the EmailTemplate with a message_template BIO.
  public void init(Bio et_bio) throws EpiException {

    // Only message_template bios are read here, while copyTo(Bio) accepts only message bios.
    if ( ! et_bio.getTypeName().equals("message_template")) {
      throw new EpiException("EXP_MSGTEMPLATEUTIL_INCORRECT_BIO_TYPE_ONLY", "MessageTemplateUtil only accepts message_template BIO. {0} Bio type is not supported.", 0L, new Object[] { et_bio.getTypeName() });
    }
    _sender_addr = et_bio.getString("sender_address");
    _recipient_addr = et_bio.getString("recipient_address");
    _recipient_cc_addr = et_bio.getString("recipient_cc_address");
    _recipient_bcc_addr = et_bio.getString("recipient_bcc_address");
    _subject = et_bio.getString("subject");
    _html_body = et_bio.getString("html_body");
    _text_body = et_bio.getString("text_body");
  }

  // Initialize the EmailTemplate with parameters from the activity Part.
  public void init(WfEmailActivityPart part) {
    _sender_addr = part._sender_addr;
    _recipient_addr = part._recipient_addr;
    _recipient_cc_addr = part._recipient_cc_addr;
    _recipient_bcc_addr = part._recipient_bcc_addr;
    _subject = part._subject;
    _html_body = part._html_body;
    _text_body = part._text_body;
  }
  
  // Populate the message Bio with parameters from the EmailTemplate.
  public void copyTo(Bio et_bio) throws EpiException {

    // Every field is set, including those that are null.
    if ( ! et_bio.getTypeName().equals("message")) {
      throw new EpiException("EXP_MSGTEMPLATEUTIL_INCORRECT_BIO_TYPE", "MessageTemplateUtil copyTo only accepts message BIO. {0} Bio type is not supported.", 0L, new Object[] { et_bio.getTypeName() });
    }
    // Setting message stuff here.
    et_bio.set("sender_address", _sender_addr);
    et_bio.set("recipient_address", _recipient_addr);
    et_bio.set("recipient_cc_address", _recipient_cc_addr);
    et_bio.set("recipient_bcc_address", _recipient_bcc_addr);
    et_bio.set("subject", _subject);
    et_bio.set("html_body", _html_body);
    et_bio.set("text_body", _text_body);
  }

  // Populate the activity Part with parameters from the EmailTemplate.
  public void copyTo(WfEmailActivityPart part) {
    part._sender_addr = _sender_addr;
    part._recipient_addr = _recipient_addr;
    part._recipient_cc_addr = _recipient_cc_addr;
    part._recipient_bcc_addr = _recipient_bcc_addr;
    part._subject = _subject;
    part._html_body = _html_body;
    part._text_body = _text_body;
  }

  // Resolve embedded template tokens in the EmailTemplate.
  public void resolveEmailTemplate(HashMap bioParams, HashMap varBindings, String locale_id, boolean throwExceptIfUnresolved) throws EpiException {
    // Resolve any token for sender address, recipient address, recipient cc and recipient bcc.
    if (_sender_addr != null) {
      // The address and subject fields use the shorter overload, which does not receive
      // throwExceptIfUnresolved. Only the two bodies pass the flag, with true for HTML and false
      // for text as the extra argument.
      _sender_addr = MessageTemplateUtil.resolveStatement(_sender_addr, bioParams, varBindings, locale_id);
    }
    if (_recipient_addr != null) {
      _recipient_addr = MessageTemplateUtil.resolveStatement(_recipient_addr, bioParams, varBindings, locale_id);
    }
    if (_recipient_cc_addr != null) {
      _recipient_cc_addr = MessageTemplateUtil.resolveStatement(_recipient_cc_addr, bioParams, varBindings, locale_id);
    }
    if (_recipient_bcc_addr != null) {
      _recipient_bcc_addr = MessageTemplateUtil.resolveStatement(_recipient_bcc_addr, bioParams, varBindings, locale_id);
    }
    // Resolve any token with Bio or hash map for subject.
    if (_subject != null) {
      _subject = MessageTemplateUtil.resolveStatement(_subject, bioParams, varBindings, locale_id);
    }
    // Resolve any token with Bio or hash map for both the html and text body.
    if (_html_body != null) {
      _html_body = MessageTemplateUtil.resolveStatement(_html_body, bioParams, varBindings, true, throwExceptIfUnresolved, locale_id);
    }
    if (_text_body != null) {
      _text_body = MessageTemplateUtil.resolveStatement(_text_body, bioParams, varBindings, false, throwExceptIfUnresolved, locale_id);
    }
  }
}
