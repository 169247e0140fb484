/*
 * Uses Calculator's expression editing and evaluation, but sends every display update to a
 * NormalCalcyActivity.
 */
package sysatec.voicecalculator.other;

import sysatec.voicecalculator.Calculator;
import sysatec.voicecalculator.NormalCalcyActivity;

/**
 * The normal screen's calculator: Calculator's logic, shown on NormalCalcyActivity.
 */
public class NormalCalculator extends Calculator {
    private NormalCalcyActivity activity;

    public NormalCalculator(NormalCalcyActivity activity) {
        // The base class uses its activity only in the three display methods, and all three are
        // overridden below, so the null passed here is never used.
        super(null);
        this.activity = activity;
    }

    @Override
    protected void displayPrimaryScrollLeft(String text) {
        activity.displayPrimaryScrollLeft(text);
    }

    @Override
    protected void displayPrimaryScrollRight(String text) {
        activity.displayPrimaryScrollRight(text);
    }

    @Override
    protected void displaySecondary(String text) {
        activity.displaySecondary(text);
    }
}
