/*
 * Runs under Robolectric and checks four helpers: QR codes decode back to their text, Utils
 * reports the running SDK level, AES decrypts its own output but not with another key, and
 * LogUtils writes formatted lines to a dated file that delFile removes.
 */
package com.landeto.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.landeto.dashboard.androidtvwidget.utils.Utils;
import com.landeto.dashboard.common.AESUtils;
import com.landeto.dashboard.common.LogUtils;
import com.landeto.dashboard.common.QrCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void qrCodeReadsBackWhatItWasMadeOf() {
        assertEquals("landeto device 42", QrCodeUtil.decode(QrCodeUtil.generate("landeto device 42", 240, 240)));
        // Empty text gives a null bitmap, not a blank code.
        assertNull(QrCodeUtil.generate("", 240, 240));
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white bitmap holds no code, and decode returns "" instead of null or throwing.
        assertEquals("", QrCodeUtil.decode(blank));
    }

    @Test
    public void sdkVersionIsTheRunningOne() {
        assertEquals(Build.VERSION.SDK_INT, Utils.getSDKVersion());
    }

    @Test
    public void aesDecryptsWhatItEncryptedAndNothingWithAnotherKey() {
        String key = AESUtils.genAesKey();
        // genAesKey's key must be exactly 16 characters long.
        assertEquals(16, key.length());
        // The second text has non-ASCII characters, which checks that multibyte text survives the
        // round trip.
        for (String text : new String[] {"hello", "称重设备 dashboard 42"}) {
            assertEquals(text, AESUtils.aesDecrypt(AESUtils.aesEncrypt(text, key), key));
        }
        // Decrypting with a second fresh key gives "" rather than throwing.
        assertEquals("", AESUtils.aesDecrypt(AESUtils.aesEncrypt("hello", key), AESUtils.genAesKey()));
    }

    @Test
    public void logLinesLandInTodaysFileThatDelFileRemoves() throws Exception {
        LogUtils.i("Main", "signed in", RuntimeEnvironment.getApplication());
        LogUtils.e("Api", "refused", RuntimeEnvironment.getApplication());
        // The file is named with today's date as yyyy-MM-dd followed by "Log.txt". The check
        // assumes the log calls and this line fall on the same day.
        File file = new File(LogUtils.getLogDirPath(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "Log.txt");
        List<String> lines = Files.readAllLines(file.toPath());
        // Exactly two lines are expected, so the file must hold no earlier lines when the test
        // starts.
        assertEquals(2, lines.size());
        // Each line holds the date and time, two spaces, the level letter, two spaces, then the
        // tag, a space and the message.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  i  Main signed in"));
        assertTrue(lines.get(1), lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  e  Api refused"));
        LogUtils.delFile();
        assertFalse(file.exists());
    }
}
