package ris.chulakov.ru.ris;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.foodapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brand";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "2.2.0";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String SUGGESTION_URL = "https://api-rest.example/";
}
