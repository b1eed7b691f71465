/*
 * Callback contract; METHOD names setResponse so callers can invoke it by name.
 */
package com.quaretec.shr.ecs.components;

public interface AsyncResponseInterface {
    public static final String METHOD = "setResponse";

    public void setResponse(AsyncResponseInfo responseInfo);
}
