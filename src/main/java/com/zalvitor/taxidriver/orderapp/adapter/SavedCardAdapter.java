/*
 * Lists saved payment cards by their masked number, with a delete button on each row. Tapping a
 * row reports that card's id to the listener; tapping delete asks for confirmation, then removes
 * the card from the database and from the list and animates the removal. The card list starts
 * null, so no rows appear until setCards is called.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment.OrderStatusListener;

import java.util.ArrayList;
import java.util.List;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.CardViewHolder> {
    private final ActivityMain activity;
    /**
     * Layout resource for each row, supplied by the caller; it must contain the tvCardNumber and
     * ivDelete views that the holder looks up.
     */
    private final int itemLayout;
    private OrderStatusListener listener;
    private ArrayList<CardModel> cards;

    public SavedCardAdapter(ActivityMain main, int itemLayout, OrderStatusListener listener) {
        this.activity = main;
        this.itemLayout = itemLayout;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        holder.numberView.setText(cards.get(position).getMask());
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new CardViewHolder(v);
    }

    public void setCards(List<CardModel> cards) {
        // The incoming list is copied, so removals made here do not change the caller's list.
        this.cards = new ArrayList<>(cards);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView numberView;
        private View deleteButton;

        private CardViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvCardNumber);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            // The holder handles both the delete button and the row click, telling them apart by
            // view id in onClick.
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        private void removeCardAt(int position) {
            // The card id is read from the list before its entry is removed, so the database
            // delete targets the right card.
            AppDatabase.getInstance(activity).cardDao().deleteById(cards.get(position).getCardId());
            cards.remove(position);
            SavedCardAdapter.this.notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward, which moved up by one.
            SavedCardAdapter.this.notifyItemRangeChanged(position, cards.size());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivDelete) {
                activity.showDialogWithResIds(0, R.string.message_delete_card,
                        R.string.label_no_leave_it, null, R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is read when the user confirms, so it reflects the
                                // row's current place at that moment.
                                removeCardAt(getAdapterPosition());
                            }
                        });
            } else {
                listener.onCardChosen(cards.get(getAdapterPosition()).getCardId());
            }
        }
    }
}
