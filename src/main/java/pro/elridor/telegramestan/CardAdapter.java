/*
 * Feeds a RecyclerView from a list of Card objects. Each row is inflated from list_single_card and
 * bound with the card's title and image, and tapping a row opens a Telegram join link built from
 * the card's invite code. onCreateViewHolder and onBindViewHolder only delegate to createHolder
 * and bindHolder. The holder keeps the bound invite code, so its click listener reads whatever the
 * latest bind stored.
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

public class CardAdapter extends RecyclerView.Adapter {

    private ArrayList<Card> items;
    private Context context;

    public CardAdapter(Context context, ArrayList<Card> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data is handed
        // to it.
        int size = 0;
        if(items != null){
            size = items.size();
        }
        return size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((CardHolder) v, i);
    }


    public void bindHolder(CardHolder holder, int position){
        Card item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // The URL and invite code are stored on the holder because holders are recycled: the click
        // listener is created once in the constructor and reads inviteLink at click time, so it
        // always follows the most recent bind.
        holder.imageUrl = item.getImageUrl();
        holder.inviteLink = item.getInviteLink();

        // Picasso loads the image asynchronously and sets it into the row's ImageView when it
        // arrives.
        Picasso.with(Main.appContext).load(holder.imageUrl).into(holder.imageView);
    }


    public CardHolder createHolder(ViewGroup parent, int position){
        // Inflating with a null parent means layout params declared on the XML root are not
        // applied to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        CardHolder cardHolder = new CardHolder(view);
        return cardHolder;
    }

    public class CardHolder extends RecyclerView.ViewHolder{

        protected String imageUrl;
        protected String inviteLink;
        protected TextView titleView;
        protected ImageView imageView;

        public CardHolder(View itemView) {

            super(itemView);

            titleView = (TextView)itemView.findViewById(R.id.tvTitle);
            titleView.setTypeface(AnalyticsApplication.persianFont);
            imageView = (ImageView)itemView.findViewById(R.id.itemImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://join?invite=" + inviteLink));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AnalyticsApplication.context.startActivity(i);
                    }catch (Exception e)
                    {
                        AnalyticsApplication.showCrossToast("لطفا ابتدا تلگرام را نصب کنید", 2000, AnalyticsApplication.currentActivity, AnalyticsApplication.currentActivity);
                    }
                }
            });

        }
    }
}
