/*
 * Binds a list of strings to rows inflated from one layout and shows each string in the row's text
 * view. The click listener is read when the tap happens, so a listener set after the rows were
 * bound still takes effect. The position it receives is the row's current adapter position, not
 * the one it was bound at.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

import java.util.List;

/**
 * Rows of car type or model names; a tap reports the row's position.
 */
public class CarItemAdapter extends RecyclerView.Adapter<CarItemAdapter.ViewHolder> {
    private Context context;
    /**
     * The list is kept as passed, not copied, so the caller and the adapter share it.
     */
    private List<String> items;
    private OnItemClickListener listener;

    public CarItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's root layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_brand_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.carName.setText(items.get(position));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // getAdapterPosition gives the position at tap time, or RecyclerView.NO_POSITION
                // (-1) if the row was removed after binding; the listener gets it unchanged.
                listener.OnItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView carName;

        public ViewHolder(View itemView) {
            super(itemView);
            carName = itemView.findViewById(R.id.tv_car_brand);
        }
    }
}
