package pro.elridor.telegramestan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The rules the home screen and the forms rest on; no back end runs here. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void closeWindows() {
        AppCase.closeWindows();
    }

    @Test
    public void onResultMapsEachKeyAndStopsAtAMissingOne() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.onResult("[{\"id\":\"4\",\"title\":\"t\",\"description\":\"d\",\"joinchat\":\"j\",\"type\":\"2\",\"vip\":\"1\"},"
                + "{\"id\":\"5\",\"title\":\"no vip\",\"description\":\"d\",\"joinchat\":\"k\",\"type\":\"1\"},"
                + "{\"id\":\"6\",\"title\":\"t\",\"description\":\"d\",\"joinchat\":\"l\",\"type\":\"1\",\"vip\":\"0\"}]");
        assertEquals(1, main.items.size());
        ItemFields row = main.items.get(0);
        assertEquals("4 t d j 2 1", row.id + " " + row.title + " " + row.description + " " + row.joinchat + " "
                + row.type + " " + row.vip);
        main.onResult("not json");
        assertEquals(1, main.items.size());
    }

    @Test
    public void onlineEstimateFollowsTheHourOrKeepsTheShownFigure() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((TextView) main.findViewById(R.id.usersonline)).setText("999");
        main.hourText = "21";
        main.minuteText = "30";
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            int figure = main.estimateOnlineUsers();
            // 190 at 21h, plus 65, plus jitter -4..8, plus 30 / 2 minutes.
            assertTrue(figure == 999 || (figure >= 266 && figure <= 278));
            seen.add(figure == 999 ? 999 : 0);
        }
        assertEquals(2, seen.size());
    }

    @Test
    public void numberRangeFilterKeepsOnlyNumbersInRange() {
        NumberRangeFilter members = new NumberRangeFilter("1", "5000");
        assertNull(members.filter("5", 0, 1, new SpannedString("1"), 1, 1));
        assertEquals("", members.filter("0", 0, 1, new SpannedString(""), 0, 0));
        assertEquals("", members.filter("1", 0, 1, new SpannedString("5000"), 4, 4));
        assertEquals("", members.filter("x", 0, 1, new SpannedString("1"), 1, 1));
        // The edit lands where it is made: 6 before 100 gives 6100, 7 over all of 4999 gives 7.
        assertEquals("", members.filter("6", 0, 1, new SpannedString("100"), 0, 0));
        assertNull(members.filter("7", 0, 1, new SpannedString("4999"), 0, 4));
        assertNull(new NumberRangeFilter("10", "1").filter("5", 0, 1, new SpannedString(""), 0, 0));
    }

    @Test
    public void bannedWordsMatchCaseSensitiveSubstrings() {
        assertTrue(AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, "best sexy pics"));
        assertTrue(AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, "grass"));
        assertFalse(AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, "SEX"));
        assertFalse(AnalyticsApplication.containsAny(new String[0], "sex"));
    }

    @Test
    public void isNumericAcceptsWhatParseDoubleAccepts() {
        assertTrue(AnalyticsApplication.isNumeric("120"));
        assertTrue(AnalyticsApplication.isNumeric("1e3"));
        assertFalse(AnalyticsApplication.isNumeric("12a"));
        assertFalse(AnalyticsApplication.isNumeric(""));
    }
}
