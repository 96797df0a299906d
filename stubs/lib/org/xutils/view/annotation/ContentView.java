// Stand-in for xUtils 3's @ContentView annotation, written for this project; not the library's code.
package org.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Layout resource an Activity or Fragment class shows; read by {@link org.xutils.ViewInjector}. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
