/*
 * Declares Realm get and set accessor pairs for a restaurant record. It covers text details,
 * coordinates, ordering and zoom values, and two lists of linked PhotoModel and TimeModel objects.
 * An implementing proxy backs each pair with stored data.
 */
package io.realm;

import ris.chulakov.ru.ris.models.PhotoModel;
import ris.chulakov.ru.ris.models.TimeModel;

public interface ris_chulakov_ru_ris_models_RestaurantModelRealmProxyInterface {

    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    /**
     * Weekday and weekend hours are free-form strings, kept alongside the structured workingHours
     * list further down.
     */
    public String realmGet$workWeekdayTime();
    public void realmSet$workWeekdayTime(String value);
    public String realmGet$workWeekendTime();
    public void realmSet$workWeekendTime(String value);
    /**
     * Boxed Double coordinates, which may be null when unset.
     */
    public Double realmGet$latitude();
    public void realmSet$latitude(Double value);
    public Double realmGet$longitude();
    public void realmSet$longitude(Double value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$cityName();
    public void realmSet$cityName(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$restaurantChainName();
    public void realmSet$restaurantChainName(String value);
    /**
     * Photos are linked PhotoModel objects held in a RealmList.
     */
    public RealmList<PhotoModel> realmGet$photos();
    public void realmSet$photos(RealmList<PhotoModel> value);
    public Integer realmGet$orderNumber();
    public void realmSet$orderNumber(Integer value);
    public Integer realmGet$zoom();
    public void realmSet$zoom(Integer value);
    public RealmList<TimeModel> realmGet$workingHours();
    public void realmSet$workingHours(RealmList<TimeModel> value);
}
