/*
 * Declares getter and setter pairs for three String fields: id, start and end.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_TimeModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$start();
    public void realmSet$start(String value);
    public String realmGet$end();
    public void realmSet$end(String value);
}
