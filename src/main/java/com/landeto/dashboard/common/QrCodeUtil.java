/*
 * Decodes text from a QR code image and draws a QR code bitmap from text using ZXing. Both decode
 * paths return an empty string on any failure, including when no code is found. generate returns
 * null for empty input or an encoding error.
 */
package com.landeto.dashboard.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {

    /**
     * 识别二维码，解析获取字符串
     */
    public static String decode(Context context, Uri uri) {
        try {
            // Loads the full image through the content resolver; a missing or unreadable uri falls
            // into the catch and yields an empty string.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            return decode(bitmap);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 识别二维码，解析获取字符串
     */
    public static String decode(Bitmap bitmap) {

        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        try {
            int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
            int[] pixels = new int[bitmapWidth * bitmapHeight];
            // Copies the ARGB pixels row by row with a stride equal to the width, the layout
            // RGBLuminanceSource expects.
            bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            RGBLuminanceSource source = new RGBLuminanceSource(bitmapWidth, bitmapHeight, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            Reader reader = new MultiFormatReader();
            // MultiFormatReader tries the supported barcode formats; an image without a code
            // throws NotFoundException, which the catch turns into an empty string.
            Result result = reader.decode(binaryBitmap, hints);
            return result.getText();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 生成二维码
     * @param string 内容
     * @param width 宽度
     * @param height 高度
     * @return 生成的图片
     */
    public static Bitmap generate(CharSequence string, int width, int height) {
        // A null or empty string returns null before any encoding work.
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Margin 0 leaves no quiet zone, so the code fills the requested size edge to edge.
        hints.put(EncodeHintType.MARGIN, "0");
        try {
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(string.toString(), BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    if (matrix.get(w, h)) {
                        // Row-major index: for width 200, column 5 of row 3 is pixels[605].
                        pixels[h * width + w] = Color.BLACK;
                    } else {
                        pixels[h * width + w] = Color.WHITE;
                    }
                }
            }

            // 生成二维码图片的格式: Bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
