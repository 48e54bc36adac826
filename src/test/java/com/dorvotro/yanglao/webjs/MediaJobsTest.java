package com.dorvotro.yanglao.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.services.RecordingService;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.ui.activity.ImageSelectActivity;
import com.dorvotro.yanglao.ui.activity.MyCustCamActivity;
import com.dorvotro.yanglao.ui.activity.PdfWebActivity;
import com.dorvotro.yanglao.ui.activity.VideoPlayActivity;
import com.dorvotro.yanglao.widget.MyVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.session.UserSession;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

/** Camera, album, downloads, documents, updates, training videos and recording, from the page's call to its answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaJobsTest.CameraWithSensor.class)
public class MediaJobsTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private BrowserActivity browser;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("emulated");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        browser = BrowserHarness.open();
        bridge = BrowserHarness.bridge(browser);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // --- 1. photo ---

    @Test
    public void cameraShutterPictureGoesToPage() {
        bridge.cameraCallback("{\"sourceType\":[\"camera\"]}");
        Intent started = startedForResult(11003);
        MyCustCamActivity cam = Robolectric.buildActivity(MyCustCamActivity.class, started).setup().get();
        SurfaceHolder holder = cam.previewView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(cam.previewView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        cam.findViewById(R.id.iv_cust_cam_shutter).performClick();
        BrowserHarness.idle();
        // the sensor's landscape picture, turned upright
        Bitmap picture = pageImage(answer(started, cam), "cameraCallback");
        assertEquals(480, picture.getWidth());
        assertEquals(640, picture.getHeight());
    }

    @Test
    public void albumPictureChosenInChooserGoesToPageAtMost1400Wide() throws Exception {
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        writeJpeg(photo, 2800, 1400);
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Images.path = photo.getAbsolutePath();

        bridge.cameraCallback("{}");
        BrowserHarness.idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ViewGroup) chooser.findViewById(R.id.ll_menu_list)).getChildAt(1).performClick();
        Intent started = startedForResult(11004);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, started).setup().get();
        RecyclerView grid = select.imageList;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();

        Bitmap picture = pageImage(answer(started, select), "cameraCallback");
        assertEquals(1400, picture.getWidth());
        assertEquals(700, picture.getHeight());
    }

    @Test
    public void withoutCameraPermissionAPreNoticeComesFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        bridge.cameraCallback("{\"sourceType\":[\"camera\"]}");
        BrowserHarness.idle();
        assertEquals("权限申请预提醒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        assertFalse(startedScreens().contains(MyCustCamActivity.class.getName()));
    }

    // --- 2. download ---

    @Test
    public void downloadSavesPdfInDownloadAndAnswersYes() throws Exception {
        // without all-files access the settings page opens; granted there, the download goes on
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        server.enqueue(new MockResponse().setBody("%PDF-1.4 doc"));
        bridge.downloadFile(downloadCall("/doc.pdf"));
        BrowserHarness.idle();
        Intent settings = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(browser).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:downloadFile('YES')", awaitJs("javascript:downloadFile("));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Download"));
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/合同.pdf");
        assertEquals("%PDF-1.4 doc", new String(Files.readAllBytes(saved.toPath())));
        // it stays in Download, as the toast says
        BrowserHarness.idle();
        assertTrue(saved.exists());

        // five more from the same server are answered too
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("%PDF-1.4 doc"));
            BrowserHarness.webView(browser).evaluateJavascript("", null);
            bridge.downloadFile(downloadCall("/doc.pdf"));
            assertEquals("javascript:downloadFile('YES')", awaitJs("javascript:downloadFile("));
        }
    }

    @Test
    public void failedDownloadAnswersNo() {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        bridge.downloadFile(downloadCall("/doc.pdf"));
        assertEquals("javascript:downloadFile('NO')", awaitJs("javascript:downloadFile("));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

        // an error page is no document
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        BrowserHarness.webView(browser).evaluateJavascript("", null);
        bridge.downloadFile(downloadCall("/doc.pdf"));
        assertEquals("javascript:downloadFile('NO')", awaitJs("javascript:downloadFile("));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/合同.pdf").exists());
    }

    // --- 3. documents ---

    @Test
    @Config(shadows = PdfLibrary.class)
    public void openBrowserPageShowsTheDocumentsPages() throws Exception {
        String doc = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj 2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 600 900]>>endobj 4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 900 600]>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n";
        server.enqueue(new MockResponse().setBody(doc).setBodyDelay(300, TimeUnit.MILLISECONDS));
        String url = server.url("/notice.pdf").toString();
        bridge.openBrowserPage("{\"data\":\"" + url + "\"}");
        BrowserHarness.idle();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(PdfWebActivity.class.getName(), started.getComponent().getClassName());
        PdfWebActivity pdf = Robolectric.buildActivity(PdfWebActivity.class, started).setup().get();
        assertEquals("/notice.pdf", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        for (int i = 0; i < 100 && pdf.pageList.getChildCount() == 0; i++) {
            Thread.sleep(20);
            BrowserHarness.idle();
        }
        // its 600x900 and 900x600 pages, 320 px wide
        assertEquals(2, pdf.pageList.getChildCount());
        assertEquals(480, ((ImageView) pdf.pageList.getChildAt(0)).getDrawable().getIntrinsicHeight());
        assertEquals(213, ((ImageView) pdf.pageList.getChildAt(1)).getDrawable().getIntrinsicHeight());
    }

    // --- 4. updates ---

    @Test
    public void newerVersionOffersForcedUpdateThatInstallsDownloadedApk() throws Exception {
        AppConfig.appVersion = "1.7.0";
        server.enqueue(new MockResponse().setBody("APK"));
        bridge.checkAppVersion(versionCall("1.8.0", ",\"videoUrl\":\"ws://socket.test/ws\""));
        BrowserHarness.idle();
        assertEquals("ws://socket.test/ws", UserSession.getVideoUrl());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.8.0", ((TextView) dialog.findViewById(R.id.tv_update_name)).getText().toString());
        assertEquals("有新版本可以更新哦", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // forced: no close button, back does not close it
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(20);
            BrowserHarness.idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dorvotro.yanglao.FileProvider", install.getData().getAuthority());
        assertEquals("/app/update.apk", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void sameVersionShowsNothing() {
        AppConfig.appVersion = "1.7.0";
        bridge.checkAppVersion(versionCall("1.7.0", ""));
        BrowserHarness.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // --- 5. training video ---

    @Test
    public void trainingVideoReturnsPositionAndCompletionToPage() {
        String url = server.url("/lesson.mp4").toString();
        bridge.playTrainingVideo("{\"fun\":\"videoBack\",\"data\":{\"videoUrl\":\"" + url
                + "\",\"currentPosition\":12,\"title\":\"第一课\",\"allowDrag\":false}}");
        Intent started = startedForResult(11023);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        MyVideoView video = player.videoView;
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertEquals(12000, video.getCurrentPosition());
        assertFalse(video.canSeekForward());
        assertEquals("第一课", ((TextView) player.findViewById(R.id.tv_video_play_title)).getText().toString());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // the person leaves the screen
        player.finish();
        assertEquals("javascript:videoBack('{\"currentPosition\":12,\"completeFlag\":1}')", answer(started, player));
    }

    @Test
    public void trainingVideoWithoutUrlIsToasted() {
        bridge.playTrainingVideo("{\"fun\":\"videoBack\",\"data\":{\"videoUrl\":\"\"}}");
        BrowserHarness.idle();
        assertEquals("视频地址无效", ShadowToast.getTextOfLatestToast());
        assertFalse(startedScreens().contains(VideoPlayActivity.class.getName()));
    }

    // --- 6. recording ---

    @Test
    public void recordingAfterATooShortOneSendsTheAudioToPage() throws Exception {
        // ended within 2 s: RecordErr, while the service still holds its recorder
        ServiceController<RecordingService> service = startRecording(null);
        String tooShort = PreferenceManager.getInstance().getStore().getString("audio_path", "");
        bridge.endRecord("");
        assertEquals("javascript:RecordErr('{\"status\":1,\"message\":\"Exception\"}')", BrowserHarness.lastJs(browser));

        startRecording(service);
        RecordingService recorder = service.get();
        String path = PreferenceManager.getInstance().getStore().getString("audio_path", "");
        assertNotEquals(tooShort, path);
        assertEquals(path, shadowOf(recorder.mediaRecorder).getOutputPath());
        // what the microphone wrote
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3});

        // more than 2 s of recording (the app reads the wall clock)
        Thread.sleep(2100);
        // the recorder reaches its limit and stops by itself (1004)
        shadowOf(recorder.mediaRecorder).getInfoListener()
                .onInfo(recorder.mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        service.destroy();
        assertEquals("javascript:endRecord('data:music/m4a;base64,AQID')", BrowserHarness.lastJs(browser));
    }

    // --- helpers ---

    /** The page starts a recording; the start command reaches the running service, or a new one. */
    private ServiceController<RecordingService> startRecording(ServiceController<RecordingService> running) {
        bridge.startRecord("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(app).getNextStartedService();
        while (!RecordingService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return (running != null ? running.withIntent(intent) : Robolectric.buildService(RecordingService.class, intent).create()).startCommand(0, 1);
    }

    private List<String> startedScreens() {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(browser).getNextStartedActivity(); i != null; i = shadowOf(browser).getNextStartedActivity()) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    private Intent startedForResult(int requestCode) {
        BrowserHarness.idle();
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The child screen's answer handed back to the browser; the JavaScript the page then gets. */
    private String answer(Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(browser).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return BrowserHarness.lastJs(browser);
    }

    /** The JavaScript the page gets once the OkHttp thread has answered (only what is due now is run). */
    private String awaitJs(String prefix) {
        String js = null;
        for (int i = 0; i < 200 && (js == null || !js.startsWith(prefix)); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(BrowserHarness.webView(browser)).getLastEvaluatedJavascript();
        }
        return js;
    }

    private String downloadCall(String path) {
        return "{\"data\":\"{\\\"name\\\":\\\"合同\\\",\\\"url\\\":\\\"" + server.url(path) + "\\\"}\"}";
    }

    private String versionCall(String version, String extra) {
        return "{\"fun\":\"v\",\"data\":{\"updateLink\":\"" + server.url("/app/update.apk")
                + "\",\"appVersion\":\"" + version + "\",\"appContent\":\"\"" + extra + "}}";
    }

    private static Bitmap pageImage(String js, String function) {
        String prefix = "javascript:" + function + "('data:image/jpg;base64,";
        assertTrue(js, js.startsWith(prefix));
        byte[] jpeg = Base64.decode(js.substring(prefix.length(), js.length() - 2), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The phone's picture library (MediaStore) holding one picture. */
    public static class Images extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's PDF library under PdfRenderer: the pages and their MediaBox sizes, read from the file. */
    @Implements(value = PdfProcessor.class, isInAndroidSdk = false)
    public static class PdfLibrary {
        private final List<int[]> pages = new ArrayList<>();

        @Implementation
        protected void create(ParcelFileDescriptor input, LoadParams params) throws Exception {
            String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes());
            for (String object : pdf.split("endobj")) {
                Matcher box = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)]").matcher(object);
                if (object.matches("(?s).*/Type\\s*/Page\\b.*") && box.find()) {
                    String[] b = box.group(1).trim().split("\\s+");
                    pages.add(new int[]{(int) (Float.parseFloat(b[2]) - Float.parseFloat(b[0])),
                            (int) (Float.parseFloat(b[3]) - Float.parseFloat(b[1]))});
                }
            }
        }

        @Implementation
        protected int getNumPages() {
            return pages.size();
        }

        @Implementation
        protected int getPageWidth(int index) {
            return pages.get(index)[0];
        }

        @Implementation
        protected int getPageHeight(int index) {
            return pages.get(index)[1];
        }

        @Implementation
        protected void retainPage(int index) {
        }

        @Implementation
        protected void releasePage(int index) {
        }

        @Implementation
        protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forms) {
        }
    }

    /** The camera's sensor: a 640x480 JPEG for each picture taken (Robolectric's camera hands over no bytes). */
    @Implements(Camera.class)
    public static class CameraWithSensor extends ShadowCamera {
        @RealObject
        private Camera realCamera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xff808080);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), realCamera);
        }
    }
}
