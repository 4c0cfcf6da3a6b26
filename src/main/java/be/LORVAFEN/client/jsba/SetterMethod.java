/*
 * Base type for wrappers that each expose one reflected Method through getMethod.
 */
package be.LORVAFEN.client.jsba;

import java.lang.reflect.Method;

public abstract class SetterMethod
{
    public abstract Method  getMethod();
}
