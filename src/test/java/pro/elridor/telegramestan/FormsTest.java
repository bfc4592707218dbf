/*
 * Drives the group, channel and bot forms as a user does. Each test opens a form from the home
 * menu, fills its fields, taps submit and reads the toast that answers. On success it also looks
 * the entry up in the server's Last list. The group tests cover the invite-link rules and
 * duplicates, and the bot tests cover the id rules and how typing an id clears the other fields.
 * Each validation test ends with the in-flight flag and then a lost network, which stays lost for
 * the rest of that test.
 */
package pro.elridor.telegramestan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends AppCase {

    /** Opens a form through the home screen's menu entry, as a user does. */
    private <T extends Activity> T open(Class<T> form, int menu) {
        // Each call starts a fresh Main, so a second form in one test also waits for the home
        // screen to load.
        Main main = startMain();
        main.findViewById(menu).performClick();
        // getNextStartedActivity pops the intent, so the form is built from exactly what the menu
        // entry sent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(form.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    private static void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps submit and waits for the reply's toast. */
    private static String submit(Activity form) {
        // Old toasts are cleared first so the wait below stops on this submit's reply and not on
        // an earlier toast.
        ShadowToast.reset();
        form.findViewById(R.id.button_sabt).performClick();
        // The reply arrives after a background request, so the toast is awaited while the main
        // looper runs.
        waitFor(() -> toast() != null);
        return toast();
    }

    /** The entry that Last lists under this joinchat, or null. */
    private static JSONObject listed(String joinchat) throws Exception {
        // Reads Last straight from the server, not through the app, to see what was actually
        // stored.
        JSONArray last = new JSONArray(HttpFetcher.download(AnalyticsApplication.baseUrl + "Last"));
        for (int i = 0; i < last.length(); i++) {
            if (last.getJSONObject(i).getString("joinchat").equals(joinchat)) {
                return last.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void newGroupIsStoredOnceAsType1() throws Exception {
        new_group form = open(new_group.class, R.id.menu1);
        // The code after joinchat/ is what gets matched, so the second submit below, with a
        // telegram.me prefix and no scheme, is still refused as already stored.
        fill(form, R.id.chid, "https://t.me/joinchat/AbCdEfGhIjKlMnOpQrStUv");
        fill(form, R.id.edit_title, "گروه عکاسی");
        fill(form, R.id.edit_member, "120");
        fill(form, R.id.edit_desc, "عکس های روزانه");
        assertEquals("tick: با موفقیت ثبت شد.", submit(form));
        assertTrue(form.isFinishing());
        JSONObject group = listed("AbCdEfGhIjKlMnOpQrStUv");
        // Type 1 marks a group, and vip stays 0 for an entry sent through the form.
        assertEquals("1 گروه عکاسی 0", group.getString("type") + " " + group.getString("title") + " " + group.getString("vip"));

        form = open(new_group.class, R.id.menu1);
        fill(form, R.id.chid, "telegram.me/joinchat/AbCdEfGhIjKlMnOpQrStUv");
        fill(form, R.id.edit_title, "گروه دیگر");
        fill(form, R.id.edit_member, "5");
        assertEquals("cross: این مورد قبلا ثبت شده است", submit(form));
        // On a refusal the form stays open so the user can correct it.
        assertFalse(form.isFinishing());
    }

    @Test
    public void newGroupValidation() {
        new_group form = open(new_group.class, R.id.menu1);
        // An empty form fails the completeness check before any link check runs.
        assertEquals("cross: لطفا کلیه موارد را تکمیل کنید", submit(form));
        fill(form, R.id.edit_member, "6000");
        // A member count over the limit is cleared as it is typed: 6000 is wiped, while the 5000
        // below passes, since later submits get past completeness.
        assertEquals("", ((EditText) form.findViewById(R.id.edit_member)).getText().toString());
        fill(form, R.id.edit_member, "5000");
        fill(form, R.id.edit_title, "group title");
        // A t.me link without joinchat/ fails the link check.
        fill(form, R.id.chid, "https://t.me/AbCdEfGhIjKlMnOpQrStUv");
        assertEquals("cross: لینک گروه وارد شده صحیح نیست", submit(form));
        // A joinchat code of 20 characters, two short of the 22 above, also fails the link check.
        fill(form, R.id.chid, "t.me/joinchat/AbCdEfGhIjKlMnOpQrSt");
        assertEquals("cross: لینک گروه وارد شده صحیح نیست", submit(form));
        fill(form, R.id.chid, "t.me/joinchat/sexdEfGhIjKlMnOpQrStUv");
        // Refusals are numbered by field: #102 for the link, #101 for the title and #103 for the
        // description.
        assertEquals("cross: امکان ثبت این مورد وجود ندارد #102", submit(form));
        fill(form, R.id.chid, "t.me/joinchat/AbCdEfGhIjKlMnOpQrStUv");
        fill(form, R.id.edit_title, "XXX group");
        assertEquals("cross: امکان ثبت این مورد وجود ندارد #101", submit(form));
        fill(form, R.id.edit_title, "group title");
        fill(form, R.id.edit_desc, "no porn");
        assertEquals("cross: امکان ثبت این مورد وجود ندارد #103", submit(form));
        fill(form, R.id.edit_desc, "");
        // Setting busy by hand acts like a submit already in flight, and the form answers with the
        // wait message.
        form.busy = true;
        assertEquals("cross: منتظر باشید!", submit(form));
        form.busy = false;
        // With no active network the form shows the offline message.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("cross: اینترنت تان را روشن کنید", submit(form));
    }

    @Test
    public void newChannelIsStoredAsType2() throws Exception {
        new_chan form = open(new_chan.class, R.id.menu2);
        // Channel usernames and titles are lowercased when stored: NewsOfTheDay is listed as
        // newsoftheday, titled news of the day.
        fill(form, R.id.chid, "NewsOfTheDay");
        fill(form, R.id.edit_title, "News of the day");
        assertEquals("tick: با موفقیت ثبت شد.", submit(form));
        assertTrue(form.isFinishing());
        assertEquals("2 news of the day", listed("newsoftheday").getString("type") + " " + listed("newsoftheday").getString("title"));
    }

    @Test
    public void newBotIsStoredAsType3AndItsIdClearsTheRest() throws Exception {
        new_bot form = open(new_bot.class, R.id.menu3);
        fill(form, R.id.edit_title, "old title");
        fill(form, R.id.edit_desc, "old text");
        // Typing the bot id wipes the title and description typed before it, so both are filled
        // again afterwards.
        fill(form, R.id.chid, "quiz_bot");
        assertEquals("", ((EditText) form.findViewById(R.id.edit_title)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.edit_desc)).getText().toString());
        fill(form, R.id.edit_title, "Quiz Bot");
        fill(form, R.id.edit_desc, "سوال و جواب");
        assertEquals("tick: با موفقیت ثبت شد.", submit(form));
        assertTrue(form.isFinishing());
        assertEquals("3 سوال و جواب", listed("quiz_bot").getString("type") + " " + listed("quiz_bot").getString("description"));
    }

    @Test
    public void botAndChannelFormValidation() {
        new_bot form = open(new_bot.class, R.id.menu3);
        // A three-letter id is treated as incomplete even with a valid title.
        fill(form, R.id.chid, "abc");
        fill(form, R.id.edit_title, "long enough");
        assertEquals("cross: لطفا کلیه موارد را تکمیل کنید", submit(form));
        fill(form, R.id.chid, "dickbot");
        fill(form, R.id.edit_title, "long enough");
        assertEquals("cross: امکان ثبت این مورد وجود ندارد #102", submit(form));
        fill(form, R.id.chid, "goodbot");
        fill(form, R.id.edit_title, "nude pics");
        assertEquals("cross: امکان ثبت این مورد وجود ندارد #101", submit(form));
        fill(form, R.id.edit_title, "long enough");
        fill(form, R.id.edit_desc, "FUCK");
        assertEquals("cross: امکان ثبت این مورد وجود ندارد #103", submit(form));
        fill(form, R.id.edit_desc, "");
        // new_bot's in-flight flag is submitting, where new_group uses busy; new_chan inherits
        // submitting.
        form.submitting = true;
        assertEquals("cross: منتظر باشید!", submit(form));
        form.submitting = false;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("cross: اینترنت تان را روشن کنید", submit(form));
    }
}
