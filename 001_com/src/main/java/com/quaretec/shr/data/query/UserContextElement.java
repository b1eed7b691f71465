/*
 * Resolves a named part of the current user's context, such as the user name, roles, profiles,
 * profile IDs or application, or otherwise a user attribute of that name. compile evaluates it
 * once with the compilation context's user info and replaces the node with a constant. Only the
 * roles, user_roles, profiles and profile_ids names may be listable, and getValues returns their
 * results as arrays.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;

import java.util.Map;

/**
 * UserContextElement is a QueryElement that is resolved into a real value, typically a non-Bio.
 * It defines a method to call to extract part of a User's context, such as his/her roles or profile IDs.
 */
public class UserContextElement extends QueryElement implements QueryListableElement {

  final String _methodName;
  final boolean _isListable;

  public static final String METHOD_NAME_GETUSER = "user";
  public static final String METHOD_NAME_GETROLES = "roles";
  public static final String METHOD_NAME_GETUSERROLES = "user_roles";
  public static final String METHOD_NAME_GETPROFILES = "profiles";
  public static final String METHOD_NAME_GETPROFILEIDS = "profile_ids";
  public static final String METHOD_NAME_GETAPPLICATION = "application";

  public UserContextElement(String methodName, boolean isListable, ParseDetail parseDetail) {
    super(parseDetail);
    _methodName = methodName;
    _isListable = isListable;
    // The listable names are matched exactly by case here, while getValue matches them ignoring
    // case.
    Assert.assertCondition(!isListable || "roles".equals(methodName) || "user_roles".equals(methodName)
        || "profiles".equals(methodName) || "profile_ids".equals(methodName));
  }

  public UserContextElement(String methodName, boolean isListable) {
    this(methodName, isListable, null);
  }

  protected QueryElement compile(CompilationContext ctxt) throws EpiDataException {
    QueryElement result = null;

    if (ctxt.wasNodeCompiled(this)) {
      return this;
    }
    ctxt.setNodeCompiled(this);
    // Clears the context's done flag before this node is replaced.
    ctxt.setIsDone(false);

    // The value is read at compile time through an EvaluationContext with no bio map, both flags
    // false and the compiling user's info; the resulting ConstantElement is compiled too.
    result = new ConstantElement(getValue(new EvaluationContext((UnitOfWorkImpl) ctxt.getUnitOfWork(), (Map) null, false, false, ctxt.getUserInfo()))).compile(ctxt);
    ctxt.registerQueryChange(this, result);

    return result;
  }

  public Object getValue(EvaluationContext ctxt) {
    return getValue(ctxt.getUserInfo());
  }

  private Object getValue(UserInfo userInfo) {
    if (userInfo == null) {
      // No user info or no service context yields null instead of failing.
      return null;
    }
    EpnyServiceContext svcCtxt = userInfo.getUserContext();
    if (svcCtxt == null) {
      return null;
    }
    if (_methodName.equalsIgnoreCase("user")) {
      return svcCtxt.getUserName();
    }
    else if (_methodName.equalsIgnoreCase("roles")) {
      return svcCtxt.getAllRolesForCurrentUser();
    }
    else if (_methodName.equalsIgnoreCase("profiles")) {
      return userInfo.getProfilesForUser();
    }
    else if (_methodName.equalsIgnoreCase("profile_ids")) {
      return userInfo.getProfileIDsForUser();
    }
    else if (_methodName.equalsIgnoreCase("user_roles")) {
      return userInfo.getUserRolesForUser();
    }
    else if (_methodName.equalsIgnoreCase("application")) {
      // The application name is read from the nested user context, not from svcCtxt directly.
      return svcCtxt.getUserContext().getApplication();
    }
    else {
      // Any name not listed above, such as "department", is looked up as a user attribute value.
      return svcCtxt.getUserContext().getUserAttributeValue(_methodName);
    }
  }

  public Object[] getValues(UserInfo userInfo) {
    Assert.assertCondition(_isListable);
    // Relies on the listable methods returning Object arrays; the cast depends on that.
    return (Object[]) getValue(userInfo);
  }

  public void appendString(StringBuffer sb) {
    sb.append("@UserContext.").append(_methodName);
  }

  public Object clone() {
    return new UserContextElement(_methodName, _isListable, getParseDetail());
  }

  public int hashCode() {
    // A listable element adds 1 to the name's hash, in step with equals comparing both fields.
    return (_isListable ? 1 : 0) + (_methodName != null ? _methodName.hashCode() : 0);
  }

  public boolean equals(Object o) {
    if (o == null || !this.getClass().equals(o.getClass())) {
      return false;
    }
    else if (o == this) {
      return true;
    }
    else {
      UserContextElement ue = (UserContextElement) o;
      boolean result = (_isListable == ue._isListable)
          && (_methodName == null ? ue._methodName == null : _methodName.equals(ue._methodName));
      return result;
    }
  }
}
