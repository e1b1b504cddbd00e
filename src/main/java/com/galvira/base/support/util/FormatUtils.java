/*
 * Static helpers that build locale-aware number and date formatters and do small text, hashing and
 * unit conversions for the UI. Every date getter passes a pattern constant through getDateFormat,
 * which returns a fresh non-lenient SimpleDateFormat on each call, so no formatter instance is
 * shared between callers. The currency getters all delegate to the three-argument overload, with
 * defaults of two fraction digits and no symbol. The remaining methods are independent and keep no
 * state.
 */
package com.galvira.base.support.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FormatUtils {
    private static final String MD5_MESSAGE_DIGEST = "MD5";
    private static final String DEFAULT_LONG_FORMAT = "00000000";
    private static final String SIMPLE_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm";
    private static final String SIMPLE_DATE_FORMAT = "dd-MM-yyyy";
    private static final String SIMPLE_DATE_TIME_NEW_FORMAT = "dd-MM-yyyy+HH:mm";
    private static final String REDUCED_DATE_TIME_FORMAT = "dd-MM HH:mm";
    private static final String REDUCED_DATE_FORMAT = "dd-MM";
    private static final String SIMPLE_TIME_FORMAT = "HH:mm";
    private static final String FULL_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
    private static final String TRACE_NUMBER_FORMAT = "yyyyMMddHHmmss";
    private static final String SERVER_GET_SIMPLE_DATE_FORMAT = "yyyy-MM-dd";
    private static final String SERVER_GET_DATE_FORMAT = "yyyy-MM-dd+HH:mm:ss";

    public static final int DEFAULT_CURRENCY_FRACTION_DIGITS = 2;
    public static final boolean DEFAULT_CURRENCY_USE_SYMBOL = false;

    public static NumberFormat getCurrencyFormat(){
        return getCurrencyFormat(DEFAULT_CURRENCY_USE_SYMBOL, DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    public static NumberFormat getCurrencyFormat(boolean useSymbol){
        return getCurrencyFormat(useSymbol, DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    /**
     * Starts from the default locale's currency format. When useSymbol is false, the currency sign
     * is removed from both affixes and negatives get a plain leading minus. Setting the minimum
     * and maximum fraction digits to the same value fixes the count, so in a US English locale
     * 1234.5 formats as 1,234.50 and -3 as -3.00.
     */
    public static NumberFormat getCurrencyFormat(boolean useSymbol, int fractionDigits) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());

        // Other NumberFormat subclasses are returned untouched, keeping their symbol and digits.
        if (format instanceof DecimalFormat) {
            DecimalFormat decFormat = (DecimalFormat) format;

            if (!useSymbol) {
                decFormat.setPositivePrefix("");
                decFormat.setPositiveSuffix("");
                decFormat.setNegativePrefix("-");
                decFormat.setNegativeSuffix("");
            }

            decFormat.setMinimumFractionDigits(fractionDigits);
            decFormat.setMaximumFractionDigits(fractionDigits);
        }

        return format;
    }

    public static DateFormat getSimpleDateFormat() {
        return getDateFormat(SIMPLE_DATE_FORMAT);
    }

    public static DateFormat getSimpleDateTimeFormat() {
        return getDateFormat(SIMPLE_DATE_TIME_FORMAT);
    }

    public static DateFormat getSimpleNewDateTimeFormat() {
        return getDateFormat(SIMPLE_DATE_TIME_NEW_FORMAT);
    }

    public static DateFormat getReducedDateTimeFormat() {
        return getDateFormat(REDUCED_DATE_TIME_FORMAT);
    }

    public static DateFormat getDateFormat(String format) {
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        // Non-lenient parsing rejects out-of-range fields, so parsing 31-02-2020 with dd-MM-yyyy
        // throws ParseException instead of rolling over into March.
        dateFormat.setLenient(false);

        return dateFormat;
    }

    public static DateFormat getFullDateFormat() {
        return getDateFormat(FULL_DATE_TIME_FORMAT);
    }

    public static DateFormat getSimpleTimeFormat() {
        return getDateFormat(SIMPLE_TIME_FORMAT);
    }

    public static DateFormat getTraceNumberFormat() {
        return getDateFormat(TRACE_NUMBER_FORMAT);
    }

    public static DateFormat getServerSimpleDateFormat() {
        return getDateFormat(SERVER_GET_SIMPLE_DATE_FORMAT);
    }

    public static DateFormat getServerDateFormat() {
        return getDateFormat(SERVER_GET_DATE_FORMAT);
    }

    /**
     * Bolds the text between exactly two occurrences of separator: with "*", "Total *12* items"
     * gives "Total ", a bold "12" and " items". Any other count, including a null or empty
     * separator, returns str unchanged with no spans.
     */
    public static CharSequence formatBoldText(String str, String separator) {
        CharSequence text = str;

        if (StringUtils.countMatches(str, separator) == 2) {
            // Empty tokens are kept, so "|a|b" yields three strings: "", "a" and "b".
            final String[] strings = StringUtils.splitByWholeSeparatorPreserveAllTokens(str, separator);
            final SpannableString sStartText = new SpannableString(strings[0]);
            final SpannableString sMediumText = new SpannableString(strings[1]);
            sMediumText.setSpan(new StyleSpan(Typeface.BOLD), 0, sMediumText.length(), 0);
            final SpannableString sEndText = new SpannableString(strings[2]);
            text = TextUtils.concat(sStartText, sMediumText, sEndText);
        }

        return text;
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or an empty string if MD5 is unavailable;
     * the message is encoded with the platform default charset.
     */
    public static String getMD5Hash(String message) {
        String hexDigest = "";

        try {
            MessageDigest m = MessageDigest.getInstance(MD5_MESSAGE_DIGEST);

            m.reset();
            m.update(message.getBytes());
            byte[] hexDigestArray = m.digest();
            // Signum 1 makes the digest read as positive. toString(16) drops leading zeros, so a
            // digest starting with byte 0x0a yields 31 characters until the loop pads it back to
            // 32.
            BigInteger bigInt = new BigInteger(1, hexDigestArray);
            hexDigest = bigInt.toString(16);
            while (hexDigest.length() < 32) {
                hexDigest = "0" + hexDigest;
            }
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }

        return hexDigest;
    }

    public static int convertDpToPx(Context context, float dp) {
        // The float result is truncated, not rounded: 10.5dp at density 1.5 gives 15.75, returned
        // as 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pads integers to at least eight digits, so 42 becomes 00000042, while longer values such as
     * 123456789 print in full.
     */
    public static NumberFormat getLongFormat() {
        return new DecimalFormat(DEFAULT_LONG_FORMAT);
    }
}
