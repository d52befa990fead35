/*
 * Binds a list of ServiceListItem objects to card rows showing each request's title and status,
 * and opens ServiceRequestActivity in edit mode when a card is tapped. The list is held by
 * reference, so a caller that changes its contents calls notifyServiceListChanged to redraw all
 * rows.
 */
package com.renrorio.www.zwtappnew.common.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.ServiceListActivity;
import com.renrorio.www.zwtappnew.common.activities.ServiceRequestActivity;
import com.renrorio.www.zwtappnew.common.models.ServiceListItem;

import java.util.List;

public class ServiceRecyclerAdapter extends RecyclerView.Adapter<ServiceRecyclerAdapter.MyViewHolder> {
    /**
     * Public and held by reference; binding and click handling both index into it, so its size has
     * to match what the RecyclerView was last told.
     */
    public List<ServiceListItem> serviceRequestList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout rl_card;
        public CardView cardView;
        public TextView tvServiceRequestTitle, tvStatus;

        public MyViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
            tvServiceRequestTitle = (TextView) view.findViewById(R.id.tvServiceRequestTitle);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            rl_card.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter, which selects
            // the item whose ids are passed on.
            ServiceListItem serviceListItem = serviceRequestList.get(getAdapterPosition());

            // The opened activity receives the item's id, pid and user_id, plus an EditMode flag
            // set to true.
            Intent intent = new Intent(context, ServiceRequestActivity.class);
            intent.putExtra("id", serviceListItem.getId());
            intent.putExtra("pid", serviceListItem.getpId());
            intent.putExtra("user_id", serviceListItem.getUser_id());
            intent.putExtra("EditMode", true);

            context.startActivity(intent);
        }
    }

    /**
     * Takes a ServiceListActivity specifically; it serves as the Context that starts the detail
     * activity.
     */
    public ServiceRecyclerAdapter(ServiceListActivity context, List<ServiceListItem> serviceRequestList) {
        this.serviceRequestList = serviceRequestList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_request_row_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ServiceListItem serviceListItem = serviceRequestList.get(position);
        holder.tvServiceRequestTitle.setText(serviceListItem.getTitle());
        holder.tvStatus.setText(serviceListItem.getStatus());
    }

    @Override
    public int getItemCount() {
        return serviceRequestList.size();
    }

    /**
     * Redraws every row by delegating to notifyDataSetChanged, with no per-item change
     * information.
     */
    public void notifyServiceListChanged() {
        notifyDataSetChanged();
    }

}
