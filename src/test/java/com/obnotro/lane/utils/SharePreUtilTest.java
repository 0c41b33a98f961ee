/*
 * Runs under Robolectric to check three utilities: clearing user data empties session keys but
 * keeps other settings, zodiac lookup switches sign on each sign's first day, and age counts only
 * birthdays already reached.
 */
package com.obnotro.lane.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SharePreUtilTest {

    @Test
    public void clearUserDataDropsTheSessionAndKeepsTheRest() {
        SharePreUtil prefs = SharePreUtil.getInstance();
        prefs.putString("apikey", "key-1");
        prefs.setUserId("42");
        prefs.putInt("serverCountry", 3);

        prefs.clearUserData();
        // Runs any tasks pending on the main looper before the values are read back.
        ShadowLooper.idleMainLooper();

        assertEquals("", prefs.getStringValue("apikey"));
        assertEquals("", prefs.getUserId());
        assertEquals(3, prefs.getIntValue("serverCountry"));
    }

    @Test
    public void zodiacSignsChangeOnTheirFirstDay() {
        String[] signs = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
        // March 20 maps to index 11 and March 21 to index 0, so the array starts at the sign
        // beginning March 21.
        assertEquals("11", XingzuoUtil.getZodiacSign(3, 20, signs));
        assertEquals("0", XingzuoUtil.getZodiacSign(3, 21, signs));
        assertEquals("9", XingzuoUtil.getZodiacSign(1, 19, signs));
        assertEquals("10", XingzuoUtil.getZodiacSign(1, 20, signs));
        // Month 13 is out of range and yields an empty string.
        assertEquals("", XingzuoUtil.getZodiacSign(13, 1, signs));
    }

    @Test
    public void anAgeCountsOnlyTheBirthdaysThatHaveCome() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, StaticUtil.getAge(birth.getTimeInMillis())); // twenty tomorrow
        // Moving back two days puts the twentieth birthday at yesterday.
        birth.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(20, StaticUtil.getAge(birth.getTimeInMillis()));
    }
}
