/*
 * RecyclerView adapter for the horizontal row of item cards inside a category, showing each item's
 * title and an image loaded by Picasso. bind copies the item's image URL and username into the
 * holder. The click listener, set once in the holder's constructor, reads username at click time,
 * so a recycled card opens the Telegram profile of the item it currently shows.
 */
package pro.elridor.telegramestan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ItemData> items;

    public ItemCardAdapter(Context context, ArrayList<ItemData> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return (items != null ? items.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder always builds a CardViewHolder.
        bind((CardViewHolder) viewHolder, i);
    }

    public CardViewHolder createHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        CardViewHolder cvh = new CardViewHolder(v);
        return cvh;
    }

    public void bind(CardViewHolder holder, int i) {

        ItemData item = items.get(i);

        // Strips ASCII and Arabic question marks; getTitle must not return null.
        holder.titleView.setText(item.getTitle().replace("?", "").replace("؟", ""));
        holder.imageUrl = item.getImageUrl();
        holder.username = item.getUsername();

        // Picasso loads the URL asynchronously into the image view, using Main's static
        // application context.
        Picasso.with(Main.appContext)
                .load(holder.imageUrl)
                .into(holder.imageView);

    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected ImageView imageView;
        protected String imageUrl;
        protected String username;

        public CardViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
            this.titleView.setTypeface(AnalyticsApplication.persianFont);

            this.imageView = (ImageView) view.findViewById(R.id.itemImage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Opens the bound username as a Telegram resolve link from the application
                        // context, hence FLAG_ACTIVITY_NEW_TASK; any failure, such as no app for
                        // the tg scheme, shows the install-Telegram toast.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + username));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
                        AnalyticsApplication.context.startActivity(i);

                    } catch (Exception e) {
                        AnalyticsApplication.showCrossToast("لطفا ابتدا تلگرام را نصب کنید", 2000, AnalyticsApplication.currentActivity, AnalyticsApplication.currentActivity);

                    }

                }
            });

        }
    }
}
