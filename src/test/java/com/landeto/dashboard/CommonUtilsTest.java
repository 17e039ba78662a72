package com.landeto.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.landeto.dashboard.androidtvwidget.utils.Utils;
import com.landeto.dashboard.common.QrCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void qrCodeReadsBackWhatItWasMadeOf() {
        assertEquals("landeto device 42", QrCodeUtil.decode(QrCodeUtil.generate("landeto device 42", 240, 240)));
        assertNull(QrCodeUtil.generate("", 240, 240));
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals("", QrCodeUtil.decode(blank));
    }

    @Test
    public void sdkVersionIsTheRunningOne() {
        assertEquals(Build.VERSION.SDK_INT, Utils.getSDKVersion());
    }
}
