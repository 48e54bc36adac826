package com.dorvotro.yanglao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotro.yanglao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.face.capture.data.FaceImageHolder;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    @After
    public void clearFace() {
        FaceImageHolder.imageBytes = null;
    }

    // the camera screen: the system camera writes into the file through the FileProvider
    @Test
    public void cameraScreenTakesPhotoIntoFile() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // as on a phone, the public DCIM folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        File photo = CameraActivity.createMediaFile(false);
        Intent intent = new Intent(app, CameraActivity.class).putExtra("file", photo);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.dorvotro.yanglao.FileProvider", output.getAuthority());

        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo.getPath(), shadowOf(activity).getResultIntent().getStringArrayListExtra("picture").get(0));
        assertTrue(activity.isFinishing());
    }

    // the about screen shows its layout; the copy screen shows the held face picture
    @Test
    public void aboutShowsLayoutAndCopyShowsHeldFacePicture() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNotNull(about.findViewById(android.R.id.content));
        assertEquals(about.getString(R.string.app_name),
                ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        FaceImageHolder.imageBytes = png.toByteArray();
        CopyActivity copy = Robolectric.buildActivity(CopyActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) copy.findViewById(R.id.img_best)).getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
    }
}
