package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashHomeTest extends AppTestBase {

    @Test
    public void splashSavesContactsCountsDownAndOpensMain() {
        SplashActivity a = open(SplashActivity.class);
        assertEquals("400-123-4567", sp("official_contact_phone"));
        assertEquals("123456789", sp("official_contact_qq"));
        pass(Duration.ofMillis(1200));
        assertEquals("跳过 (2秒)", text(a, R.id.skip_splash));
        pass(Duration.ofMillis(2000));
        Intent next = nextStarted(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
