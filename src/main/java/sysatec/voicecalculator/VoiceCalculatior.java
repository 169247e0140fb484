/*
 * Runs a calculator screen that takes digits and operators from buttons or from a spoken phrase.
 * Button presses go to the Calculator object, and getText, setText and the instance-state methods
 * read and restore the expression through it. A mic tap starts the platform speech recognizer.
 * onActivityResult then turns the first transcription into symbols by looking up each word in the
 * word lists, and either starts a new expression or continues from the last result. Expressions
 * shaped like "a op b%" are computed here by Percentage, for speech and for the equals button, and
 * every evaluated line is saved with DBHelper under "STANDARD". Spoken feedback depends on a
 * toggle stored in default shared preferences.
 */
package sysatec.voicecalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import sysatec.voicecalculator.other.DBHelper;

/**
 * Calculator screen driven by buttons and by speech input; the Calculator instance holds the
 * expression, and spoken feedback is on only while speechOn is true.
 */
public class VoiceCalculatior extends AppCompatActivity implements
        TextToSpeech.OnInitListener {

    static String abc;
    ArrayList<String> speech;
    ScrollView display_hsv;
    ImageView voice_mic, speechToggle;
    TextView buttonC, buttonAC;
    SpeechRecognizer speechRecognizer;
    RecognitionListener recognitionListener;
    BaseInputConnection baseInputConnection;
    SharedPreferences sharedPreferences;
    /**
     * Preference key for the speech toggle. getbooleanItem reads it with a default of true, so
     * speech is on until the user turns it off.
     */
    public static final String SPEECH = "SPEECH";
    public String id;
    private String pl_str, requiredString;
    /**
     * Operands of the last percentage that was parsed. p_num is the text before the operator, and
     * p_val is the text between the operator and '%', both parsed as whole numbers.
     */
    private int p_num, p_val;
    /**
     * Read from preferences in onCreate and flipped by the speech toggle. Every speakOut call in
     * this class is guarded by it.
     */
    private boolean speechOn;
    private Calculator calculator;
    private Context bundle;
    private String primary_text, final_total;
    private CharSequence secondary_text;
    private TextToSpeech tts;
    private TextView displayPrimary, displaySecondary;
    private DBHelper dbHelper;
    Intent intent;
    private InterstitialAd interstitialAdFB;
    /**
     * Each list holds spoken forms the recognizer may return for one token. onActivityResult swaps
     * any word found in a list for that list's digit, operator or run of zeros.
     */
    private ArrayList<String> billion = new ArrayList<>(Arrays.asList("billion"));
    private ArrayList<String> divide = new ArrayList<>(Arrays.asList("divided","of","/*","wide","divide","device"));
    private ArrayList<String> eight = new ArrayList<>(Arrays.asList("ate", "wait", "eight"));
    private String expression = "";
    int speechRequestCode = 1;
    int j= 0;
    private ArrayList<String> five = new ArrayList<>(Arrays.asList("pi","fi","spy","sigh","sai","high","five","fight","i","sai"));
    private ArrayList<String> four = new ArrayList<>(Arrays.asList("for", "four", "her", "far", "or"));
    private ArrayList<String> hundred = new ArrayList<>(Arrays.asList("hundred", "Android"));
    /**
     * "x" is also in multiply. Because multiply is checked first, a spoken "x" is already "*" by
     * the time this list is tried, so the lac replacement finds nothing to change.
     */
    private ArrayList<String> lac = new ArrayList<>(Arrays.asList("lac", "lacs", "lex", "lakhs", "likes", "lake", "luck", "x","lap","lab","lock"));
    private ArrayList<String> million = new ArrayList<>(Arrays.asList("million", "crore"));
    private ArrayList<String> minus = new ArrayList<>(Arrays.asList("minus"));
    private ArrayList<String> multiply = new ArrayList<>(Arrays.asList("into","multiply", "multiplication", "multiplied", "x", "X", "times", "time", "*","by","byte","buy"));
    private ArrayList<String> one = new ArrayList<>(Arrays.asList("want","won"));
    private ArrayList<String> operators = new ArrayList<>(Arrays.asList("+", "-", "*", "/", "^", "!", "%"));
    private ArrayList<String> percent = new ArrayList<>(Arrays.asList("%", "percent", "percentage", "version", "person"));
    private ArrayList<String> plus = new ArrayList<>(Arrays.asList("plus", "place", "press", "ps2", "phase", "less", "bless", "pulse", "flush", "flash"));
    private ArrayList<String> six = new ArrayList<>(Arrays.asList("sex", "six", "fix", "fax", "sucks", "thicks"));
    private ArrayList<String> ten = new ArrayList<>(Arrays.asList("n", "ten", "dan", "Van", "ben", "and","pen","can"));
    private ArrayList<String> thirty = new ArrayList<>(Arrays.asList("Turkey", "thirty"));
    private ArrayList<String> thousand = new ArrayList<>(Arrays.asList("thousand", "Heusen"));
    private ArrayList<String> three = new ArrayList<>(Arrays.asList("three","tree", "free", "sri","re"));
    private ArrayList<String> two = new ArrayList<>(Arrays.asList("to", "two", "too", "shoe", "shoes", "who"));
    private String text = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Pushes the current expression back through setText so the displays are rebuilt each time
        // the screen returns. calculator exists by then, because onCreate runs before the first
        // onResume. A new interstitial is also requested on every resume.
        setText(getText());
        loadFBInterstitialAd();


    }



    /**
     * Counts c in s. Each branch that sees ch==c increments, and the last-character test only
     * passes over a closing '"' that is not c, so the result is the plain count: ('*', "2*3*4")
     * gives 2. The percentage code uses it to require exactly one operator.
     */
    public static int countCharOfString(char c, String s) {

        int cnt=0;

        for(int i=0;i<s.length();i++) {

            char ch=s.charAt(i);

            if(i==s.length()-1 && ch!='"') {

                if(ch==c) {

                    cnt++;

                }

            }

            else if(ch==c) {

                cnt++;

            }

            else if(ch=='"') {

            }

        }

        return cnt;

    }

    /**
     * Counts needle in haystack in one pass. An empty haystack gives 0.
     */
    public static int countOccurrences(String haystack, char needle)
    {
        int count = 0;
        for (int i=0; i < haystack.length(); i++)
        {
            if (haystack.charAt(i) == needle)
            {
                count++;
            }
        }
        return count;
    }


    /**
     * Turns the spaced internal form into display text. Each one-letter prefix followed by a space
     * becomes a function name with an open parenthesis, so "s 30" becomes "sin(30". Then every
     * remaining space is dropped, so "5 + 3" shows as "5+3".
     */
    private String formatToDisplayMode( String expr ) {
        String replace = expr.replace("/", "/");
        replace = replace.replace("*", "*");
        replace = replace.replace("-", "-");

        // Matching happens before spaces are removed, so any n, l, s, c or t directly followed by
        // a space is rewritten this way. The escaped tokens are matched as literal character
        // sequences.
        replace = replace.replace( "n ", "ln(" );
        replace = replace.replace( "l ", "log(" );
        replace = replace.replace( "\u00e2\u02c6\u0161 ", "\u00e2\u02c6\u0161(" );
        replace = replace.replace( "s ", "sin(" );
        replace = replace.replace( "c ", "cos(" );
        replace = replace.replace( "t ", "tan(" );

        // Must run after the prefix replacements, which rely on the spaces as markers.
        replace = replace.replace( " ", "" );

        String result = replace.replace( "\u00e2\u02c6\u017e", "Infinity" );
        result = result.replace( "NaN", "Undefined" );
        return result;
    }

    /**
     * Applies p_val percent to num in double arithmetic. For example, (200, 50, '*') gives 100.0,
     * (200, 10, '+') 220.0, (200, 10, '-') 180.0 and (200, 50, '/') 400.0. Any other ch returns
     * 0.0.
     */
    public double Percentage(int num, int p_val, char ch){

        // With p_val 0, the '/' case divides a double by zero and returns Infinity, or NaN when
        // num is also 0, instead of throwing.
        if(ch=='/')
            return ((num*100.0)/p_val);

        else if(ch=='*')
            return ((num*(double)p_val)/100.0);

        else if(ch=='+')
            return (num+(num*(double)p_val)/100.0);

        else if(ch=='-')
            return (num-(num*(double)p_val)/100.0);
        return 0.0;
    }


    /**
     * Integer form of the '/' case: (200, 50) gives 400, and (10, 3) gives 333 because the
     * division truncates. A p_val of 0 throws ArithmeticException, and num*100 exceeds int range
     * for num above 21474836.
     */
    public int Percentage(int num, int p_val){
        return (num*100)/p_val;
    }

    /**
     * Sets the primary text, then waits for the next layout pass before scrolling, because the
     * scroll view only knows the new text width after layout. The listener removes itself, so the
     * scroll happens once per call.
     */
    public void displayPrimaryScrollLeft(String expr)
    {
        displayPrimary.setText(formatToDisplayMode(expr));
        display_hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                display_hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                display_hsv.fullScroll(View.FOCUS_LEFT);
            }
        });
    }

    /**
     * Same as displayPrimaryScrollLeft, but scrolls to the right end.
     */
    public void displayPrimaryScrollRight(String expr)
    {
        displayPrimary.setText(formatToDisplayMode(expr));
        display_hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                display_hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                display_hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Shows a result in the secondary display after the same display formatting used for the
     * expression.
     */
    public void displaySecondary(String result)
    {
        displaySecondary.setText(formatToDisplayMode(result));
    }

    /**
     * Reads the expression from calculator, so it can only be called after onCreate has assigned
     * it.
     */
    public String getText()
    {
        return calculator.getText();
    }

    /**
     * True when the string holds at least one ASCII letter. Digits, spaces and symbols such as + *
     * / % do not count.
     */
    public boolean isAlpha( String userInput ){
        return userInput.matches(".*[a-zA-Z]+.*");
    }

    private String prim_str, prim ;
    private String str1;
    private String firstWord;
    private String perc_primary_text;
    private int perc_check = 0;

    /**
     * Handles the recognizer's result. It first releases speechRecognizer, then rewrites the first
     * transcription into digits and operators and rejects it if any letter remains. An accepted
     * phrase is evaluated as a new expression when the primary display is empty, or appended to
     * the last result when both displays hold text. Percentages go through Percentage and
     * everything else goes to calculator. Results are spoken and saved to history.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // speechRecognizer is null until the mic has been tapped once; the catch absorbs that case
        // and any failure while stopping and releasing it.
        try {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();

        } catch (Exception e) {

        }


        // speechRequestCode is the request code that the mic button passes to
        // startActivityForResult.
        if (requestCode ==speechRequestCode  && resultCode == Activity.RESULT_OK)
        {
            // Only the first candidate in the result list is used.
            speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            String  text = speech.get(0);
            // "by" after divided or multiplied belongs to that word and is no multiply of its own.
            text = text.replaceAll("(divided?|multiplied|multiply) by", "$1");

            // Words are looked up one by one, but each replacement acts on the whole text, so each
            // later word is still matched in its original spoken form: "two plus three" gives "2 +
            // 3".
            ArrayList<String> textarray = new ArrayList<>(Arrays.asList(text.split(" ")));

            // For each word, every list is tried in the order below, and a word in two lists takes
            // the earlier one. Once a short entry such as "i", "n" or "or" occurs as a word,
            // String.replace rewrites every occurrence of that sequence in the text, including
            // ones inside other words.
            for(int j = 0; j< textarray.size(); j++) {
                if (one.contains(textarray.get(j))) {
                    text = text.replace(textarray.get(j), "1") ;
                }

                if (two.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "2") ;

                }

                if (three.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "3") ;

                }

                if (four.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "4") ;

                }
                if (five.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "5") ;

                }
                if (six.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "6") ;

                }
                if (eight.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "8") ;

                }

                if (ten.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "10") ;

                }

                if (plus.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "+") ;

                }

                if (minus.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "-") ;

                }

                if (multiply.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "*") ;

                }

                if (divide.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "/") ;

                }

                // Hundred and thousand put their zeros where the word was, keeping the space
                // before it: "5 hundred" becomes "5 00".
                if (hundred.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "00") ;

                }
                if (thousand.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "000") ;

                }
                if (lac.contains(textarray.get(j))) {

                    // The leading space plus the one already before the word makes a two-space
                    // gap, and the pattern removes a two-space gap between word characters. So "5
                    // lac" becomes "5  00000" and then "500000".
                    text = text.replace(textarray.get(j), " 00000") ;
                    text = text.replaceAll("\\s*\\b  \\b\\s*", "");

                }
                if (million.contains(textarray.get(j))) {

                    // Joined the same way with seven zeros: "2 crore" becomes "20000000".
                    text = text.replace(textarray.get(j), " 0000000") ;
                    text = text.replaceAll("\\s*\\b  \\b\\s*", "");

                }
                if (billion.contains(textarray.get(j))) {

                    // Joined the same way with nine zeros: "3 billion" becomes "3000000000".
                    text = text.replace(textarray.get(j), " 000000000") ;
                    text = text.replaceAll("\\s*\\b  \\b\\s*", "");

                }
                if (thirty.contains(textarray.get(j))) {

                    text = text.replace(textarray.get(j), "30") ;

                }
                if (percent.contains(textarray.get(j))) {

                    // Percent words become "%", which is what the branches below test to choose
                    // the percentage path.
                    text = text.replace(textarray.get(j), "%") ;

                }


            }

            // Any letter left after mapping means some word was not recognized, and the whole
            // utterance is rejected. A percentage operand that is no whole number, or a "%" before
            // its operator, throws while parsing, and the catch below shows "Error..." instead.
            try {
            if(isAlpha(text)){

                if (speechOn)
                    speakOut("Didn't get voice try again");

                Toast.makeText(this, "Didn't get voice try again", Toast.LENGTH_LONG).show();

            }
            else if (displayPrimary.length()==0){

                // An empty primary display means a fresh expression. prim_str keeps the converted
                // text so it can be shown after a percentage result.
                prim_str = text;

                // The operator is chosen in the order *, +, -, /, so text holding more than one
                // kind uses the first found in that order. Each branch acts only when its operator
                // occurs exactly once. Otherwise, or when no operator is present, nothing on
                // screen changes.
                if(text.contains("%"))
                {
                    if(text.contains("*"))
                    {
                        if(countCharOfString('*',text) ==1)
                        {
                            // Spaces are stripped so the operands are exactly the text before the
                            // operator and the text between it and '%'. For "200 * 50%", f is
                            // "200", requiredString is "50", and Percentage yields 100.0.
                            pl_str = text.replaceAll("\\s","");
                            String f = pl_str.substring(0, pl_str.indexOf('*'));
                            requiredString = pl_str.substring(pl_str.indexOf("*")+1, pl_str.indexOf("%"));

                            if(f.toString().length()== 0 || requiredString.toString().length()==0){
                                calculator.setText("Error...");                           }
                            else {
                                p_num = Integer.valueOf(f.toString());
                                p_val = Integer.valueOf(requiredString.toString());
                                str1 = String.valueOf(Percentage(p_num, p_val, '*'));
                                perc_primary_text = f;

                                calculator.setText(str1);
                                // This is set after calculator.setText, so the primary display
                                // ends up holding the spoken form.
                                displayPrimary.setText(prim_str);
                            }
                        }
                    }

                    else if(text.contains("+"))
                    {
                        if(countCharOfString('+',text) ==1)
                        {
                            pl_str = text.replaceAll("\\s","");
                            String f = pl_str.substring(0, pl_str.indexOf('+'));
                            requiredString = pl_str.substring(pl_str.indexOf("+")+1, pl_str.indexOf("%"));

                            if(f.toString().length()== 0 || requiredString.toString().length()==0){
                                calculator.setText("Error...");                            }
                            else{
                                p_num = Integer.valueOf(f.toString());
                                p_val = Integer.valueOf(requiredString.toString());
                                str1 = String.valueOf(Percentage(p_num, p_val, '+'));
                                perc_primary_text = f;

                                calculator.setText(str1);
                                displayPrimary.setText(prim_str);
                            }
                        }
                    }


                    else if(text.contains("-"))
                    {
                        if(countCharOfString('-',text) ==1)
                        {
                            pl_str = text.replaceAll("\\s","");
                            String f = pl_str.substring(0, pl_str.indexOf('-'));
                            requiredString = pl_str.substring(pl_str.indexOf("-")+1, pl_str.indexOf("%"));

                            if(f.toString().length()== 0 || requiredString.toString().length()==0){
                                if (speechOn)
                                    speakOut("Sorry...");

                                calculator.setText("Error...");                            }
                            else {
                                p_num = Integer.valueOf(f.toString());
                                p_val = Integer.valueOf(requiredString.toString());
                                str1 = String.valueOf(Percentage(p_num, p_val, '-'));
                                perc_primary_text = f;

                                calculator.setText(str1);
                                displayPrimary.setText(prim_str);
                            }
                        }

                    }

                    else if(text.contains("/"))
                    {
                        if(countCharOfString('/',text) ==1)
                        {
                            pl_str = text.replaceAll("\\s","");
                            String f = pl_str.substring(0, pl_str.indexOf('/'));
                            requiredString = pl_str.substring(pl_str.indexOf("/")+1, pl_str.indexOf("%"));

                            if(f.toString().length()== 0 || requiredString.toString().length()==0){
                                if (speechOn)
                                    speakOut("Sorry...");

                                calculator.setText("Error...");
                            }
                            else{
                                p_num = Integer.valueOf(f.toString());
                                p_val = Integer.valueOf(requiredString.toString());
                                // Unlike the other three branches, this one leaves the primary
                                // display alone. It speaks and records whatever both displays hold
                                // after calculator.setText.
                                double d = Percentage(p_num, p_val, '/');
                                perc_primary_text = f;

                                calculator.setText(String.valueOf(d));//get % percentage
                                if (speechOn)
                                {
                                    speakOut(displayPrimary.getText().toString() + "=" + displaySecondary.getText().toString());

                                }
                                // Each history row is the primary text, " = ", and the secondary
                                // text, stored under "STANDARD", the same name the settings button
                                // passes to the history screen.
                                dbHelper.insert("STANDARD", "" + displayPrimary.getText() + " = " + displaySecondary.getText());

                            }

                        }
                    }
                }
                else
                {
                    // Without '%', the converted text goes to calculator as it is. Both displays
                    // are read back after setText for speech and history.
                    calculator.setText(text);

                    if (speechOn)
                    {
                        speakOut(displayPrimary.getText().toString() + "=" + displaySecondary.getText().toString());
                    }
                    dbHelper.insert("STANDARD", "" + displayPrimary.getText() + " = " + displaySecondary.getText());
                }
            }


            else if(displayPrimary.length()!=0 && displaySecondary.length()!=0){
                // With a result showing, the phrase continues from it: secondary "100.0" and
                // spoken "+ 5" give final_total "100.0 + 5". When the primary display has text but
                // the secondary is empty, neither branch runs and the phrase is dropped.
                primary_text  = displayPrimary.getText().toString();
                secondary_text = displaySecondary.getText().toString();
                final_total = secondary_text+" "+text;

                calculator.setText(final_total);

                // Only the '%' count of primary_text is used. Exactly one '%' sends the text to
                // the percentage branches.
                primary_text = final_total +" ";

                if(countCharOfString('%',primary_text)==1 && displayPrimary.length()!=0){

                    // Operands come from the primary display as it stands after
                    // calculator.setText(final_total), while the operator count below comes from
                    // the spoken text alone.
                    String current_primary = displayPrimary.getText().toString();

                    if(current_primary.contains("%"))
                    {
                        if(current_primary.contains("*"))
                        {
                            if(countCharOfString('*',text) ==1) {

                                pl_str = current_primary.replaceAll("\\s", "");
                                String f = pl_str.substring(0, pl_str.indexOf('*'));
                                requiredString = pl_str.substring(pl_str.indexOf("*") + 1, pl_str.indexOf("%"));

                                if (f.toString().length() == 0 || requiredString.toString().length() == 0) {
                                    if (speechOn)
                                        speakOut("Sorry...");

                                    calculator.setText("Error...");
                                } else {
                                    p_num = Integer.valueOf(f.toString());
                                    p_val = Integer.valueOf(requiredString.toString());
                                    str1 = String.valueOf(Percentage(p_num, p_val, '*'));
                                    calculator.setText(str1);
                                    // On success, the primary display shows final_total, and
                                    // speech and history use final_total instead of reading the
                                    // primary display again.
                                    displayPrimary.setText(final_total);

                                    if (speechOn) {
                                        speakOut(final_total + "=" + displaySecondary.getText().toString());
                                    }
                                    dbHelper.insert("STANDARD", "" + final_total + " = " + displaySecondary.getText());
                                }
                            }
                        }

                        else if(current_primary.contains("+"))
                        {
                            if(countCharOfString('+',text) ==1) {

                                pl_str = current_primary.replaceAll("\\s", "");
                                String f = pl_str.substring(0, pl_str.indexOf('+'));
                                requiredString = pl_str.substring(pl_str.indexOf("+") + 1, pl_str.indexOf("%"));

                                if (f.toString().length() == 0 || requiredString.toString().length() == 0) {
                                    calculator.setText("Error...");
                                } else {
                                    p_num = Integer.valueOf(f.toString());
                                    p_val = Integer.valueOf(requiredString.toString());
                                    str1 = String.valueOf(Percentage(p_num, p_val, '+'));

                                    calculator.setText(str1);
                                    displayPrimary.setText(final_total);
                                    if (speechOn) {
                                        speakOut(final_total + "=" + displaySecondary.getText().toString());
                                    }
                                    dbHelper.insert("STANDARD", "" + final_total + " = " + displaySecondary.getText());
                                }
                            }

                        }

                        else if(current_primary.contains("-"))
                        {
                            if(countCharOfString('-',text) ==1) {

                                pl_str = current_primary.replaceAll("\\s", "");
                                String f = pl_str.substring(0, pl_str.indexOf('-'));
                                requiredString = pl_str.substring(pl_str.indexOf("-") + 1, pl_str.indexOf("%"));

                                if (f.toString().length() == 0 || requiredString.toString().length() == 0) {
                                    if (speechOn)
                                        speakOut("Sorry...");
                                    calculator.setText("Error...");
                                } else {
                                    p_num = Integer.valueOf(f.toString());
                                    p_val = Integer.valueOf(requiredString.toString());
                                    str1 = String.valueOf(Percentage(p_num, p_val, '-'));

                                    calculator.setText(str1);
                                    displayPrimary.setText(final_total);
                                    if (speechOn) {
                                        speakOut(final_total + "=" + displaySecondary.getText().toString());
                                    }
                                    dbHelper.insert("STANDARD", "" + final_total + " = " + displaySecondary.getText());
                                }
                            }

                        }

                        else if(current_primary.contains("/"))
                        {
                            if(countCharOfString('/',text) ==1) {

                                pl_str = current_primary.replaceAll("\\s", "");
                                String f = pl_str.substring(0, pl_str.indexOf('/'));
                                requiredString = pl_str.substring(pl_str.indexOf("/") + 1, pl_str.indexOf("%"));

                                if (f.toString().length() == 0 || requiredString.toString().length() == 0){
                                    if (speechOn)
                                        speakOut("Sorry...");
                                    calculator.setText("Error...");
                                }
                                else {
                                    p_num = Integer.valueOf(f.toString());
                                    p_val = Integer.valueOf(requiredString.toString());
                                    str1 = String.valueOf(Percentage(p_num, p_val, '/'));

                                    calculator.setText(str1);
                                    displayPrimary.setText(final_total);
                                    if (speechOn) {
                                        speakOut(final_total + "=" + displaySecondary.getText().toString());
                                    }
                                    dbHelper.insert("STANDARD", "" + final_total + " = " + displaySecondary.getText());
                                }
                            }

                        }

                        else
                        {
                            // A single '%' with none of the four operators in the primary text
                            // sets "Error".
                            if (speechOn)
                                speakOut("Sorry...");
                            calculator.setText("Error");
                        }


                    }

                }
                else
                {
                    // With no single '%', final_total is handed to calculator as ordinary input.
                    calculator.setText(final_total);
                    if (speechOn)
                    {
                        speakOut(displayPrimary.getText().toString() + "=" + displaySecondary.getText().toString());

                    }
                    dbHelper.insert("STANDARD", "" + displayPrimary.getText() + " = " + displaySecondary.getText());
                }

            }
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                if (speechOn)
                    speakOut("Sorry...");
                calculator.setText("Error...");
            }

        }
        else if ((null != data) || (resultCode != RESULT_CANCELED))
        {
            // Reached when the request code differs or the result is not OK. A cancel with no data
            // fails both tests and leaves the screen unchanged; any other such outcome shows
            // "Error".
            if (speechOn)
                speakOut("Sorry...");
            calculator.setText("Error");

        }

    }

    /**
     * Builds the screen: reads the speech setting, starts TextToSpeech with this activity as its
     * init listener, wires every button, and creates calculator last. Listeners refer to
     * calculator and recognitionListener before those are assigned, which works because no click
     * is handled until onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voice_calculatior);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        // True when the preference has never been written.
        speechOn=  getbooleanItem(SPEECH,this);
        // TextToSpeech starts asynchronously, and onInit receives its status.
        tts = new TextToSpeech(this, this);


        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        displayPrimary =  findViewById(R.id.display_primary);
        displaySecondary =  findViewById(R.id.display_secondary);
        display_hsv = findViewById(R.id.display_hsv);
        voice_mic = findViewById(R.id.voice_mic);
        buttonC = findViewById(R.id.buttonC);
        speechToggle = findViewById(R.id.speech);

        // The toggle icon starts out matching the stored setting.
        if (speechOn)
        {
            speechToggle.setImageResource(R.drawable.sp_on);
        }
        else
        {
            speechToggle.setImageResource(R.drawable.sp_off);
        }

        speechToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speechOn)
                {
                    speechToggle.setImageResource(R.drawable.sp_off);
                    speechOn=  false;
                }
                else
                {
                    speechToggle.setImageResource(R.drawable.sp_on);
                    speechOn=  true;
                }

                // commit writes the new setting before returning, so the next launch reads the
                // same value through getbooleanItem.
                setbooleanItem(SPEECH, speechOn, VoiceCalculatior.this);
            }
        });

        buttonAC = findViewById(R.id.buttonAC);
        dbHelper = new DBHelper(this);

        TextView [] array_buttons = new TextView[] {
                findViewById(R.id.button_0),
                findViewById(R.id.button_1),
                findViewById(R.id.button_2),
                findViewById(R.id.button_3),
                findViewById(R.id.button_4),
                findViewById(R.id.button_5),
                findViewById(R.id.button_6),
                findViewById(R.id.button_7),
                findViewById(R.id.button_8),
                findViewById(R.id.button_9)
        };

        for(int i=0; i< array_buttons.length; i++)
        {
            // Each digit button sends the first character of its own label, so the layout's button
            // text decides which digit is entered and spoken.
            final String label = (String)array_buttons[i].getText();
            array_buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    calculator.digit(label.charAt(0));
                    if(speechOn) {

                        speakOut(label);
                    }
                }
            });
        }

        buttonAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All Clear empties the expression through calculator.setText("").
                calculator.setText("");
                if (speechOn){
                    speakOut("All Clear");
                }
                j=0;

            }
        });

        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculator.delete();
                if(speechOn) {
                    speakOut("Delete");
                }

                if (j==1) {
                    j= 0;
                }

                // primary_text and secondary_text are refreshed from the displays only when both
                // hold text.
                if(displayPrimary.length()!=0 && displaySecondary.length()!=0) {

                    primary_text = displayPrimary.getText().toString();
                    secondary_text = displaySecondary.getText().toString();


                }


            }
        });

        baseInputConnection = new BaseInputConnection(displayPrimary, true);
        // The operator, decimal and equals buttons are wired in setonclickonview.
        setonclickonview();
        voice_mic.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {


                if(displayPrimary.getText().length()==0) {

                    j = 0;
                }

                // A new recognizer is created on every tap, and onActivityResult destroys it.
                // recognitionListener is assigned later in onCreate, but always before any click
                // can arrive.
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                speechRecognizer.setRecognitionListener(recognitionListener);
                // The same intent is used for the in-process recognizer and for the recognition
                // activity started below.
                intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Recognition is requested in US English, the language of the word lists.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speaking");
                speechRecognizer.startListening(intent);
                try {
                    // Results come back through onActivityResult with request code
                    // speechRequestCode; the listener callbacks do nothing.
                    startActivityForResult(intent, speechRequestCode);
                } catch (Exception e) {
                    // Shown when startActivityForResult throws, for example when no activity can
                    // handle the recognition intent.
                    Toast.makeText(getApplicationContext(),"Your device is not registered with TextToSpeech engine, please register through your device settings.",Toast.LENGTH_LONG).show();
                }
            }

        });


        recognitionListener = new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onResults(Bundle bundle) {

            }

            @Override
            public void onPartialResults(Bundle bundle) {

            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        };


        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the history screen with "STANDARD", the name used by every insert in this
                // class.
                Intent intent = new Intent(VoiceCalculatior.this, ActivityHistory.class);
                intent.putExtra("calcName", "STANDARD");
                startActivity(intent);
            }
        });

        calculator = new Calculator( this );

        if( bundle != null )
            setText( bundle.getString( Integer.parseInt("text") ) );
        // launch_count is 5 when it has never been stored. Only a stored value of exactly 0 is
        // rewritten, to -1; any other value is left as it is.
        int count = sharedPrefs.getInt( "launch_count", 5 );

        if( count == 0 )
        {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt( "launch_count", -1 );
            editor.apply();
        }
    }


    /**
     * Both onCreateView overrides hand their arguments unchanged to AppCompatActivity.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Restores the expression that onSaveInstanceState stored under the same "text" key.
     */
    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState )
    {
        super.onRestoreInstanceState( savedInstanceState );
        setText( savedInstanceState.getString( "text" ) );
    }

    /**
     * Saves calculator's expression so a recreated activity can restore it.
     */
    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        outState.putString( "text", getText() );
    }


    /**
     * Reads a boolean from default shared preferences, giving true when the key is absent.
     */
    public static boolean getbooleanItem( String key, Context context ) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
        return preferences.getBoolean( key, true );
    }


    /**
     * commit blocks until the value is written, unlike the apply used for launch_count.
     */
    public static void setbooleanItem(String key, boolean value, Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }



    /**
     * Returns str with one character swapped: ("abc", 1, 'x') gives "axc". A null str, or an index
     * outside 0 to length-1, returns str as it is.
     */
    public String replace(String str, int index, char replace){

        if(str == null){
            return str;
        }else if(index < 0 || index >= str.length()){
            return str;
        }
        char[] chars = str.toCharArray();
        chars[index] = replace;
        return String.valueOf(chars);
    }

    /**
     * Routes text to calculator. onResume and onRestoreInstanceState use it to reload the
     * expression.
     */
    public void setText( String string )
    {


        calculator.setText( string );
    }


    /**
     * Wires the four operator buttons, the decimal point and equals. Each one speaks a short word
     * when speech is on, before handing the key to calculator.
     */
    public  void setonclickonview(){

        findViewById( R.id.button_add).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                if(speechOn)
                    speakOut("Add");
                calculator.numOpNum( '+' );
            }
        } );

        findViewById( R.id.button_subtract).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                if(speechOn)
                    speakOut("Minus");
                calculator.numOpNum( '-' );
            }
        } );

        findViewById( R.id.button_multiply ).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                if(speechOn)
                    speakOut("into");
                calculator.numOpNum( '*' );
            }
        } );

        findViewById( R.id.button_divide ).setOnClickListener( new View.OnClickListener()
        {

            public void onClick( View v )
            {
                if(speechOn)
                    speakOut("devide");

                calculator.numOpNum( '/' );

            }
        } );

        findViewById( R.id.button_decimal ).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                if(speechOn)
                    speakOut("point");
                calculator.decimal();
            }
        } );




        findViewById( R.id.button_equals ).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                if(speechOn)
                    speakOut("equal");


                // Reads the display text with its spaces removed.
                prim = displayPrimary.getText().toString().replace(" ", "");

                // Percentage results are written straight to the secondary display and saved to
                // history; Calculator.equal() is skipped in these branches. An operand that is no
                // whole number, or a "%" before its operator, throws, and the catch shows "Error...".
                try {
                // Branches are tried in the order *, +, -, /, each also requiring '%', so an
                // expression is handled by the first of these operators it contains.
                if(prim.contains("%") && prim.contains("*") && displayPrimary.length()!=0 ) {

                    if(countCharOfString('*',prim) ==1)
                    {
                        // For "200*50%", f is "200", requiredString is "50", and 100.0 goes to the
                        // secondary display. The history row keeps the primary display text as
                        // shown, spaces included.
                        String f = prim.substring(0, prim.indexOf('*'));
                        requiredString = prim.substring(prim.indexOf("*")+1, prim.indexOf("%"));

                        // There is no empty-operand check here, unlike the voice path, so an empty
                        // or non-integer side throws NumberFormatException, caught below.
                        p_num = Integer.valueOf(f.toString());
                        p_val = Integer.valueOf(requiredString.toString());
                        double d = Percentage(p_num, p_val, '*');
                        displaySecondary.setText(String.valueOf(d));
                        dbHelper.insert("STANDARD",""+displayPrimary.getText().toString()+" = "+d);
                    }

                }
                else if(prim.contains("%") && prim.contains("+") && displayPrimary.length()!=0 ) {

                    if(countCharOfString('+',prim) ==1)
                    {
                        String f = prim.substring(0, prim.indexOf('+'));
                        requiredString = prim.substring(prim.indexOf("+")+1, prim.indexOf("%"));

                        p_num = Integer.valueOf(f.toString());
                        p_val = Integer.valueOf(requiredString.toString());
                        double d = Percentage(p_num, p_val, '+');
                        displaySecondary.setText(String.valueOf(d));
                        dbHelper.insert("STANDARD",""+displayPrimary.getText().toString()+" = "+d);
                    }

                }
                else if(prim.contains("%") && prim.contains("-") && displayPrimary.length()!=0 ) {


                    // This branch splits at the first '-' without counting them: "500-10%" gives
                    // 450.0.
                    String f = prim.substring(0, prim.indexOf('-'));
                    requiredString = prim.substring(prim.indexOf("-")+1, prim.indexOf("%"));

                    p_num = Integer.valueOf(f.toString());
                    p_val = Integer.valueOf(requiredString.toString());
                    double d = Percentage(p_num, p_val, '-');
                    displaySecondary.setText(String.valueOf(d));
                    dbHelper.insert("STANDARD",""+displayPrimary.getText().toString()+" = "+d);

                }
                else if(prim.contains("%") && prim.contains("/") && displayPrimary.length()!=0 ) {
                    if(countCharOfString('/',prim) ==1)
                    {
                        String f = prim.substring(0, prim.indexOf('/'));
                        requiredString = prim.substring(prim.indexOf("/")+1, prim.indexOf("%"));

                        p_num = Integer.valueOf(f.toString());
                        p_val = Integer.valueOf(requiredString.toString());
                        double d = Percentage(p_num, p_val, '/');
                        displaySecondary.setText(String.valueOf(d));
                        dbHelper.insert("STANDARD",""+displayPrimary.getText().toString()+" = "+d);

                    }
                }

                else {


                    // History is written before calculator.equal(), so the row holds the secondary
                    // display as it stood before equals was handled.
                    dbHelper.insert("STANDARD",""+displayPrimary.getText().toString()+" = "+displaySecondary.getText().toString());
                    calculator.equal();
                }
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    calculator.setText("Error...");
                }
            }
        } );


    }
    @Override
    protected void onDestroy() {
        // Releases the TextToSpeech engine before the activity is torn down.
        tts.shutdown();
        super.onDestroy();
    }

    private void speakOut(String data) {

        // QUEUE_FLUSH drops anything still being spoken, so quick presses only voice the latest
        // word.
        tts.speak(data, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Called once TextToSpeech has started. On success it selects US English and logs when that
     * language is missing or unsupported; otherwise it logs the failure.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int TTS_Status = tts.setLanguage(Locale.US);
            if (TTS_Status == TextToSpeech.LANG_MISSING_DATA || TTS_Status == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }
    }


    /**
     * Builds a new interstitial from the id string in resources and starts loading it. The
     * listener callbacks are empty, so readiness is checked only through isAdLoaded in
     * showFBInterstitial.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }


    private void showFBInterstitial() {

        // Shows the ad only if one has finished loading; otherwise nothing happens.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }


    }




    /**
     * Starts the home screen and shows a loaded interstitial before super.onBackPressed() finishes
     * this activity.
     */
    public void onBackPressed() {

        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        showFBInterstitial();
        super.onBackPressed();
    }

}
