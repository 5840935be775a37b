/*
 * Declares a public class that has no fields, constructors or methods of its own.
 */
package com.platform.pws.config;

public class PWSClientAuthenticationProcessingFilter {
}
