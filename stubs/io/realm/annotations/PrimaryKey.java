/*
 * Stand-in for Realm, whose native library can't load on the JVM: marks the field whose value is
 * unique per class; copyToRealmOrUpdate upserts by it and createObject(Class, Object) sets it.
 * Kept at run time because the in-memory store finds it by reflection.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
