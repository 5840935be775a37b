package com.platform.gui.common.factory;

import com.platform.gui.framework.security.model.UserInfo;

/**
 * This service Factory is used for other actions to get instances for entities, managers, services and ActionSupport and so on.
 * Currently it lets GenericServiceFactory return an instance.
 */	
public class BaseServiceFactory extends AbstractFactory{
    /**
     * Use {@link GenericServiceFactory#getService(Class)}
     * @param t
     * @param <T>
     * @return
     * @throws InvalidateServiceException
     */
    public <T> T getService(Class<T> t) throws InvalidateServiceException {
        // Each call builds a new factory, so every service gets its own interceptor instance.
        GenericServiceFactory<T> factory = new GenericServiceFactory<T>();

        return factory.getService(t);
    }

    /**
     * Use {@link GenericServiceFactory#getService(Class)}
     * NOTE: there is no difference with the "getService(Class t)"
     * @param t
     * @param impl
     * @param <T>
     * @return
     * @throws InvalidateServiceException
     */
    public <T> T getService(Class<T> t, Class<? extends T> impl) throws InvalidateServiceException {
        // The impl argument is ignored; the implementation is still resolved by naming convention
        // from t.
        GenericServiceFactory<T> factory = new GenericServiceFactory<T>();
        return factory.getService(t);
    }

    /**
     * Use {@link GenericServiceFactory#getService(Class,UserInfo)}
     * @param t
     * @param <T>
     * @param userInfo
     * @return
     * @throws InvalidateServiceException
     */
    public <T> T getService(Class<T> t, UserInfo userInfo) throws InvalidateServiceException {
        GenericServiceFactory<T> factory = new GenericServiceFactory<T>();
        return factory.getService(t, userInfo);
    }

    /**
     * Use {@link GenericServiceFactory#getService(Class)}
     * NOTE: there is no difference with the "getService(Class t)"
     * @param t
     * @param impl
     * @param <T>
     * @param userInfo
     * @return
     * @throws InvalidateServiceException
     */
    public <T> T getService(Class<T> t, Class<? extends T> impl, UserInfo userInfo) throws InvalidateServiceException {
        // Both impl and userInfo are ignored, so the service is built with the no-argument
        // constructor.
        GenericServiceFactory<T> factory = new GenericServiceFactory<T>();
        return factory.getService(t);
    }

}
