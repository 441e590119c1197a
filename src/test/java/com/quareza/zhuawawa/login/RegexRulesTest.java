/*
 * Pins the input rules of RegexUtils by example, with no screen or server involved.
 */
package com.quareza.zhuawawa.login;

import org.junit.Test;

import app.common.RegexUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone and account rules that the login, bind and register screens check input with. */
public class RegexRulesTest {

    @Test
    public void phoneIsElevenDigits() {
        assertTrue(RegexUtils.isPhoneNumber("13800138000"));
        // Any leading digit is accepted; only a length of exactly eleven digits counts.
        assertTrue(RegexUtils.isPhoneNumber("23456789012"));
        assertFalse(RegexUtils.isPhoneNumber("1380013800"));
        assertFalse(RegexUtils.isPhoneNumber("138001380001"));
        assertFalse(RegexUtils.isPhoneNumber("1380013800a"));
        // A leading space is not trimmed, so the string fails.
        assertFalse(RegexUtils.isPhoneNumber(" 3800138000"));
        assertFalse(RegexUtils.isPhoneNumber(""));
    }

    @Test
    public void accountIsSixToTwentyWordCharacters() {
        assertTrue(RegexUtils.isValidAccount("abc_12"));
        // Exactly 20 characters passes and 21 fails, just as 5 fails and 6 passes.
        assertTrue(RegexUtils.isValidAccount("A1234567890123456789"));
        assertFalse(RegexUtils.isValidAccount("abc12"));
        assertFalse(RegexUtils.isValidAccount("A12345678901234567890"));
        assertFalse(RegexUtils.isValidAccount("abc-123"));
        // Chinese characters are not accepted as word characters.
        assertFalse(RegexUtils.isValidAccount("用户名abc"));
        // Leading zeros are fine for isDigits, but an embedded space or an empty string fails.
        assertTrue(RegexUtils.isDigits("007"));
        assertFalse(RegexUtils.isDigits("12 3"));
        assertFalse(RegexUtils.isDigits(""));
    }
}
