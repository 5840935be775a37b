/*
 * Stand-in for the Bean annotation of the outside JSON/XML bean (de)serialiser API ("juno"):
 * names the properties of a bean class that are serialised, in their order.
 * Honoured by com.ibm.juno.core.json.JunoIntrospector.
 */
package com.ibm.juno.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Bean {
	String[] properties() default {};
}
