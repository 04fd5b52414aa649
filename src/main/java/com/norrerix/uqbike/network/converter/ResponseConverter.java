/*
 * Marks a Retrofit interface method with the key of the converter factory to use; runtime
 * retention lets the composite factory read it from the method's annotations.
 */
package com.norrerix.uqbike.network.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResponseConverter {

    /**
     * @return The name of the key converter.
     */
    String value() default "default";
}
