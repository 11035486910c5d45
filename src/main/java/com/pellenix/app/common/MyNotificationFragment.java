/*
 * Loads one user's notifications from the server and lists them with a title, message and relative
 * time. newInstance stores the user id in the arguments, onCreateView builds the list and progress
 * views, and onViewCreated starts the request, so the views exist before the callback touches
 * them. The callback fills the nested adapter on status 1, shows an empty label when the list is
 * empty, and otherwise reports the server message or HTTP code in a toast.
 */
package com.pellenix.app.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.model.MyNotification;
import com.pellenix.app.utility.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the notifications the server keeps for one user, newest as the server orders them.
 */
public class MyNotificationFragment extends Fragment {

    private static final String TAG = "MyNotificationFragment";
    private static final String ARG_USERS_ID = "users_id";

    private ProgressBar mPbNotification;
    private TextView mTvEmptyNotification;
    private NotificationAdapter mAdapter;

    /**
     * The id goes into the arguments rather than a field, so it is still there when the system
     * recreates the fragment through its no-argument constructor.
     */
    public static MyNotificationFragment newInstance(int usersId) {
        Bundle args = new Bundle();
        args.putInt(ARG_USERS_ID, usersId);
        MyNotificationFragment fragment = new MyNotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_notification, container, false);
        mPbNotification = view.findViewById(R.id.pb_notification);
        mTvEmptyNotification = view.findViewById(R.id.tv_empty_notification);
        RecyclerView recyclerView = view.findViewById(R.id.rv_notification);
        mAdapter = new NotificationAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // The cast requires the host to be an AppCompatActivity; the title is set only when that
        // activity has an action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(R.string.notifications);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNotifications(getArguments().getInt(ARG_USERS_ID));
    }

    private void getNotifications(int usersId) {
        // The spinner stays up until a reply or failure arrives while the fragment is visible.
        mPbNotification.setVisibility(View.VISIBLE);
        ((JSHApplication) getActivity().getApplication()).getClient().getNotifications(usersId)
                .enqueue(new Callback<MyNotification>() {
                    @Override
                    public void onResponse(@NonNull Call<MyNotification> call, @NonNull Response<MyNotification> response) {
                        // A reply after the view is gone is dropped.
                        if (!isVisible()) {
                            return;
                        }
                        mPbNotification.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            MyNotification notification = response.body();
                            // Status 1 is the server's success flag; an HTTP 200 with any other
                            // status still counts as an error and shows the server's message.
                            if (notification != null && notification.getStatus() == 1) {
                                mAdapter.setData(notification.getData());
                                // An empty list makes the empty label visible; any rows hide it.
                                mTvEmptyNotification.setVisibility(notification.getData().isEmpty() ? View.VISIBLE : View.GONE);
                            } else {
                                Toast.makeText(getActivity(), notification != null ? notification.getMessage()
                                        : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-2xx reply shows the code and reason, for example "500 Internal
                            // Server Error".
                            Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<MyNotification> call, @NonNull Throwable t) {
                        if (!isVisible()) {
                            return;
                        }
                        mPbNotification.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Static, so it holds no reference to the fragment; it shows nothing until setData is called.
     */
    static class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

        private List<MyNotification.Data> mNotifications = new ArrayList<>();

        /**
         * Replaces all rows with the given elements in the adapter's own list, so later changes to
         * the caller's list object do not reach it; notifyDataSetChanged redraws everything
         * because rows may differ at any position.
         */
        void setData(List<MyNotification.Data> list) {
            mNotifications.clear();
            mNotifications.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
            MyNotification.Data data = mNotifications.get(position);
            holder.mTvTitle.setText(data.getTitle());
            holder.mTvMessage.setText(data.getMessage());
            try {
                // Parses the creation text with Constants.FULL_DATE_FORMAT and lets PrettyTime
                // turn it into a phrase relative to now, such as "3 hours ago"; a new PrettyTime
                // per bind measures each row from the moment it is bound.
                holder.mTvDate.setText(new PrettyTime().format(Constants.FULL_DATE_FORMAT.parse(data.getCreatedAt())));
            } catch (ParseException e) {
                // The raw server text is shown when it does not parse.
                holder.mTvDate.setText(data.getCreatedAt());
                Log.e(TAG, "onBindViewHolder: ", e);
            }
        }

        @Override
        public int getItemCount() {
            return mNotifications.size();
        }

        static class NotificationViewHolder extends RecyclerView.ViewHolder {
            TextView mTvTitle;
            TextView mTvMessage;
            TextView mTvDate;

            NotificationViewHolder(View itemView) {
                super(itemView);
                mTvTitle = itemView.findViewById(R.id.tv_notification_title);
                mTvMessage = itemView.findViewById(R.id.tv_notification_message);
                mTvDate = itemView.findViewById(R.id.tv_notification_date);
            }
        }
    }
}
