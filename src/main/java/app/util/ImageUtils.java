/*
 * Turns images into Base64 JPEG strings for sending, passing Base64.NO_WRAP to Base64Util. A file
 * path goes through decode, EXIF rotation, scaling to at most 1400 wide and compression at quality
 * 60. A loaded Bitmap is either scaled and compressed, or just compressed. Raw file bytes are
 * encoded as they are, and compressed bytes can be decoded and re-encoded. deleteRecursively
 * empties and removes a directory tree.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片工具类
 * 提供Base64编码、图片压缩、旋转等功能
 */
public class ImageUtils {
    /**
     * Images this wide or wider come out exactly this wide from scaleBitmap.
     */
    private static final int MAX_WIDTH = 1400;
    /**
     * The quality value used by every JPEG compress call in this class.
     */
    private static final int JPEG_QUALITY = 60;

    /**
     * 将图片文件编码为Base64字符串
     * 加载→旋转→缩放→压缩→编码
     */
    public static String encodeImageFile(String imagePath) {
        String encodedValue = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream outputStream = null;

        // 加载图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving decode memory but dropping alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile gives null for a missing or undecodable file, and then the method returns
        // null.
        bitmap = BitmapFactory.decodeFile(imagePath, options);

        if (bitmap != null) {
            // 旋转处理
            int rotation = getExifRotation(imagePath);
            // rotateBitmap recycles its input when it makes a new bitmap, so only the reassigned
            // variable may be used afterwards.
            bitmap = rotateBitmap(bitmap, rotation);

            // 缩放处理
            bitmap = scaleBitmap(bitmap, MAX_WIDTH);

            try {
                // 压缩并编码
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
                outputStream.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // it.
                outputStream.close();

                encodedValue = Base64Util.encode(outputStream.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return encodedValue;
    }

    /**
     * 将已加载的Bitmap编码为Base64字符串
     * 仅处理缩放、压缩和编码部分
     */
    public static String encodeBitmapScaled(Bitmap originalBitmap) {
        String encodedImage = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        // originalBitmap must be non-null, because scaleBitmap reads its size.
        Bitmap bitmap = scaleBitmap(originalBitmap, MAX_WIDTH);


        // Neither the input nor the scaled copy is recycled here, so the caller keeps ownership of
        // its bitmap.
        if (bitmap != null) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();

                encodedImage = Base64Util.encode(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encodedImage;
    }

    /**
     * 读取文件并编码为Base64字符串
     */
    public static String readFileBase64(String filePath) {
        File file = new File(filePath);
        byte[] bytes = null;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            // The buffer is sized from the file length cast to int and filled by one read call.
            bytes = new byte[(int) file.length()];
            fileInputStream.read(bytes);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If opening the file failed, bytes is still null when it reaches Base64Util.encode.
        return Base64Util.encode(bytes, Base64.NO_WRAP);
    }

    /**
     * 获取图片的旋转角度（EXIF信息）
     */
    public static int getExifRotation(String imagePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing tag reads as normal; mirrored or transposed orientations fall through to
            // 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an EXIF read error the result is 0, and the image is used unrotated.
        return rotation;
    }

    /**
     * 旋转Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated;
        try {
            // With a 0 degree rotation the matrix is identity, and createBitmap may return the
            // source itself, which the identity check below handles.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError e) {
            rotated = null;
        }
        if (rotated == null) {
            rotated = bitmap;
        }
        // The source is recycled only when a separate rotated copy exists, so the returned bitmap
        // is always usable.
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 将Bitmap编码为Base64字符串（不进行缩放和旋转）
     */
    public static String encodeBitmap(Bitmap bitmap) {
        String encodedValue = null;
        ByteArrayOutputStream outputStream = null;

        // A null bitmap returns null without encoding.
        if (bitmap != null) {
            try {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
                outputStream.flush();
                outputStream.close();

                encodedValue = Base64Util.encode(outputStream.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return encodedValue;
    }

    /**
     * 缩放Bitmap
     * 如果图片宽度不小于最大宽度，则按比例缩放
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 如果不需要缩放，直接返回原图
        if (bitmapWidth < maxWidth ) {
            return bitmap;
        }


        // Example: 2800x2100 gives a ratio of 0.5, producing 1400x1050.
        float scaleRatio = ((float) maxWidth) / bitmapWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * 将字节数组重新压缩为 JPEG Base64 字符串。
     */
    public static String recompressBytes(byte[] imageBytes) {
        String encodedValue = null;
        // imageBytes must be non-null. Bytes that aren't a decodable image give null and a null
        // result.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (bitmap != null) {
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
                outputStream.flush();
                outputStream.close();
                encodedValue = Base64Util.encode(outputStream.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    // The decoded bitmap belongs to this method and is recycled once the JPEG
                    // bytes are taken.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedValue;
    }

    /**
     * Acts only on an existing directory; a plain file passed in directly is left alone. The
     * boolean results of delete are not checked, so failures pass silently.
     */
    public static void deleteRecursively(File fileOrDirectory){
        // 仅处理存在的文件夹
        if (fileOrDirectory !=null && fileOrDirectory.exists() && fileOrDirectory.isDirectory()) { // 如果是文件夹
            // 读取传入文件夹参数下的所有文件
            File[] allFiles = fileOrDirectory.listFiles();
            // listFiles() returns null when the directory can't be read
            if (allFiles == null) {
                return;
            }
            // 遍历所有文件
            for (File thisFile : allFiles) {
                if (thisFile.isFile()) { // 如果当前文件是文件
                    // 删除当前文件
                    thisFile.delete();
                } else if (thisFile.isDirectory()) { // 如果当前文件是文件夹
                    // 递归删除当前文件夹
                    deleteRecursively(thisFile);
                }
            }
            // 删除传入文件夹参数
            fileOrDirectory.delete();
        }
    }

}
