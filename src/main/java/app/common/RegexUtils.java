/*
 * Matches strings against fixed patterns across the whole string: digits only, an 11-digit phone
 * number, and an account of 6 to 20 letters, digits or underscores. Null input throws, because a
 * matcher is built before any other check.
 */
package app.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证电话，账户的合法性判断
 */
public class RegexUtils {


    public static boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        boolean flag = false;
        if (isDigits(phone) && phone.length() == 11) {
            flag = true;
        }

        return flag;
    }

    public static boolean isValidAccount(String account) {
        boolean isValid = false;
        Pattern pattern = Pattern.compile("[A-Za-z_0-9]{6,20}");
        Matcher matcher = pattern.matcher(account);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
