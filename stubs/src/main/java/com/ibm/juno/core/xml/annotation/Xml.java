/*
 * Stand-in for the Xml annotation of the outside JSON/XML bean (de)serialiser API ("juno"):
 * the XML element name of a bean class and the element name of a collection property's items.
 */
package com.ibm.juno.core.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface Xml {
	String name() default "";

	String childName() default "";
}
