/*
 * Shows a list of NotificationDetails in a RecyclerView, inflating activity_notification_screen as
 * each row's layout. The constructor keeps the caller's list by reference, and getItemCount and
 * onBindViewHolder index into it by position. ViewHolder looks up four text views per row, and
 * binding writes to just one of them.
 */
package com.dortavik.vaxnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavik.vaxnow.R;
import com.dortavik.vaxnow.modelclass.NotificationDetails;

import java.util.ArrayList;

public class NotificationListAdpter extends RecyclerView.Adapter<NotificationListAdpter.ViewHolder> {
    private Context context;
    ArrayList<NotificationDetails> notificationList;

    public NotificationListAdpter(ArrayList<NotificationDetails> notifyList_i, Context context_i){
        this.notificationList=notifyList_i;
        this.context=context_i;
    }


    @NonNull
    @Override
    public NotificationListAdpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each row gets its own inflated copy of the layout. Passing false leaves attaching the
        // view to RecyclerView.
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_notification_screen,viewGroup,false);
        return new NotificationListAdpter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationListAdpter.ViewHolder viewHolder, int i) {
        // Only the description is bound, into the view with id Thurrytup.
        NotificationDetails notificationDetails=notificationList.get(i);
        viewHolder.ThDescription.setText(notificationDetails.getDescription());
    }




    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Each row's four view lookups happen once, here. ThSelectDate points at the view with id
     * Thospitel_name. ThVaccinType, ThFeesType, ThAge, ThCenterId, ThBookNow and Tslot are never
     * assigned and stay null. findViewById also returns null for any id missing from the layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView ThSelectDate;
        public TextView ThAddress;
        public TextView ThDistrict;
        public TextView ThDescription;
        public TextView ThVaccinType;
        public TextView ThFeesType;
        public TextView ThAge;
        public TextView ThCenterId;
        public TextView ThBookNow;
        public TextView Tslot;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ThSelectDate=itemView.findViewById(R.id.Thospitel_name);
            ThAddress=itemView.findViewById(R.id.Thospitel_address);
            ThDistrict=itemView.findViewById(R.id.Thospitel_district);
            ThDescription=itemView.findViewById(R.id.Thurrytup);

        }
    }
}
