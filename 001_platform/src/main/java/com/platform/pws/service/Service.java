/*
 * Empty marker interface that many of the service contracts extend, giving them one shared type.
 */
package com.platform.pws.service;

public interface Service {
}
