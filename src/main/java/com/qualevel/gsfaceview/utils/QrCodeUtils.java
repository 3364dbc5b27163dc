/*
 * Turns text into a QR code bitmap. zxing's QRCodeWriter encodes the text into a BitMatrix of the
 * requested size, and each module is copied into an ARGB pixel array as black or white; the
 * one-argument entry point uses a 500 by 500 square.
 */
package com.qualevel.gsfaceview.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code bitmaps made with zxing.
 */
public class QrCodeUtils {

    private static final int DEFAULT_SIZE = 500;

    public static Bitmap createQRCodeBitmap(String content) {
        return createQrCodeBitmap(content, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * @return a black on white QR code of the given size, or null when content cannot be encoded
     */
    public static Bitmap createQrCodeBitmap(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Narrows the quiet zone around the symbol to a single module.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // zxing rejects empty content or a non-positive size with IllegalArgumentException,
            // which is caught alongside WriterException so both cases return null.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major layout: pixel (x, y) sits at y * width + x, e.g. (3, 2) in a 500-wide image
        // lands at index 1003, matching the stride createBitmap reads.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
