/*
 * Stand-in for the BeanIgnore annotation of the outside JSON/XML bean (de)serialiser API
 * ("juno"): the annotated getter, setter or field is no bean property.
 */
package com.ibm.juno.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.TYPE })
public @interface BeanIgnore {
}
