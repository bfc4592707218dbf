package pro.elridor.telegramestan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that grows its height to fit all of its rows.
 */

public class MyListView extends ListView {

    private int lastCount = 0;
    private ViewGroup.LayoutParams params;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resizes only when the row count changes, using the first row's height plus 1 for every row,
     * so all rows are assumed equal height; for example, 48px rows and 5 rows give 49 * 5 = 245px.
     * With no row shown there is nothing to measure, so the height stays as it is.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() != lastCount && getChildCount() > 0) {
            int height = getChildAt(0).getHeight() + 1;
            lastCount = getCount();
            params = getLayoutParams();
            params.height = height * getCount();
            setLayoutParams(params);
        }
        super.onDraw(canvas);
    }
}
