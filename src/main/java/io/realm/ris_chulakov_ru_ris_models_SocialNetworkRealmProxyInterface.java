/*
 * Declares paired realmGet$ and realmSet$ accessors for a social-network record: a String id plus
 * four String link fields, one getter and one setter for each.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_SocialNetworkRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$vkUrl();
    public void realmSet$vkUrl(String value);
    public String realmGet$facebookUrl();
    public void realmSet$facebookUrl(String value);
    public String realmGet$instagramUrl();
    public void realmSet$instagramUrl(String value);
    public String realmGet$youtubeUrl();
    public void realmSet$youtubeUrl(String value);
}
