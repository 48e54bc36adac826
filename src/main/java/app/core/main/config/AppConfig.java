package app.core.main.config;

/**
 * 应用配置：服务器地址、版本、推送与蓝牙参数。
 * 地址是可改的静态字段（测试把它们指向本机的模拟服务器）。
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** App 打开的网页（正式环境） */
    public static String WEB_URL = "https://portal.example/";
    /** 测试环境网页 */
    public static String WEB_URL_TEST = "https://test-portal.example/";
    /** 预发布环境网页 */
    public static String WEB_URL_PRE = "https://pre-portal.example/";
    /** 开发环境网页 */
    public static String WEB_URL_DEV = "https://dev-portal.example/";
    /** 启动广告列表接口 */
    public static String adListUrl = "https://app.example/api/app/adList";
    /** 运行环境与版本检查接口 */
    public static String CHECK_ENV_URL = "https://app.example/api/app/checkEnv";
    /** 工单轨迹（定位）上报接口 */
    public static String TRACE_URL = "https://app.example/api/app/trace";

    /** 微信开放平台的 AppID */
    public static String WX_APP_ID = "wx0000000000000000";

    /** 版本名（闪屏页从包信息读出） */
    public static String appVersion = "";
    public static int versionCode;
    public static String packageName = "com.dorvotro.yanglao";
    /** 渠道 */
    public static String channel = "";

    /** 推送注册 id */
    public static String registrationId = "";
    /** 打开推送通知带来、网页还未取走的数据 */
    public static String pendingPushData;
    /** 录音权限类型（网页设置） */
    public static boolean recordPower;

    /** 护理设备的蓝牙服务、通知、写入特征 */
    public static String BLE_SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static String BLE_WRITE_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static String BLE_NOTIFY_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    /** 两次自动搜索蓝牙设备的最小间隔（毫秒） */
    public static long BLE_SEARCH_INTERVAL = 10 * 60 * 1000L;
    /** 蓝牙扫描超时（秒） */
    public static int BLE_SCAN_TIMEOUT = 15;
    /** 发送计数的上限：一次连接里计数最多加到 BLE_SEND_LIMIT - 3 */
    public static int BLE_SEND_LIMIT = 23;
    /** 蓝牙操作（连接、护理指令）上报接口 */
    public static String BLE_REPORT_URL = "https://app.example/api/app/bleReport";
}
