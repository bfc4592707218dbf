/*
 * List adapter that draws one row per entry of the Main activity's items list, showing the entry's
 * name and description with join, report and info buttons. getView reuses a row's ViewHolder
 * through the view tag, then on every call rewrites the texts and replaces all three click
 * listeners so they capture the current position's type, link and id. The join button opens a
 * Telegram link chosen by type, the report button shows two toasts, and the info button opens
 * item_info with the type and id. The row count is read live from Main.items.
 */
package pro.elridor.telegramestan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

public class ItemAdapter extends BaseAdapter {

    /**
     * Supplies both the rows, through its items list, and the system service used to inflate them.
     */
    Main activity;
    /**
     * Not set by the constructor; each report or info click stores currentActivity here before
     * using it.
     */
    private Context context;

    ItemAdapter(Main mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This new holder is kept only when a row is inflated; a reused row swaps it for the one
        // in its tag.
        ViewHolder holder = new ViewHolder();


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell, null);

            holder.code = (TextView) convertView.findViewById(R.id.code);
            holder.link = (TextView) convertView.findViewById(R.id.link);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.description = (TextView) convertView.findViewById(R.id.item_desc);
            holder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
            holder.infoButton = (Button) convertView.findViewById(R.id.btn_info);
            holder.banButton = (Button) convertView.findViewById(R.id.btn_ban);
            holder.type = (TextView) convertView.findViewById(R.id.type);


            holder.joinButton.setTypeface(AnalyticsApplication.persianFont);
            holder.banButton.setTypeface(AnalyticsApplication.iconFont);
            holder.infoButton.setTypeface(AnalyticsApplication.iconFont);
            holder.name.setTypeface(AnalyticsApplication.persianFont);
            holder.description.setTypeface(AnalyticsApplication.persianFont);
            // Replaced below on every getView call, together with the join listener.
            holder.banButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // gets type of item

        holder.type.setText(activity.items.get(position).type);
        Log.i("vazi",holder.type.getText().toString());

        // type must be an integer string, or parseInt throws while the row is being drawn.
        final Integer typeId = Integer.parseInt(holder.type.getText().toString());

        // vip is compared with equals, so it must not be null; only the value "1" selects the
        // special label.
        holder.vip = activity.items.get(position).vip;

        // special items get their own join button title
        if (holder.vip.equals("1")) {
            // All three types get the same special label, and for vip "1" with a type outside 1 to
            // 3 the button text is left unchanged.
            if (typeId == 1) {
                holder.joinButton.setText("عضویت ویژه");
            } else if (typeId == 2) {
                holder.joinButton.setText("عضویت ویژه");

            } else if (typeId == 3) {
                holder.joinButton.setText("عضویت ویژه");

            }

        } else {
            holder.joinButton.setText("عضویت");
        }


        // populate fields of item row

        final String link;
        final String code;

        holder.link.setText(activity.items.get(position).joinchat);
        holder.name.setText(activity.items.get(position).title);
        // Both ASCII and Arabic question marks are stripped, so a title "Hi?؟" shows as "Hi".
        holder.name.setText(holder.name.getText().toString().replace("?", ""));
        holder.name.setText(holder.name.getText().toString().replace("؟", ""));
        holder.description.setText(activity.items.get(position).description);
        holder.description.setText(holder.description.getText().toString().replace("?", ""));
        holder.description.setText(holder.description.getText().toString().replace("؟", ""));

        holder.code.setText(activity.items.get(position).id);

        // Copied into final locals so the click listeners below keep this row's values, not
        // whatever the reused views show later.
        link = holder.link.getText().toString();
        code = holder.code.getText().toString();


        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Here we launch the telegram app if installed else we
                *  show a toast to notify user to install app */

                if (typeId == 1) {
                    // Type 1 treats link as an invite hash, while types 2 and 3 treat it as a
                    // public username to resolve.
                    AnalyticsApplication.openTelegramLink("tg://join?invite=" + link);

                } else if (typeId == 2) {
                    AnalyticsApplication.openTelegramLink("tg://resolve?domain=" + link);

                } else if (typeId == 3) {
                    AnalyticsApplication.openTelegramLink("tg://resolve?domain=" + link);

                }
            }
        });

        holder.banButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context = AnalyticsApplication.currentActivity;

                // Both toasts are queued by the same click: the wait toast with a duration from
                // 1200 to 5500 (700 + 0..4300 + 500), then the confirmation toast with 1500.
                Activity inflator = (Activity) context;
                // Show and hide pending ban message
                AnalyticsApplication.showCrossToast("کمی صبر کنید...", 700 + new Random().nextInt(4301) + 500, context, inflator);
                AnalyticsApplication.showTickToast("گزارش با موفقیت ثبت و بررسی خواهد شد", 1500, context, inflator);

            }
        });

        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built on the application context, hence FLAG_ACTIVITY_NEW_TASK
                // below; item_info receives type as an Integer extra and id as a String.
                Intent i = new Intent(AnalyticsApplication.context, item_info.class);
                // Bundle up and pass on attributes to the item_info activity



                i.putExtra("type", typeId);
                i.putExtra("id", code);


                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context = AnalyticsApplication.currentActivity;
                context.startActivity(i);


                Activity inflator = (Activity) context;

                // Applies the slide animations to the activity that started item_info; this cast,
                // like the toast calls, needs currentActivity to be an Activity.
                inflator.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's views and its vip flag and is stored in the row's tag, so a reused row skips
     * findViewById.
     */
    static class ViewHolder {
        TextView description;
        TextView name;
        TextView type;
        TextView code;
        TextView link;
        Button banButton;
        Button joinButton;
        Button infoButton;
        String vip;

    }

}
