/*
 * Shows patients as either list rows or grid cells and narrows them with a text search.
 * setPatientData copies the incoming list into patients, the full set, and into mFilteredList, the
 * list that every position, count and click reads. The Filter from getFilter builds a matching
 * subset from patients off the UI thread and swaps it into mFilteredList in publishResults.
 * enableListView switches the layout for all rows at once and rebinds them. Clicks go to
 * IPatientClickListener with the patient at the row's current position.
 */
package com.pellenix.app.doctor.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.doctor.model.MyPatients;
import com.pellenix.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final String TAG = "PatientListAdapter";

    /**
     * getItemViewType returns one of these two values for every row, chosen only by isList.
     */
    private static final int TYPE_LIST = 1;
    private static final int TYPE_GRID = 2;

    private final Context context;
    /**
     * True gives the list layout and false the grid layout, applied to all rows together rather
     * than per item.
     */
    private boolean isList;

    private final IPatientClickListener listener;
    /**
     * patients is the full source for filtering, and mFilteredList is what is displayed; after
     * setPatientData or an empty query both fields refer to the same list object.
     */
    private List<MyPatients.PatientData> patients = new ArrayList<>();
    private List<MyPatients.PatientData> mFilteredList = new ArrayList<>();

    public PatientListAdapter(Context context, boolean isList, IPatientClickListener listener) {
        this.context=context;
        this.isList = isList;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The view type from getItemViewType picks which row layout is inflated and which holder
        // wraps it.
        if (viewType == TYPE_LIST) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_patient, viewGroup, false);
            return new ListViewHolder(view);

        } else if (viewType == TYPE_GRID) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grid_patient, viewGroup, false);
            return new GridViewHolder(view);
        } else {
            Log.e(TAG, "Unable to find viewType!!!");
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The position indexes the filtered list, not patients, so after a search position 0 is
        // the first match.
        MyPatients.PatientData info = mFilteredList.get(position);
        int viewType = viewHolder.getItemViewType();

        // Any type other than TYPE_LIST is cast to GridViewHolder, which matches the only two
        // values getItemViewType returns.
        if (viewType == TYPE_LIST) {
            ((ListViewHolder) viewHolder).bind(info);

        } else {
            ((GridViewHolder) viewHolder).bind(info);
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (isList) {
            return TYPE_LIST;
        } else {
            return TYPE_GRID;
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * Setting the flag alone would leave existing holders in place; notifyDataSetChanged makes the
     * RecyclerView ask for view types again and rebind every row.
     */
    public void enableListView(boolean isList) {
        this.isList = isList;
        notifyDataSetChanged();
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView nameView;
        TextView phoneView;
        MyPatients.PatientData patient;

        ListViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_item_list);
            nameView = itemView.findViewById(R.id.tv_item_list_name);
            phoneView = itemView.findViewById(R.id.tv_item_list_phone);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is NO_POSITION while the row is being removed or relaid out
                    // after a data change; returning avoids calling get with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The patient is looked up at click time from mFilteredList, so the listener
                    // gets the item now at this position, not necessarily the one last bound.
                    listener.onItemClick(mFilteredList.get(getAdapterPosition()));
                }
            });
        }

        void bind(MyPatients.PatientData patient) {
            this.patient = patient;
            Utils.loadCropCircularImage(context,patient.getProfilePic(),avatarImage);
            nameView.setText(patient.getName());
            phoneView.setText(patient.getMobileNumber());
        }
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        AutofitTextView nameView;
        AutofitTextView subTextView;
        MyPatients.PatientData patient;

        GridViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_item_grid);
            nameView = itemView.findViewById(R.id.tv_item_grid_name);
            subTextView = itemView.findViewById(R.id.tv_item_grid_sub_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(mFilteredList.get(getAdapterPosition()));
                }
            });
        }

        void bind(MyPatients.PatientData patient) {
            this.patient = patient;
            Utils.loadCropCircularImage(context,patient.getProfilePic(),avatarImage);
            // Grid cells show first and last name in two auto-sizing views, while list rows show
            // the full name and the phone number.
            nameView.setText(patient.getFirstName());
            subTextView.setText(patient.getLastName());
        }
    }

    public void setPatientData(List<MyPatients.PatientData> list) {
        // A new list, so a filter still reading the old one on its worker thread is not disturbed.
        patients = new ArrayList<>(list);
        // Both fields share the one copy until a non-empty query publishes a separate subset.
        mFilteredList = patients;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on the filter's worker thread, so the displayed list is only replaced in
                // publishResults.
                List<MyPatients.PatientData> result;

                // An empty query returns the full list itself, so clearing the search shows every
                // patient again.
                if (charString.isEmpty()) {
                    result = patients;
                } else {

                    ArrayList<MyPatients.PatientData> filteredList = new ArrayList<>();

                    // The original order is kept; for example, the query "ann" matches the name
                    // "Joanna" because both sides are lowercased, while a patient whose name is
                    // null can still match by phone number.
                    for (MyPatients.PatientData patient : patients) {
                        // Name (case-insensitive) or phone number contains the query
                        if ((null != patient.getName()
                                && patient.getName()
                                .toLowerCase()
                                .contains(charString.toLowerCase()))
                                || patient.getMobileNumber().contains(charString)) {
                            filteredList.add(patient);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, so replacing the displayed list and notifying here keeps
                // it in step with getItemCount.
                mFilteredList = (List<MyPatients.PatientData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the tapped patient from either kind of row.
     */
    public interface IPatientClickListener {
        void onItemClick(MyPatients.PatientData info);
    }
}
