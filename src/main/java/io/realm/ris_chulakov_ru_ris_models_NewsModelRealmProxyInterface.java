/*
 * Read and write accessors for a news item: text fields, an image, a date kept as a String rather
 * than a date type, a button label and several link targets for a site, the mobile app and a
 * video.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_NewsModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$buttonText();
    public void realmSet$buttonText(String value);
    public String realmGet$deepLinkUrlSite();
    public void realmSet$deepLinkUrlSite(String value);
    public String realmGet$deepLinkMobileApp();
    public void realmSet$deepLinkMobileApp(String value);
    public String realmGet$youtubeUrl();
    public void realmSet$youtubeUrl(String value);
    /**
     * The boxed Integer lets the ordering position be null, so callers must handle that case
     * before unboxing it.
     */
    public Integer realmGet$orderNumber();
    public void realmSet$orderNumber(Integer value);
}
