/*
 * Bridges to the native pmcuserauth library for checking OS passwords, issuing and validating user
 * tokens, and listing OS accounts. The library loads once when the class initializes, and all
 * callers share one lazily created instance from the synchronized getInstance. Only the two list
 * methods synchronize on that instance; the password and token calls are not synchronized. main
 * exercises each call and prints its result.
 */
package com.platform.gui.framework.security.authentication.jni;

import com.platform.gui.framework.security.AuthenticationException;
import com.platform.gui.framework.security.UserNotFoundException;

import org.apache.log4j.Logger;

public class OSAuth {
    static {
        // If the library is not on java.library.path, this throws UnsatisfiedLinkError and the
        // class cannot be used.
        System.loadLibrary("pmcuserauth");
    }

    static Logger logger = Logger.getLogger(OSAuth.class);

    protected Logger getLogger() {
        return logger;
    }

    // JNI part
    public native boolean authUser(String username, String password) throws Exception;

    public native String authUserToken(String username, String password) throws Exception;

    public native boolean validUserToken(String token) throws Exception;

    public synchronized native String[] getAvaiableOSAccountList();

    public synchronized native String[] getOSUserList();

    // Singleton part
    private static OSAuth m_instance = null;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private OSAuth() {
    }

    // to make sure only one authentication instance.
    public static synchronized OSAuth getInstance() throws Exception {
        if (m_instance == null) {
            m_instance = new OSAuth();
        }

        return m_instance;
    }

    // for test
    public static void main(String[] args) {
        // The specific catches come before Exception, since Java rejects a catch for a subclass
        // placed after its superclass.
        try {
            OSAuth aaa = OSAuth.getInstance();
            boolean b = aaa.authUser("zhang3", "Letmein");
            System.out.println("Result: " + b);

        } catch (AuthenticationException e) {
            System.out.println("auth fail.");
        } catch (UserNotFoundException e) {
            System.out.println("no such user.");
        } catch (Exception e) {
            System.out.println("other error:" + e.getMessage());
        }

        // test for get User List
        try {
            // Each test block has its own try, so one failing native call does not stop the later
            // ones.
            String[] users = OSAuth.getInstance().getOSUserList();
            System.out.println("total user number: " + users.length);
            for (String u : users) {
                System.out.println(u);
            }

        } catch (Exception e) {
            System.out.println("other error:" + e.getMessage());
        }

        // test for get available OS account list
        try {
            String[] users = OSAuth.getInstance().getAvaiableOSAccountList();
            System.out.println("total number of avaiable OS accounts : " + users.length);
            for (String u : users) {
                System.out.println(u);
            }

        } catch (Exception e) {
            System.out.println("other error:" + e.getMessage());
        }

        // test for get User token
        try {
            String token = OSAuth.getInstance().authUserToken("zhang3", "Letmein");
            System.out.println("token: " + token);

        } catch (Exception e) {
            System.out.println("other error:" + e.getMessage());
        }
    }
}
