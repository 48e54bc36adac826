package app.face.capture.data;

/**
 * Holds the last face picture (JPEG bytes) taken by the face check, until the page has been sent it.
 */
public final class FaceImageHolder {

    public static byte[] imageBytes;

    private FaceImageHolder() {
    }
}
