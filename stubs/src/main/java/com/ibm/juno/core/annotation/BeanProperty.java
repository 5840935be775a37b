/*
 * Stand-in for the BeanProperty annotation of the outside JSON/XML bean (de)serialiser API
 * ("juno"): gives the name under which a getter, setter or field is (de)serialised.
 */
package com.ibm.juno.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface BeanProperty {
	String name() default "";
}
