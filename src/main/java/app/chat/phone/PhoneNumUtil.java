package app.chat.phone;

/**
 * Shows phone numbers as "+<country code> <number>", grouped by a pattern.
 */
public class PhoneNumUtil {

    /**
     * Each 'X' or '#' in the pattern takes the next digit of the number, other pattern characters
     * are kept, and digits left over are appended; with no pattern the number is shown as it is.
     * For example ("86", "13812345678", "XXX XXXX XXXX") gives "+86 138 1234 5678".
     */
    public static String format(String langCode, String phone, String pattern) {
        if (phone == null) {
            phone = "";
        }
        String number = phone;
        if (pattern != null && pattern.length() > 0) {
            StringBuilder sb = new StringBuilder();
            int next = 0;
            for (int i = 0; i < pattern.length() && next < phone.length(); i++) {
                char p = pattern.charAt(i);
                sb.append(p == 'X' || p == '#' ? phone.charAt(next++) : p);
            }
            sb.append(phone.substring(next));
            number = sb.toString();
        }
        if (langCode == null || langCode.length() == 0) {
            return number;
        }
        return "+" + langCode + " " + number;
    }
}
