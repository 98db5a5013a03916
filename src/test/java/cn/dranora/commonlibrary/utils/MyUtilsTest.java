/*
 * Robolectric tests for three MyUtils helpers: login state following the token saved through
 * SPUtils, phone number validation, and masking the middle of a string.
 */
package cn.dranora.commonlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    @Test
    public void loginStateFollowsTheSavedToken() {
        Context context = RuntimeEnvironment.getApplication();
        // The test starts logged out, which relies on a fresh app's preferences holding no token.
        assertFalse(MyUtils.isUserLogin(context));
        SPUtils.newIntance(context).saveToken("t1");
        assertTrue(MyUtils.isUserLogin(context));
        // Clearing the token must return the app to logged out.
        SPUtils.newIntance(context).clearToken();
        assertFalse(MyUtils.isUserLogin(context));
    }

    @Test
    public void phoneMustBeElevenDigitsStartingWithOne() {
        assertTrue(MyUtils.isRightPhone("13812345678"));
        // The checks reject ten digits, a leading 2 and null, each without throwing.
        assertFalse(MyUtils.isRightPhone("1381234567"));
        assertFalse(MyUtils.isRightPhone("23812345678"));
        assertFalse(MyUtils.isRightPhone(null));
    }

    @Test
    public void cutStringMasksTheMiddleAndLeavesShortStrings() {
        // cutString(3, 4, s) keeps the first 3 and last 4 characters and replaces the rest with
        // stars. A 5-character string, shorter than 3 + 4, comes back unchanged.
        assertEquals("138****5678", MyUtils.cutString(3, 4, "13812345678"));
        assertEquals("12345", MyUtils.cutString(3, 4, "12345"));
    }
}
