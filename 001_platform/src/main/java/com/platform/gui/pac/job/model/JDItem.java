/*
 * Empty abstract base type that JDDependencies uses for each item reference.
 */
package com.platform.gui.pac.job.model;

public abstract class JDItem {

}
