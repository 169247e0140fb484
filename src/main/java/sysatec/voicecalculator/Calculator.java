package sysatec.voicecalculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the expression that a calculator screen edits, and shows it with its value on that screen.
 * The expression keeps digits, '.', the operators + - * / and spaces, which the value ignores
 * (speech gives "8 * 2", and "5 hundred" arrives as "5 00", meant as 500).
 */
public class Calculator {
    /**
     * One number: "5", "5.", "5.25" or ".5". A leading '-' is never part of it, so a negative
     * start is read as an operator.
     */
    private static final String NUMBER = "(\\d+\\.?\\d*|\\.\\d+)";
    /**
     * Group 1 is the operator before the number, empty for the first one. Group 2 is the number.
     */
    private static final Pattern TERM = Pattern.compile("([-+*/]?)" + NUMBER);
    private VoiceCalculatior activity;
    private String text = "";

    public Calculator(VoiceCalculatior activity) {
        this.activity = activity;
    }

    public String getText() {
        return text;
    }

    /**
     * The expression becomes text (null as empty); its value, or "" when it has none, shows below.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        String value = value(this.text);
        displayPrimaryScrollRight(this.text);
        displaySecondary(value == null ? "" : value);
    }

    public void digit(char digit) {
        setText(text + digit);
    }

    /**
     * Puts an operator after the number. Right after another operator it takes that one's place;
     * on an empty expression only '-' is taken, for a negative number.
     */
    public void numOpNum(char operator) {
        // A trailing operator is dropped first, so "5+" followed by '*' becomes "5*", never "5+*".
        String expression = text.matches(".*[-+*/]") ? text.substring(0, text.length() - 1) : text;
        if (!expression.isEmpty() || operator == '-')
            setText(expression + operator);
    }

    /**
     * Adds a point unless the current number has one, as "0." when the number has not begun.
     */
    public void decimal() {
        // The current number is what follows the last operator. It is empty right after an
        // operator or on an empty expression.
        String number = text.replaceAll(".*[-+*/]", "").trim();
        if (!number.contains("."))
            setText(text + (number.isEmpty() ? "0." : "."));
    }

    public void delete() {
        if (!text.isEmpty())
            setText(text.substring(0, text.length() - 1));
    }

    /**
     * The value, when there is one, becomes the expression; otherwise nothing changes.
     */
    public void equal() {
        String value = value(text);
        if (value != null) {
            // Set directly, not through setText, so the result scrolls left and the live value
            // below is cleared rather than shown again.
            text = value;
            displayPrimaryScrollLeft(text);
            displaySecondary("");
        }
    }

    /**
     * × and ÷ before + and −, left to right; null for an empty or unfinished expression or for
     * other text. Division by zero gives "∞" or "-∞", and 0 ÷ 0 "NaN".
     */
    private static String value(String expression) {
        String plain = expression.replace(" ", "");
        // Spaces are already gone, so "5 00" is read as 500. A trailing operator ("5+") or two in
        // a row ("5--2") gives null.
        if (!plain.matches("-?" + NUMBER + "([-+*/]" + NUMBER + ")*"))
            return null;
        // term holds the running product or quotient and sum the finished terms. For 8-6/2+2*3:
        // sum 8, term -3, then sum 5, term 6, giving 11.
        double sum = 0, term = 0;
        Matcher matcher = TERM.matcher(plain);
        while (matcher.find()) {
            double number = Double.parseDouble(matcher.group(2));
            switch (matcher.group(1)) {
                case "*": term *= number; break;
                case "/": term /= number; break;
                // The sign goes into the new term, so later * and / act on the negative number.
                case "-": sum += term; term = -number; break;
                default: sum += term; term = number;
            }
        }
        double result = sum + term;
        if (Double.isNaN(result))
            return "NaN";
        if (Double.isInfinite(result))
            return result > 0 ? "∞" : "-∞";
        // Fifteen significant digits drop the binary noise: 0.1 + 0.2 shows as 0.3, 16.0 as 16.
        return new BigDecimal(result).round(new MathContext(15)).stripTrailingZeros().toPlainString();
    }

    protected void displayPrimaryScrollLeft(String text) {
        activity.displayPrimaryScrollLeft(text);
    }

    protected void displayPrimaryScrollRight(String text) {
        activity.displayPrimaryScrollRight(text);
    }

    protected void displaySecondary(String text) {
        activity.displaySecondary(text);
    }
}
