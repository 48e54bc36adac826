package base.common.constant;

/**
 * Shared constants.
 */
public final class Constants {

    /** Request code of ThirdWebActivity, which answers RESULT_OK when the page reaches the portal. */
    public static final int THIRD_WEB_REQUEST_CODE = 10010;

    private Constants() {
    }
}
