/*
 * Declares getter and setter pairs for a suggestion's String key and address and three boolean
 * flags; the flags are primitive, so their getters can never yield null.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_SuggestionModelRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public boolean realmGet$isCurrentLocation();
    public void realmSet$isCurrentLocation(boolean value);
    public boolean realmGet$isSelectOnMap();
    public void realmSet$isSelectOnMap(boolean value);
    public boolean realmGet$selectInputedAddress();
    public void realmSet$selectInputedAddress(boolean value);
}
