/*
 * RecyclerView adapter for a vertical list of sections, each row showing the section name and a
 * horizontal RecyclerView of that section's cards through CardAdapter. It uses the same list_item
 * row layout as CategoryAdapter and the same flow, with onCreateViewHolder and onBindViewHolder
 * forwarding to createHolder and bind. Titles and buttons use typefaces from AnalyticsApplication
 * and Main, which must be loaded before binding.
 */
package pro.elridor.telegramestan;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Section> sections;

    public SectionAdapter(Context context, ArrayList<Section> sections) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null section list counts as empty.
        return (sections != null ? sections.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder always returns a SectionViewHolder.
        bind((SectionViewHolder) viewHolder, i);
    }

    public SectionViewHolder createHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, null);
        SectionViewHolder svh = new SectionViewHolder(v);
        return svh;
    }

    public void bind(SectionViewHolder holder, int i) {

        String title = sections.get(i).getName();
        ArrayList<Card> cards = sections.get(i).getItems();

        holder.title.setText(title);

        // Created anew on each bind, so a recycled row always shows the cards of the section now
        // at position i.
        final CardAdapter cardAdapter = new CardAdapter(context, cards);

        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setAdapter(cardAdapter);
        // Nested scrolling is off so the horizontal list does not pass scroll events up to the
        // vertical list.
        holder.recyclerView.setNestedScrollingEnabled(false);


        holder.moreButton.setTypeface(AnalyticsApplication.persianFont);

        holder.angle.setTypeface(Main.iconTypeface);


        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }


    public class SectionViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected RecyclerView recyclerView;
        protected Button moreButton;
        protected TextView angle;

        /**
         * Looks up the row's views once per inflated row and sets the bold title font, so bind
         * only changes content.
         */
        public SectionViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.itemTitle);
            this.title.setTypeface(AnalyticsApplication.persianFont, Typeface.BOLD);
            this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            this.moreButton = (Button) view.findViewById(R.id.btnMore);
            this.angle = (TextView) view.findViewById(R.id.txt_angle);

        }
    }
}
