package com.platform.pws.util;

/**
 * 验证信息不正确。
 * <p>
 *
 */
public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 初始化一个{@code AuthenticationException}。
     * 
     * @param msg 值
     */
    public AuthenticationException(String msg) {
        // The message is used as the exception detail text.
        super(msg);
    }
}
