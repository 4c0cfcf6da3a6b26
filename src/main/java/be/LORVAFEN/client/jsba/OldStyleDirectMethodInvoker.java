/*
 * Calls one reflected method on a target and returns its result cast to String.
 */
package be.LORVAFEN.client.jsba;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class OldStyleDirectMethodInvoker extends JSBAMethodInvoker
{
    private Method  method;
    
    OldStyleDirectMethodInvoker(Method  method)
    {
        this.method = method; 
    }

    public String   invoke(Object target, Object[] args)
        throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        // A non-String result throws ClassCastException, and exceptions thrown by the method
        // arrive wrapped in InvocationTargetException.
        return (String)this.method.invoke(target, args);
    }

}
