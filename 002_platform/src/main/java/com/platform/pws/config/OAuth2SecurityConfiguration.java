/*
 * Declares a package-private class that has no fields, constructors or methods of its own.
 */
package com.platform.pws.config;

class OAuth2SecurityConfiguration {



}
