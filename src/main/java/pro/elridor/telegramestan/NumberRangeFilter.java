package pro.elridor.telegramestan;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberRangeFilter implements InputFilter {

    private int min;
    private int max;

    /**
     * Both bounds must be integer strings, or this throws NumberFormatException.
     */
    public NumberRangeFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    /**
     * Bound order does not matter; min > max is treated as the swapped range.
     */
    private boolean inRange(int first, int second, int value) {
        return second > first ? value >= first && value <= second : value >= second && value <= first;
    }

    /**
     * Returning null keeps the edit and "" rejects it; with a 1..100 range and "1" present, typing
     * "5" gives 15 and is kept, while any text that fails to parse is rejected. The edit is checked
     * where it is made, so typing "5" before "1" gives 51.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.subSequence(start, end)
                    + dest.toString().substring(dend));
            if (inRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        return "";
    }
}
