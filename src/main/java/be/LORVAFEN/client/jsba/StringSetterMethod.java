/*
 * A SetterMethod that keeps the reflected Method passed to its constructor and returns it
 * unchanged from getMethod.
 */
package be.LORVAFEN.client.jsba;

import java.lang.reflect.Method;

public final class StringSetterMethod extends SetterMethod
{
    private Method  method;
    
    public StringSetterMethod(Method stringSetterMethod)
    {
        this.method = stringSetterMethod; 
    }
    public final Method getMethod()
    {
        return this.method;
    }
}
