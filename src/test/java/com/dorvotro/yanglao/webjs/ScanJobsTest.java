package com.dorvotro.yanglao.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.ui.activity.CaptureActivity;
import com.dorvotro.yanglao.ui.activity.IDCardScanActivity;
import com.dorvotro.yanglao.ui.activity.NFCActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.common.PreferenceManager;
import app.face.capture.data.FaceImageHolder;

/** QR, card OCR, bank and ID cards, face checks and NFC, from the page's call to its answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScanJobsTest.NV21ToJpeg.class, ScanJobsTest.MediaImages.class})
public class ScanJobsTest {

    private static final int W = 640;
    private static final int H = 480;

    private Application app;
    private BrowserActivity browser;
    private Intent started;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        browser = BrowserHarness.open();
    }

    @Test
    public void qrFromCameraFrameGoesToPageEscaped() {
        BrowserHarness.bridge(browser).scanQrCodeCallback("");
        CaptureActivity capture = startedForResult();
        Camera camera = ReflectionHelpers.getField(capture.remoteView, "camera");

        // a dark frame offers the flash, which switches the torch on
        shadowOf(camera).invokePreviewCallback(frame(16, null));
        assertEquals(View.VISIBLE, capture.flashButton.getVisibility());
        capture.flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        shadowOf(camera).invokePreviewCallback(frame(235, qr("it's a \\ test")));
        assertEquals("javascript:scanQrCodeCallback('it\\'s a \\\\ test')", answer(capture));
    }

    @Test
    public void qrFromAlbumImage() throws Exception {
        BrowserHarness.bridge(browser).scanQrCodeCallback("");
        CaptureActivity capture = startedForResult();
        capture.imgButton.performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(capture).getNextStartedActivityForResult().intent.getAction());

        BitMatrix code = qr("https://example.org/album");
        Bitmap image = Bitmap.createBitmap(code.getWidth() + 40, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xffffffff);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    image.setPixel(x + 20, y + 20, 0xff000000);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(capture.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        capture.onActivityResult(CaptureActivity.REQUEST_IMAGE_PICK, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals("javascript:scanQrCodeCallback('https://example.org/album')", answer(capture));
    }

    @Test
    public void ocrCropsTheCardFoundInPreviewFrames() throws Exception {
        BrowserHarness.bridge(browser).scanOCRCallback("");
        IDCardScanActivity scan = startedForResult();

        // a card lying across the (landscape) sensor frame: white on a dark table
        shadowOf(scan.cameraSource.camera).invokePreviewCallback(frame(16, new Rect(170, 145, 470, 335)));
        for (int i = 0; i < 100 && !scan.isFinishing(); i++) {
            BrowserHarness.idle();
            Thread.sleep(50);
        }
        Intent result = shadowOf(scan).getResultIntent();
        byte[] jpeg = result.getByteArrayExtra("cropped_image");
        Bitmap card = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // upright on screen the card stands portrait, as the scanner wants it
        assertEquals(0.63, (double) card.getWidth() / card.getHeight(), 0.05);
        assertTrue(result.getFloatExtra("confidence", 0) > 0.5f);
        assertTrue(answer(scan).startsWith("javascript:scanOCRCallback('data:image/jpg;base64,/9j/"));
    }

    @Test
    public void bankCardPictureGoesToPage() {
        ShadowEnvironment.addExternalDir("sdcard");
        BrowserHarness.bridge(browser).bankCardCallback("");
        assertTrue(captureCard().startsWith("javascript:bankCardCallback('data:image/jpg;base64,"));
    }

    @Test
    public void idCardBackSidePictureGoesToPage() {
        BrowserHarness.bridge(browser).cardIDCallback("{\"isFront\":false}");
        assertTrue(captureCard().startsWith("javascript:cardIDCallback('data:image/jpg;base64,"));
    }

    @Test
    public void cardCaptureClosedWithBackIsToastedAsCancelled() {
        BrowserHarness.bridge(browser).cardIDCallback("{\"isFront\":true}");
        startedScreen(shadowOf(browser).getNextStartedActivity()).onBackPressed();
        BrowserHarness.idle();
        assertEquals("用户取消录入！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void megviiFaceCheckPictureGoesToPage() {
        BrowserHarness.bridge(browser).scanFaceCallback("{\"fun\":\"face\",\"frontBack\":1,\"type\":1,\"memberType\":2}");
        assertEquals(2, PreferenceManager.getInstance().getStore().getInt("memberType", 0));
        String js = faceCheck();
        assertTrue(js.startsWith("javascript:scanFaceCallback('data:image/png;base64,"));
        assertNull(FaceImageHolder.imageBytes);
    }

    @Test
    public void senseTimeFaceCheckPictureGoesToPage() {
        BrowserHarness.bridge(browser).scanFaceCallback("{\"fun\":\"face\",\"shangTang\":1}");
        assertTrue(faceCheck().startsWith("javascript:scanFaceCallback('data:image/png;base64,"));
    }

    @Test
    public void nfcWithoutHardwareSaysUnsupported() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        BrowserHarness.bridge(browser).nfcCallback("");
        BrowserHarness.idle();
        assertTrue(dialogTexts().contains("您的手机不支持ic卡扫描，请更换录入方式！"));
    }

    @Test
    public void nfcOffLeadsToNfcSettings() {
        nfc(false);
        BrowserHarness.bridge(browser).nfcCallback("");
        BrowserHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(browser).getNextStartedActivity().getAction());
    }

    @Test
    public void nfcOnAsksForCardAndTagIdGoesToPage() {
        nfc(true);
        BrowserHarness.bridge(browser).nfcCallback("");
        BrowserHarness.idle();
        assertEquals("已经开启nfc扫描功能，请将IC卡贴在手机背面对应位置", ShadowToast.getTextOfLatestToast());
        assertEquals(browser, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());

        Intent tagIntent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag());
        // the manifest routes a held card to the browser screen
        assertEquals(BrowserActivity.class.getName(), app.getPackageManager()
                .queryIntentActivities(tagIntent, 0).get(0).activityInfo.name);
        browser.onNewIntent(tagIntent);
        assertEquals("javascript:nfcCallback('04A1B2C3')", BrowserHarness.lastJs(browser));
    }

    @Test
    public void nfcScreenClosesOnAnyKeyWithTypeNfc() {
        NFCActivity screen = Robolectric.buildActivity(NFCActivity.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(screen.isFinishing());
        assertEquals("NFC", shadowOf(screen).getResultIntent().getStringExtra("type"));
    }

    // --- helpers ---

    /** The screen the browser started for a result, set up from its intent (kept in {@code started}). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T startedForResult() {
        started = shadowOf(browser).getNextStartedActivityForResult().intent;
        return (T) startedScreen(started);
    }

    /** The child screen's answer handed back to the browser; the JavaScript the page then gets. */
    private String answer(Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(browser).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return BrowserHarness.lastJs(browser);
    }

    /** The started card capture screen takes a camera frame; the JavaScript the page then gets. */
    private String captureCard() {
        Activity screen = startedScreen(shadowOf(browser).getNextStartedActivity());
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        shadowOf(camera).invokePreviewCallback(frame(16, new Rect(170, 145, 470, 335)));
        return BrowserHarness.lastJs(browser);
    }

    /** The started liveness screen takes a camera frame and its answer goes back to the browser. */
    private String faceCheck() {
        Activity screen = startedForResult();
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        shadowOf(camera).invokePreviewCallback(frame(120, null));
        return answer(screen);
    }

    @SuppressWarnings("unchecked")
    private static Activity startedScreen(Intent started) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static BitMatrix qr(String text) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An NV21 preview frame of grey level {@code luma}, with a black-on-white code or a white rectangle on it. */
    private static byte[] frame(int luma, Object content) {
        byte[] data = new byte[W * H * 3 / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i < W * H ? luma : 128);
        }
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                if (content instanceof BitMatrix && x < 300 && y < 300) {
                    data[y * W + x + 170] = (byte) (((BitMatrix) content).get(x, y) ? 16 : 235);
                } else if (content instanceof Rect && ((Rect) content).contains(x, y)) {
                    data[y * W + x] = (byte) 235;
                }
            }
        }
        return data;
    }

    private void nfc(boolean enabled) {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
    }

    private static Tag tag() {
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}),
                ClassParameter.from(int[].class, new int[]{1}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Robolectric answers MediaStore's getBitmap with a blank picture: read the stream as the platform does. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Robolectric has no YuvImage encoder: NV21 to JPEG in plain Java, as a device's encoder does. */
    @Implements(YuvImage.class)
    public static class NV21ToJpeg {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
            byte[] d = real.getYuvData();
            int w = real.getWidth();
            int[] px = new int[r.width() * r.height()];
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    int c = 1192 * Math.max((d[y * w + x] & 0xff) - 16, 0);
                    int uv = w * real.getHeight() + (y / 2) * w + (x & ~1);
                    int v = (d[uv] & 0xff) - 128;
                    int u = (d[uv + 1] & 0xff) - 128;
                    px[(y - r.top) * r.width() + x - r.left] = 0xff000000 | clamp(c + 1634 * v) << 16
                            | clamp(c - 833 * v - 400 * u) << 8 | clamp(c + 2066 * u);
                }
            }
            return Bitmap.createBitmap(px, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(int c) {
            return Math.min(255, Math.max(0, c >> 10));
        }
    }
}
