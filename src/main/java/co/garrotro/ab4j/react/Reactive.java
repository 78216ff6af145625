/*
 * Runtime annotation read by Reactions.register; an empty name means the member's own name.
 */
package co.garrotro.ab4j.react;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Reactive {
    String name() default "";
    String[] depends() default {};
}
