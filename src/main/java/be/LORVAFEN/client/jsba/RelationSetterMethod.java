/*
 * A SetterMethod that holds one reflected Method, fixed at construction, and hands it back from
 * getMethod.
 */
package be.LORVAFEN.client.jsba;

import java.lang.reflect.Method;

public final class RelationSetterMethod extends SetterMethod
{
    private Method  method;
    
    public RelationSetterMethod(Method relationSetterMethod)
    {
        this.method = relationSetterMethod; 
    }
    public final Method getMethod()
    {
        return this.method;
    }
}
