/*
 * Checks the phone number helper: numbers typed without a country code are read in the default
 * region, chat ids are the E.164 form, and display names keep text but show numbers formatted.
 * Also checks whether input is classed as a number or as text.
 */
package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberHelperTest {
    private final PhoneNumberHelper helper = PhoneNumberHelper.getInstance();

    @Test
    public void typedNumbersAreValidatedInTheDefaultRegion() {
        // Without a plus sign the digits are read in the default region, while the next line
        // carries its own country code.
        assertTrue(helper.isValidPhoneNumber("3412 3456"));
        assertTrue(helper.isValidPhoneNumber("+509 34-12-3456"));
        assertFalse(helper.isValidPhoneNumber("12"));
        assertFalse(helper.isValidPhoneNumber("hello"));
        // An empty string yields null rather than a parsed number.
        assertNull(helper.parsePhoneNumber(PhoneNumberUtil.getInstance(), "", "HT"));
    }

    @Test
    public void chatIdsAreTheE164FormAndOnlyThoseAreSupported() {
        assertEquals("+50934123456", helper.getNumberJidFromNumberE164("+509 3412-3456"));
        assertEquals("+50934123456", helper.formatPhoneNumber(PhoneNumberUtil.getInstance(), "34123456", "HT"));
        assertTrue(helper.isSupportedNumber("+50934123456"));
        // Only the full international form with its plus is accepted.
        assertFalse("a number without its country code is no chat id", helper.isSupportedNumber("34123456"));
        // The compact form keeps only digits, so the plus and the spaces are dropped.
        assertEquals("50934123456", helper.toCompactNumber("+509 34 12 3456"));
    }

    @Test
    public void namesStayAndNumbersAreShownFormatted() {
        assertEquals("Ana", helper.formatDisplayName("  Ana "));
        String shown = helper.formatDisplayName("+50934123456");
        assertNotEquals("+50934123456", shown);
        // The shown form drops the first three digits: "50934123456" loses "509" and leaves
        // "34123456", with only formatting characters added.
        assertEquals("50934123456".substring(3), shown.replaceAll("\\D", ""));
        assertTrue(helper.isPhoneNumberFormat("+509 (34) 12-3456"));
        assertFalse(helper.isPhoneNumberFormat("34ab"));
        assertEquals(TextHelper.INPUT_NUMBER, TextHelper.getInputType("3412 3456"));
        assertEquals(TextHelper.INPUT_TEXT, TextHelper.getInputType("Ana"));
    }
}
