package com.renvanor.infoplay.utility;

/**
 * App-wide constants and the flags that screens hand to each other while the process lives.
 */
public class Global {

    // Cipher parameters of Prefs: the entry name of the data key is a PBKDF2 hash of the package
    // name, and the data key itself is a random AES key.
    public static final String PBE_ALGORITHM = "PBKDF2WithHmacSHA1";
    public static final int PBE_ITERATION_COUNT = 1000;
    public static final int PBE_KEY_LENGTH = 256;
    public static final String KEY_ALGORITHM = "AES";

    // Cache files of the master data (InfoTypeDataManager), under the app's files directory.
    public static final String ZONE_READER_FILE = "zone_reader.json";
    public static final String READER_FILE = "reader.json";
    public static final String INFRASTRUCTURE_FILE = "infrastructure.json";
    public static final String PLACES_FILE = "places.json";
    public static final String ACTIVITY_FILE = "activity.json";
    public static final String EXPOSITION_FILE_NAME = "exposition.json";
    public static final String AUDIENCE_FILE = "audience.json";
    public static final String EXPOSITION_TYPE_FILE = "exposition_type.json";

    // The configured service URL is the typed URL plus "/json"; cutting it there gives the base
    // under which the image service and the image folder stand.
    public static final String SERVICE_URL_SUFFIX = "/json";
    public static final String imageFolder = "Images";
    // Methods of <base>/WebShopImageService.svc/<method>/<shopId>/<name or id>.
    public static final String IMAGE_SERVICE_METHOD = "GetShopImage";
    public static final String PROFILE_IMAGE_VISITOR = "GetVisitorImage";
    public static final String PROFILE_IMAGE_ARTICLE = "GetArticleImage";

    public static final int GRID_SPAN_TABLET = 2;
    public static final int GRID_SPAN_PHONE = 1;
    public static final int VIEW_MODE_STANDARD = 0;
    public static final int VIEW_MODE_CUSTOM = 1;

    public static final int REQUEST_CODE_SETTINGS = 1000;
    public static final int visInfoRequestCode = 1001;
    public static final int RESULT_SETTINGS_CHANGED = 2;

    // A restart after a crash carries this extra from ExceptionHandler through Splash to Login,
    // which then logs in again with the saved credentials; all three read the same name.
    public static final String extraRestartKey = "reset_application";
    public static final String extraRestartValue = "restart";

    public static final String BUILD_NUMBER = "1";
    public static final String appVersionTag = "(Build " + BUILD_NUMBER + ")";

    // Set by one screen, read by another.
    public static int selectedHome = -1;
    public static int currentIndex = -1;
    public static String customMessage = "";
    public static String readerType = "";
    public static boolean reloadPending;
    public static boolean loginAuthChanged;
    public static boolean languageChanged;
    public static boolean restartRequired;
}
