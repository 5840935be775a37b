/*
 * Declares an empty class with no fields or methods.
 */
package com.platform.gui.framework.security.authentication.filter;

public class SAMLProcessingFilter  {

}
