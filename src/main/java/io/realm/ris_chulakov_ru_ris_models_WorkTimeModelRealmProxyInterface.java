/*
 * Declares getter and setter pairs for one working-hours entry: a day, start and end hour and
 * minute, a city id and a restaurant id.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_WorkTimeModelRealmProxyInterface {
    public Integer realmGet$day();
    public void realmSet$day(Integer value);
    public Integer realmGet$startHour();
    public void realmSet$startHour(Integer value);
    public Integer realmGet$startMin();
    public void realmSet$startMin(Integer value);
    public Integer realmGet$endHour();
    public void realmSet$endHour(Integer value);
    public Integer realmGet$endHourMin();
    public void realmSet$endHourMin(Integer value);
    /**
     * cityId is a primitive long and cannot be null, unlike the boxed Integer day and time fields
     * above.
     */
    public long realmGet$cityId();
    public void realmSet$cityId(long value);
    public String realmGet$restaurantId();
    public void realmSet$restaurantId(String value);
}
