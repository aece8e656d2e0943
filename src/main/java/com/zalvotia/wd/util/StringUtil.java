/*
 * Collects stateless string helpers: emptiness and blank checks that many other methods call
 * first, display formatting that turns null into empty text, hand-built query strings and flat
 * JSON objects, MD5 hex digests, byte-level conversions and URL parsing. No method keeps state
 * between calls, and randomBetween creates a new Random each time.
 */
package com.zalvotia.wd.util;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    //UTF-8 编码
    public static String urlEncode(String str) {
        // On an encoding exception the stack trace is printed and the input comes back unencoded;
        // normally "a b&c" becomes "a+b%26c".
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    //简单暴力， 修改了后端给的 JSON 结构 ， 但有前提 最后多一个 }
    public static String insertFieldIntoJson(String baseJson , String insertFieldKey , String insertFieldStringValue){
        StringBuilder insertField = new StringBuilder(",");

        insertField.append("\"").append(insertFieldKey).append("\":");
        insertField.append("\"").append(insertFieldStringValue).append("\"}");
        // Drops the last character of baseJson, taken to be the closing brace, and appends one
        // string field plus a new brace: {"a":"1"} with key k and value v gives {"a":"1","k":"v"}.
        return baseJson.substring(0,baseJson.length() - 1) + insertField.toString();
    }

    public static String last8(String string) {
        // Blank or shorter-than-8 input gives the empty string; "1234567890" gives "34567890".
        if (isBlank(string) || string.length() < 8) {
            return "";
        }

        return string.substring(string.length() - 8);
    }

    //true 同时包含 字母和数字
    public static boolean containNumberAndLetter(String string) {
        if (isBlank(string)) {
            return false;
        }
        boolean isNum = false;
        boolean isLetter = false;
        // Two separate scans, each stopping at its first hit; Character.isLetter also counts
        // letters outside ASCII.
        for (int i = 0; i < string.length(); i++) {
            if (Character.isDigit(string.charAt(i))) {
                isNum = true;
                break;
            }
        }
        for (int i = 0; i < string.length(); i++) {
            if (Character.isLetter(string.charAt(i))) {
                isLetter = true;
                break;
            }
        }
        if (isNum && isLetter) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps between the integer codes 0, 1, 2 and the three labels in gender, with 0 as the
     * fallback in both directions.
     */
    public static class GenderConvert{

        private static final String[] gender = {"未设置","男","女"};

        public static String sexInt2String(int sex){
            // Any code outside 0 to 2 maps to the label at index 0.
            if (sex<0 || sex>2 ) {
                return gender[0];
            }
            return gender[sex];
        }

        public static int sexString2Int(String sexString){

            // Calling equals on the constant keeps a null argument from throwing; unmatched or
            // null text gives 0.
            if (gender[1].equals(sexString)) {
                return 1;
            }
            if (gender[2].equals(sexString)) {
                return 2;
            }
            return 0;
        }
    }


    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }


    public static boolean isNotEmpty(CharSequence ... strings){
        // No arguments give false; otherwise every argument must be non-empty, so ("a", "") is
        // false.
        if(strings==null || strings.length==0){
            return false;
        }
        for(CharSequence tempStr : strings){
            if(isEmpty(tempStr)){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the string is null, 0-length, or contains only whitespace.
     */
    public static boolean isBlank(CharSequence string) {
        if (isEmpty(string)) {
            return true;
        } else {
            int length = string.length();

            for (int i = 0; i < length; i++) {
                // Only space, tab, carriage return and line feed count as blank; any other
                // character, a non-breaking space included, makes the string non-blank.
                switch (string.charAt(i)) {
                    case ' ':
                    case '\t':
                    case '\r':
                    case '\n':
                        break;
                    default:
                        return false;
                }
            }
            return true;
        }
    }


    public static boolean isNotBlank(CharSequence ... strings){
        // Same rule as isNotEmpty but each argument is tested with isBlank, so (" ") is false.
        if(strings==null || strings.length==0){
            return false;
        }
        for(CharSequence tempStr : strings){
            if(isBlank(tempStr)){
                return false;
            }
        }
        return true;
    }

    //true 是 手机号码
    public static boolean isTelephoneNumber(String number) {

        if (isNotBlank(number)) {
            // matches() needs the whole input to fit: 11 digits, a leading 1, then 3, 5, 7 or 8;
            // "13812345678" passes, while "12812345678" or a number with spaces fails.
            String regExp = "[1][3578]\\d{9}";
            Pattern pattern = Pattern.compile(regExp);
            Matcher matcher = pattern.matcher(number);

            return matcher.matches();

        }
        return false;
    }

    public static boolean isNotStringNull(String str) {
        // Also rejects the literal text null in any letter case, so "NULL" gives false while "
        // null " gives true, being neither blank nor equal to null.
        return !isBlank(str) && !str.equalsIgnoreCase("NULL");
    }

    //for some null string , convert to "" ，avoid NULL in interface display
    public static String nullIfEmpty(String compareString) {

        // Returns "" for null as well as empty input, so callers can append the result without
        // printing null.
        if (isEmpty(compareString)) {
            return "";
        }
        return compareString;
    }

    public static String spaceIfZero(int intValue) {
        // 0 becomes a single space and any other value its decimal text, so 5 gives "5".
        return "" + (intValue == 0 ? " " : intValue);
    }

    public static String nullIfEmpty(String compareString, String textWhenEmpty) {
        // Only null or empty input is replaced; whitespace-only text is returned as it is.
        if (!isEmpty(compareString)) {
            return compareString;
        }
        return textWhenEmpty;
    }

    public static String nullIfObjectEmpty(Object object) {
        return object == null ? "对象为空" : object.toString();
    }


    public static String printStringArray(String[] stringArray) {

        if (stringArray == null || stringArray.length == 0) {
            return "stringArray 为空";
        }
        return Arrays.toString(stringArray);
    }

    //convert linkHashMap params to HttpRequestParams
    public static String linkedHashMap2HttpRequestParams(LinkedHashMap<String, String> paramsMap) {
        // A map CollectionUtil reports as empty gives an empty string with no question mark.
        if (CollectionUtil.isEmpty(paramsMap)) {
            return "";
        }
        StringBuilder requestParam = new StringBuilder("?");

        Set<String> keysSet = paramsMap.keySet();

        for (String key : keysSet) {

            String value = paramsMap.get(key);
            // Null keys or values become empty text, so {a=1, b=null} gives ?a=1&b= once the
            // trailing & is cut below.
            requestParam.append(StringUtil.nullIfEmpty(key)).append("=").append(StringUtil.nullIfEmpty(value)).append("&");
        }

        return requestParam.toString().substring(0, requestParam.toString().length() - 1);
    }

    //参数个数为奇数时返回 null
    public static LinkedHashMap<String, String> strings2Map(String... strings) {
        LinkedHashMap<String, String> params = null;
        // A null array or an odd count returns null instead of a map; ("a","1","b","2") gives
        // {a=1, b=2}, and a repeated key keeps its first position with the last value.
        if (strings != null && strings.length % 2 == 0) {
            params = new LinkedHashMap<>();

            String key = "";
            String value;
            for (int i = 0; i < strings.length; i++) {
                if (i % 2 == 0) {
                    key = strings[i];
                } else {
                    value = strings[i];
                    params.put(key, value);
                    key = "";
                }
            }
        }
        return params;
    }

    //json example {"key1":"value1","key2":"value2"}
    public static String strings2Json(String... strings) {
        // Unlike strings2Map, bad input throws instead of returning null.
        if (strings == null || strings.length % 2 != 0) {
            throw new IllegalArgumentException("参数错误!!" + strings);
        }
        StringBuilder jsonBuilder = new StringBuilder("{");

        for (int i = 0; i < strings.length; i++) {
            if (i % 2 == 0) {
                jsonBuilder.append("\"").append(strings[i]).append("\":");
            } else {
                // Values go through nullIfEmpty, so ("a", null) gives {"a":""}; keys are appended
                // as given.
                jsonBuilder.append("\"").append(StringUtil.nullIfEmpty(strings[i])).append("\"").append(",");
            }
        }


        String jsonLastTry = jsonBuilder.toString();

        // Replaces the trailing comma with the closing brace; no arguments give {}.
        jsonLastTry = (strings.length == 0 ? jsonLastTry : jsonLastTry.substring(0, jsonLastTry.length() - 1)) + "}";
        LogUtil.d("HTTP_TAG", jsonLastTry);

        return jsonLastTry;
    }

    //true is url
    public static boolean isUrl(String string) {
        // Compares the lower-cased text, so an upper-case scheme also counts.
        return !isEmpty(string) && (string.toLowerCase().startsWith("http://") || string.toLowerCase().startsWith("https://"));
    }


    public static String concat(CharSequence... strings) {
        StringBuilder concatBuilder = new StringBuilder();

        for (CharSequence chars : strings) {
            // A null piece adds nothing instead of the text null.
            if (chars == null) {
                chars = "";
            }
            concatBuilder.append(chars);
        }
        return concatBuilder.toString();
    }


    /**
     * convert byte 取后8位
     */
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        // Takes the lowest byte first, so 0x04030201 gives 1.2.3.4.
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String formatKeyValue(String keyString, String valueString) {
        keyString = nullIfEmpty(keyString);
        valueString = nullIfEmpty(valueString);
        // ("a", null) gives {a=}.
        return "{" + keyString + "=" + valueString + "}";
    }

    public static String htmlFontColor(@NonNull String source, @NonNull String colorString) {
        return "<font color='" + colorString + "'>" + source + "</font>";
    }

    public static String buildJsUrl(@NonNull String funcName, String funcParam) {

        // A null funcParam becomes empty quotes, so ("f", null) gives javascript:f('').
        StringBuilder builder = new StringBuilder("javascript:")
                .append(funcName)
                .append("(")
                .append("'")
                .append(nullIfEmpty(funcParam))
                .append("'")
                .append(")");
        return builder.toString();
    }

    public static String htmlSpace() {
        return "&#160;";
    }

    public static String htmlLineFeed() {
        return "<br/>";
    }

    //随机 uuid 的小写 md5
    public static final String uuidMd5() {
        // md5 returns upper-case hex, so this lowercases it; a fresh random UUID is hashed on each
        // call.
        return md5(UUID.randomUUID().toString()).toLowerCase();
    }

    //32位大写的 md5
    public static final String md5(String string) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] input = string.getBytes("utf-8");
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(input);
            byte[] md = digest.digest();
            char[] chars = new char[md.length * 2];
            int k = 0;
            for (int i = 0; i < md.length; i++) {
                byte b = md[i];
                // >>> binds tighter than &, so the high nibble is picked even for negative bytes:
                // byte 0xAB yields "A" then "B", and the 16-byte digest becomes 32 characters.
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            return new String(chars).toUpperCase();
        } catch (Exception e) {
            // Any failure, a null argument included, is logged and gives the empty string.
            LogUtil.e("HTTP_TAG", e.getMessage());
            return "";
        }
    }

    public static int randomBetween(int min, int max) {
        Random random = new Random();

        // Both bounds are inclusive: (3, 5) calls nextInt(3) and adds 3, giving 3, 4 or 5.
        return random.nextInt(max - min + 1) + min;
    }

    //获取 char 的编码
    public static int[] char2intArray(char c) {
        String str = String.valueOf(c);
        // Uses the platform default charset, and & 0xff widens each byte to 0..255, so 'A' gives
        // [65].
        byte[] bytes = str.getBytes();
        int[] temp = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            temp[i] = bytes[i] & 0xff;
        }
        return temp;
    }

    //获取 string 的编码
    public static int[] string2intArray(String str) {
        // The first pass sums the byte counts to size the array and the second copies the bytes in
        // order; each char is encoded on its own.
        char[] chars = str.toCharArray();
        int length = 0;
        for (int i = 0; i < chars.length; i++) {
            length += char2intArray(chars[i]).length;
        }
        int[] temp = new int[length];
        int k = 0;
        for (int i = 0; i < chars.length; i++) {
            int[] t = char2intArray(chars[i]);
            for (int j = 0; j < t.length; j++) {
                temp[k++] = t[j];
            }
        }
        return temp;
    }

    public static String hexStr2Str(String hexStr) {
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;

        // Each pair of upper-case hex digits becomes one byte, so "4142" gives "AB"; an odd last
        // digit is ignored because the byte count is length / 2.
        for (int i = 0; i < bytes.length; i++) {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    //从url 中获取参数参数
    public static LinkedHashMap<String, String> obtainParamsMapFromUrl(String url) {
        int index = url.indexOf("?");

        // Everything after the first ? is split on &, and the part before it is stored under the
        // key url.
        String params = url.substring(index + 1, url.length());

        String[] paramsArray = params.split("&");

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>(paramsArray.length);

        String temp = url.substring(0, url.indexOf("?"));

        paramsMap.put("url", temp);

        for (String kv : paramsArray) {

            int i = kv.indexOf("=");
            // Keys are lower-cased but values are not, and only the first = splits a pair, so
            // p?A=1&b=x=y gives {url=p, a=1, b=x=y}.
            String key = kv.substring(0, i).toLowerCase();
            String value = kv.substring(kv.indexOf("=") + 1, kv.length());
            paramsMap.put(key, value);
        }

        LogUtil.d("HTTP_TAG", paramsMap.toString());

        return paramsMap;
    }

    public static boolean isPayUrl(String url) {
        // Case-sensitive prefix checks against five fixed payment page and app-scheme prefixes,
        // unlike the case-insensitive isUrl.
        return (!isEmpty(url)) && (
                url.startsWith("https://mclient.alipay.com")
                        ||
                        url.startsWith("alipays://platformapi/startApp")
                        ||
                        url.startsWith("alipay://alipayclient")
                        ||
                        url.startsWith("weixin://wap/pay")
                        ||
                        url.startsWith("https://wx.tenpay.com")
        );
    }

    public static String phoneHidden(String phone) {

        if (isBlank(phone)) {
            return "";
        }

        // Only text passing isTelephoneNumber is masked; anything else comes back unchanged.
        if (isTelephoneNumber(phone)) {

            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);

                // Positions 3 to 6 become stars, so 13812345678 becomes 138****5678.
                if (i >= 3 && i <= 6) {
                    stringBuilder.append('*');
                } else {
                    stringBuilder.append(c);
                }
            }

            return stringBuilder.toString();
        }

        return phone;
    }

}
