package com.platform.pws.util;

/**
 * 在执行LSF命令时，LSF库调用失败。
 * <p>
 *
 */
public class CommandFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 初始化一个{@code CommandFailedException}。
     * 
     * @param msg 错误信息
     */
    public CommandFailedException(String msg) {
        // The message carries the LSF failure description.
        super(msg);
    }
}
