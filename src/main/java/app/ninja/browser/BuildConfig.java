package app.ninja.browser;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "app.ninja.browser";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "0.3.0";
    public static final String API_BASE_URL = "https://backend.example/api/v1";
}
