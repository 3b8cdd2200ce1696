/*
 * Shows a list of HospitelDetails in a RecyclerView, one row per item, inflating
 * activity_hospitel_details for each row. The list given to the constructor is kept by reference,
 * and getItemCount and onBindViewHolder read it directly, so the caller must notify the adapter
 * after changing it. ViewHolder finds the row's text views once. onBindViewHolder then fills them
 * from the item at that position, adding "Available:" and "Age:" prefixes.
 */
package com.dortavik.vaxnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavik.vaxnow.R;
import com.dortavik.vaxnow.modelclass.HospitelDetails;

import java.util.ArrayList;

public class HospitelListAdapter  extends  RecyclerView.Adapter<HospitelListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<HospitelDetails> hospitelList;
    private int slotslList;

    public  HospitelListAdapter(ArrayList<HospitelDetails> hList, Context context){
        // The list is stored as given, so a null list makes getItemCount throw a
        // NullPointerException.
        this.hospitelList=hList;
        this.context=context;
    }


    @Override
    public HospitelListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row gets its layout params. Passing false leaves adding the
        // view to RecyclerView.
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_hospitel_details,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        HospitelDetails hospitelDetails=hospitelList.get(i);
        viewHolder.ThName.setText(hospitelDetails.gethName());
        viewHolder.ThAddress.setText( hospitelDetails.gethAddress());
        viewHolder.ThDistrict.setText( hospitelDetails.gethDistrict());
        // Any stock value is appended as text. For example, a stock of 25 shows "Available:  25",
        // with two spaces.
        viewHolder.ThStock.setText("Available:  "+ hospitelDetails.gethStock());
        viewHolder.ThVaccinType.setText( hospitelDetails.gethVaccineType());
        viewHolder.ThFeesType.setText( hospitelDetails.gethFeesType());
        viewHolder.ThAge.setText("Age: "+hospitelDetails.gethAgeLimit());

    }

    @Override
    public int getItemCount() {
        return hospitelList.size();
    }

    /**
     * ThCenterId, ThBookNow and Vdata are not looked up in this constructor, so they stay null
     * unless assigned elsewhere.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{

        public TextView ThName;
        public TextView ThAddress;
        public TextView ThDistrict;
        public TextView ThStock;
        public TextView ThVaccinType;
        public TextView ThFeesType;
        public TextView ThAge;
        public TextView ThCenterId;
        public TextView ThBookNow;
        public ConstraintLayout Vdata;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ThName=itemView.findViewById(R.id.Thospitel_name);
            ThAddress=itemView.findViewById(R.id.Thospitel_address);
            ThDistrict=itemView.findViewById(R.id.Thospitel_district);
            ThStock=itemView.findViewById(R.id.Thospitel_stock);
            ThVaccinType=itemView.findViewById(R.id.Tvaccine_type);
            ThFeesType=itemView.findViewById(R.id.Tfees_type);
            ThAge=itemView.findViewById(R.id.Tage_limit);
        }
    }
}
