/*
 * Holds a registry task's descriptive and invocation settings as eleven private fields on top of
 * RegistryObject. Each field is read and written through a matching getter and setter, with no
 * validation, conversion, defaulting or copying, so any field stays null until its setter is
 * called and may be set back to null.
 */
package com.calravio.cs.reg.api;

import java.util.Map;

public class Task extends RegistryObject {
    private String description;
    private String displayKey;
    /**
     * setRoles keeps the caller's array itself, so later changes to its elements show through
     * getRoles, and getRoles hands back that same array for callers to change.
     */
    private String[] roles;
    private String target;
    private String method;
    private String startup;
    /**
     * Both maps use raw types, so nothing here checks key or value types; like roles, each map is
     * kept and returned by reference.
     */
    private Map parameters;
    private Map dynamicParams;
    private String tooltipKey;
    private String targetType;
    /**
     * The setter for this field appears last in the class, after resolutionType's; field and
     * accessor order do not match.
     */
    private String resolutionType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    public void setDisplayKey(String k) {
        this.displayKey = k;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getStartup() {
        return startup;
    }

    public void setStartup(String startup) {
        this.startup = startup;
    }

    public Map getParameters() {
        return parameters;
    }

    public void setParameters(Map params) {
        this.parameters = params;
    }

    public Map getDynamicParams() {
        return dynamicParams;
    }

    public void setDynamicParams(Map params) {
        this.dynamicParams = params;
    }

    public String getTooltipKey() {
        return tooltipKey;
    }

    public void setTooltipKey(String k) {
        this.tooltipKey = k;
    }

    public String getResolutionType() {
        return resolutionType;
    }

    public void setResolutionType(String type) {
        this.resolutionType = type;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String type) {
        this.targetType = type;
    }
}
