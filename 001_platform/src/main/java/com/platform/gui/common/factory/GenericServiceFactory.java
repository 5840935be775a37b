package com.platform.gui.common.factory;

import com.platform.gui.framework.security.model.UserInfo;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;
import org.perf4j.StopWatch;
import org.perf4j.log4j.Log4JStopWatch;

/**
 * This service Factory is used for other actions to get instances for entities, managers, services and ActionSupport and so on.
 * Instances are created as CGLib proxies whose method calls are timed with perf4j.
 */
public class GenericServiceFactory<T> extends AbstractFactory implements MethodInterceptor {
    private static Logger logger = Logger.getLogger(GenericServiceFactory.class);
    private static final Logger perf4jLogger = Logger.getLogger("org.perf4j.TimingLogger");

    public GenericServiceFactory() {
    }

    public T getService(Class<T> t) throws InvalidateServiceException {
        return getService(t, new Class[]{}, new Object[]{});
    }

    public T getService(Class<T> t, UserInfo userInfo) throws InvalidateServiceException {
        return getService(t, new Class[]{UserInfo.class}, new Object[]{userInfo});
    }

    /**
     * @param t
     * @param impl
     * @return
     * @throws InvalidateServiceException
     */
    public T getService(Class<T> t, Class<? extends T> impl) throws InvalidateServiceException {
        return getService(t, impl, new Class[]{}, new Object[]{});
    }

    /**
     * @param t
     * @param impl
     * @param userInfo
     * @return
     * @throws InvalidateServiceException
     */
    public T getService(Class<T> t, Class<? extends T> impl, UserInfo userInfo) throws InvalidateServiceException {
        return getService(t, impl, new Class[]{UserInfo.class}, new Object[]{userInfo});
    }

    /**
     * Looks up the implementation class of @param t and instantiates it with CGLib
     *
     * @param t - Class type
     * @param argTypes - Array of parameter types
     * @param argObjs - Array of parameter objects
     * @return Object of the class
     * @throws InvalidateServiceException
     */
    public T getService(Class<T> t, Class[] argTypes, Object[] argObjs) throws InvalidateServiceException {

        // Empty arrays mean a no-argument constructor; null is rejected up front.
        if (t == null || argTypes == null || argObjs == null) {
            throw new NullPointerException("The parameter cannot be null!");
        }
        Class<T> impl = getImplClassName(t);
        if (impl == null) {
            String msg = "Cannot find the implementation for class:" + t.getName();
            throw new InvalidateServiceException(msg);
        }

        return getService(t,impl,argTypes,argObjs);
    }

    
    @SuppressWarnings("unchecked")
    public T getService(Class<T> t, Class<? extends T> impl, Class[] argTypes, Object[] argObjs) throws InvalidateServiceException {
        if (t == null || impl == null ||argTypes == null || argObjs == null) {
            throw new NullPointerException("The parameter cannot be null!");
        }
        try {
            Enhancer e = new Enhancer();
            e.setSuperclass(impl);
            // This factory is the callback, so every proxied method call goes through intercept.
            e.setCallback(this);
            // The argument types must match a constructor of impl exactly, or creation fails and
            // the error is wrapped below.
            Object obj = e.create(argTypes, argObjs);
            return (T) obj;
        } catch (Throwable e) {
            throw new InvalidateServiceException(e);
        }
    }

    /**
     * This method finds the implementation class based on naming convention
     *
     * @param t
     * @return
     */
    private Class<T> getImplClassName(Class<T> t) {
        // Tried in turn: a.b.Foo gives a.b.FooImpl, then a.b.impl.FooImpl, then a.b.real.RealFoo;
        // the first class that loads wins.
        String implClassName = t.getName() + "Impl";
        Class<T> clazz = null;
        try {
            clazz = (Class<T>) Class.forName(implClassName);
        } catch (ClassNotFoundException e) {
            //no impl
        }
        if (clazz == null) {
            implClassName = t.getPackage().getName() + ".impl." + t.getSimpleName() + "Impl";
        }
        // This load runs again even when the first lookup succeeded, reloading the same name.
        try {
            clazz = (Class<T>) Class.forName(implClassName);
        } catch (ClassNotFoundException e) {
            // no impl
        }

        if (clazz == null) {
            String simpleClassName = t.getSimpleName();
            // A leading "I" is dropped, so IUserManager maps to RealUserManager; any name starting
            // with "I" loses that letter.
            if (simpleClassName.startsWith("I")) { //change IXxxxxManager to RealXxxxxManager
                simpleClassName = simpleClassName.substring(1, simpleClassName.length());
            }
            implClassName = t.getPackage().getName() + ".real.Real" + simpleClassName;
        }
        try {
            clazz = (Class<T>) Class.forName(implClassName);
        } catch (ClassNotFoundException e) { 
            // no impl
        }
        if (clazz != null && logger.isDebugEnabled()) {
            logger.debug("The implementation class is:" + clazz.getName());
        }
        return clazz;
    }

    public Object intercept(Object obj,
                            Method method,
                            Object[] args,
                            MethodProxy proxy) throws Throwable {


        String clazzName = obj.getClass().getName();
        // CGLib proxy class names hold "$$"; cutting there logs the real class name, for example
        // "a.FooImpl$$EnhancerByCGLIB$$1a" gives "a.FooImpl".
        clazzName = clazzName.substring(0, clazzName.indexOf("$$"));
        String methodName = method.getName();
        String name = clazzName + "." + methodName + "()";
        Object ret = null;
        // Timing is skipped when the perf4j logger is off and for finalize, so the finalizer adds
        // no timing entries.
        if (!(perf4jLogger.isInfoEnabled()) || methodName.equals("finalize")) {
            ret = proxy.invokeSuper(obj, args);
        } else {
            final StopWatch stopWatch = new Log4JStopWatch();
            try {
                ret = proxy.invokeSuper(obj, args);
            } catch (Throwable t) {
                throw t;
            } finally {
                // Stopped in finally, so calls that throw are still timed under the same tag.
                stopWatch.stop(name);
            }
        }    
        return ret;
    }


}
