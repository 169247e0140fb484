/*
 * Screen for the button calculator: it wires the digit, operator, decimal, equals, clear and
 * delete buttons to a NormalCalculator and shows the text that calculator produces. The calculator
 * is built with this activity. The public displayPrimaryScrollLeft, displayPrimaryScrollRight and
 * displaySecondary methods turn its internal expression text into display symbols before putting
 * it on the two text views. The expression survives recreation through the "text" key of the saved
 * state and is re-applied on each resume. A Facebook interstitial is loaded on resume and shown,
 * if ready, when back returns to the home screen.
 */
package sysatec.voicecalculator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import sysatec.voicecalculator.other.NormalCalculator;

public class NormalCalcyActivity extends AppCompatActivity {
    private boolean x;
    private NormalCalculator calculator;
    private TextView displayPrimary;
    private TextView displaySecondary;
    private ScrollView hsv;
    private InterstitialAd interstitialAdFB;

    /**
     * Maps the calculator's internal notation to what the user sees: ASCII operators become ÷, ×
     * and −, a one-letter function code followed by a space opens a named function, "∞" and "NaN"
     * become words, and all remaining spaces are dropped. For example "s 30*2" becomes "sin(30×2"
     * and "l 100/4" becomes "log(100÷4". The function codes are replaced before spaces are
     * removed, otherwise "s 30" would turn into "s30" and never match.
     */
    private String formatToDisplayMode(String text) {
        return text.replace("/", "÷").replace("*", "×").replace("-", "−").replace("n ", "ln(").replace("l ", "log(").replace("√ ", "√(").replace("s ", "sin(").replace("c ", "cos(").replace("t ", "tan(").replace(" ", "").replace("∞", "Infinity").replace("NaN", "Undefined");
    }

    /**
     * Sets the formatted text, then waits for the next layout pass before scrolling, because the
     * new content's size is only known after layout; the listener removes itself so it fires once
     * per call.
     */
    public void displayPrimaryScrollLeft(String text) {
        displayPrimary.setText(formatToDisplayMode(text));
        hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                hsv.fullScroll(View.FOCUS_LEFT);
            }
        });
    }

    /**
     * Same as the left variant but scrolls toward the right end once layout has run.
     */
    public void displayPrimaryScrollRight(String text) {
        displayPrimary.setText(formatToDisplayMode(text));
        hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public void displaySecondary(String text) {
        displaySecondary.setText(formatToDisplayMode(text));
    }

    /**
     * The calculator owns the current expression; this activity only reads it back for saving and
     * resuming.
     */
    public String getText() {
        return calculator.getText();
    }

    /**
     * Opens the home screen, shows the Facebook ad if it has loaded, then lets super finish this
     * activity.
     */
    public void onBackPressed() {
        Intent i = new Intent(NormalCalcyActivity.this, HomeActivity.class);
        startActivity(i);
        showFBInterstitial();
        super.onBackPressed();
    }



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setContentView(R.layout.activity_normal_calcy);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        displayPrimary = (TextView) findViewById(R.id.display_primary);
        displaySecondary = (TextView) findViewById(R.id.display_secondary);
        hsv = (ScrollView) findViewById(R.id.display_hsv);
        // The ten digit buttons are indexed by their value so the loop below can wire them all
        // alike.
        TextView[] digits = new TextView[10];
        digits[0] = (TextView) findViewById(R.id.button_0);
        digits[1] = (TextView) findViewById(R.id.button_1);
        digits[2] = (TextView) findViewById(R.id.button_2);
        digits[3] = (TextView) findViewById(R.id.button_3);
        digits[4] = (TextView) findViewById(R.id.button_4);
        digits[5] = (TextView) findViewById(R.id.button_5);
        digits[6] = (TextView) findViewById(R.id.button_6);
        digits[7] = (TextView) findViewById(R.id.button_7);
        digits[8] = (TextView) findViewById(R.id.button_8);
        digits[9] = (TextView) findViewById(R.id.button_9);
        for (TextView digit : digits) {
            // Each button sends the first character of its label, so label "7" passes '7'; the
            // labels must therefore start with the digit.
            final String str = (String) digit.getText();
            digit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // calculator is assigned further down in onCreate, but clicks can only arrive
                    // after onCreate returns, so it is set by then.
                    calculator.digit(str.charAt(0));
                }
            });
        }

        setonclick();


        findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.delete();
            }
        });
        // A long press clears the whole expression, but only when the primary display shows
        // something other than whitespace.
        findViewById(R.id.button_delete).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                if (!displayPrimary.getText().toString().trim().equals("")) {
                    // Circular reveal needs API 21; older devices clear at once without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final View displayOverlay = findViewById(R.id.display_overlay);
                        // The reveal starts at the bottom centre of the overlay and grows to the
                        // overlay's diagonal, enough to cover every corner; for a 1080×400 overlay
                        // that is centre (540, 400) and radius 1151.
                        int cx = displayOverlay.getMeasuredWidth() / 2;
                        int cy = displayOverlay.getMeasuredHeight();
                        Animator animator = ViewAnimationUtils.createCircularReveal(displayOverlay, cx, cy, 0, (int) Math.hypot(displayOverlay.getWidth(), displayOverlay.getHeight()));
                        animator.setDuration(300);
                        animator.addListener(new Animator.AnimatorListener() {
                            // The text is cleared when the reveal finishes or is cancelled, so the
                            // expression is still wiped if the animation is cut short.
                            public void onAnimationEnd(Animator animation) {
                                calculator.setText("");
                            }

                            public void onAnimationCancel(Animator animation) {
                                calculator.setText("");
                            }

                            public void onAnimationStart(Animator animation) {
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        AnimatorSet animatorSet = new AnimatorSet();
                        // After the reveal the overlay fades to transparent over 200 ms; setting
                        // alpha to 1 just before start makes each long press begin from a fully
                        // visible overlay.
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(displayOverlay, "alpha", 0.0f);
                        animator2.setInterpolator(new DecelerateInterpolator());
                        animator2.setDuration(200);
                        animatorSet.playSequentially(animator, animator2);
                        displayOverlay.setAlpha(1.0f);
                        animatorSet.start();
                    } else {
                        calculator.setText("");
                    }
                }
                return false;
            }
        });

        // Built after the views are found, since it receives this activity; a saved expression is
        // then handed back to it.
        calculator = new NormalCalculator(this);
        if (savedInstanceState != null) {
            setText(savedInstanceState.getString("text"));
        }
        // Only a stored value of exactly 0 is changed, to -1; a missing key reads as 5 and, like
        // any other value, is left as it is.
        if (prefs.getInt("launch_count", 5) == 0){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("launch_count", -1);
            editor.apply();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setText(savedInstanceState.getString("text"));
    }

    /**
     * Feeds the calculator's own text back through setText so the displays are redrawn on return,
     * and loads a fresh ad for the next back press.
     */
    public void onResume() {
        super.onResume();
        setText(getText());
        loadFBInterstitialAd();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", getText());
    }

    /**
     * All display changes pass through the calculator rather than being written to the text views
     * here.
     */
    public void setText(String text) {
        calculator.setText(text);
    }

    private int j = 0;
    public void setonclick(){

        // Clear empties the expression and resets j to 0.
        findViewById(R.id.buttonC).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.setText("");
                j=0;
            }
        });


        // Operators are sent in ASCII form; formatToDisplayMode turns them into ÷, × and − for
        // display.
        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.numOpNum('+');
            }
        });
        findViewById(R.id.button_subtract).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.numOpNum('-');
            }
        });
        findViewById(R.id.button_multiply).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.numOpNum('*');
            }
        });
        findViewById(R.id.button_divide).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.numOpNum('/');
            }
        });

        findViewById(R.id.button_decimal).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.decimal();
            }
        });

        findViewById(R.id.button_equals).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calculator.equal();
            }
        });

    }



    TextView buttonC;

    /**
     * A new ad object replaces the previous one on every resume; its listener ignores all events,
     * so whether back shows an ad depends only on isAdLoaded at that moment.
     */
    private void loadFBInterstitialAd(){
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

    private void showFBInterstitial(){
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
            interstitialAdFB.show();
        }
    }

}
