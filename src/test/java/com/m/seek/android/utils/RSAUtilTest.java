package com.m.seek.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/**
 * LoginActivity and the account screens send phone numbers and passwords through
 * encryptByPublic; the server (stand-in) must read them back with its private key. Empty text is
 * encrypted too: the SMS-code login sends its (empty) password field through it as well.
 */
@RunWith(RobolectricTestRunner.class)
public class RSAUtilTest {

    @Test
    public void serverDecryptsWhatTheAppEncrypts() throws Exception {
        String encrypted = RSAUtil.encryptByPublic(RuntimeEnvironment.getApplication(), "13800000000");
        assertNotEquals("13800000000", encrypted);
        assertEquals("13800000000", new Store(new JSONObject()).decrypt(encrypted));
        assertEquals("", new Store(new JSONObject()).decrypt(RSAUtil.encryptByPublic(RuntimeEnvironment.getApplication(), "")));
    }
}
