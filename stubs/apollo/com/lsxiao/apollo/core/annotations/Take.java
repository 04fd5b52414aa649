// Stand-in for the Apollo event bus's @Take: a @Receive method is called at most this many times per binding.
package com.lsxiao.apollo.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Take {
    int value();
}
