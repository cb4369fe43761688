package common;

/** The theme server's URLs; its base is the system property "theme.server" (e.g. http://127.0.0.1:8080/). */
public class Urls {

    /**
     * Read once when Urls first loads, so the property has to be set before that.
     */
    public static final String SERVER = System.getProperty("theme.server", "");
    public static final String PACKAGE_INFO_URL = SERVER + "package_info?";
    public static final String CATEGORY_URL = SERVER + "category?";
}
