package pro.elridor.telegramestan;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The channel form: new_bot's form and flow, sent to Insert as type 2.
 */
public class new_chan extends new_bot {

    public new_chan() {
        type = 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtTitle)).setText("ثبت کانال");
    }
}
