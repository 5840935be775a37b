/*
 * Stand-in for the outside licence library (com.platform.entitlement): an entitlement as the
 * library hands it out. The stand-in never hands one out.
 */
package com.platform.entitlement.model;

public class Entitlement {
}
