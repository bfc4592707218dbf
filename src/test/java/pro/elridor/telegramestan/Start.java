package pro.elridor.telegramestan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (README), not a test: opens the app against the back-end stand-in as a user does,
 * prints what the home screen shows and saves it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Start extends AppCase {

    @Test
    public void start() throws Exception {
        Main main = startMain();
        View screen = main.getWindow().getDecorView();
        waitFor(() -> !((TextView) screen.findViewById(R.id.usersonline)).getText().toString().equals("0"));
        System.out.println("Latest entries:");
        for (int i = 0; i < main.items.size(); i++) {
            View row = main.listAdapter.getView(i, null, main.listView);
            System.out.println("  " + text(row, R.id.item_name) + " | " + text(row, R.id.item_desc) + " [" + text(row, R.id.btn_join) + "]");
        }
        for (int id : new int[]{R.id.my_recycler_view, R.id.my_recycler_view2}) {
            View section = ((RecyclerView) main.findViewById(id)).getChildAt(0);
            RecyclerView cards = section.findViewById(R.id.recycler_view_list);
            System.out.println(text(section, R.id.itemTitle) + ":");
            for (int i = 0; i < cards.getChildCount(); i++) {
                System.out.println("  " + text(cards.getChildAt(i), R.id.tvTitle));
            }
        }
        ViewPagerEx pager = main.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        SliderAdapter slides = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        System.out.println("Slides:");
        for (int i = 0; i < slides.getCount(); i++) {
            System.out.println("  " + slides.getSliderView(i).getDescription());
        }
        System.out.println("Clock " + text(screen, R.id.txttimer) + ", online " + text(screen, R.id.usersonline));

        ((SliderLayout) main.findViewById(R.id.slider)).stopAutoCycle();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 2; pass++) {
            // The first pass lets MyListView grow to all its rows and starts the images' fade-in,
            // which the second, a second later, draws done.
            screen.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
