/*
 * Stand-in for Realm, whose native library can't load on the JVM: marks a field the in-memory store
 * does not persist (not copied in or out, not queryable, not restored on cancel).
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
