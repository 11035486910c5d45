/*
 * Lists the active patient's family members so that reports can be opened for any of them or for
 * the patient. onCreateView binds the views and takes the API client, active profile and context
 * from the host. onViewCreated then sets up the list and starts an async fetch, whose callback
 * fills the adapter or shows the empty text. Tapping the self entry or a member row replaces the
 * container with HealthReportsFragment for that patient id and first name, on the back stack.
 * Going back rebuilds the view, which fetches the members again.
 */
package com.pellenix.app.patient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.Member;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatientMembersFragment extends Fragment {

    private static final String TAG = "PatientMembersFragment";
    private AsClient mAsClient;
    private PatientProfile mPatientProfile;
    private Context mContext;
    /**
     * Replaced by the list from each successful reply. The adapter copies it and keeps its own
     * list.
     */
    private List<Member.Data> mMemberData = new ArrayList<>();
    private MemberAdapter mMemberAdapter;
    /**
     * Holds the view binding from onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_p_self_member)
    TextView mTvPSelfMember;
    @BindView(R.id.rv_p_members)
    RecyclerView mRvPMembers;
    @BindView(R.id.tv_p_empty_members)
    TextView mTvPEmptyMembers;
    @BindView(R.id.pb_p_members)
    ProgressBar mPbPMembers;

    /**
     * Takes no arguments; the profile to show comes from the host activity.
     */
    public static PatientMembersFragment newInstance() {
        Bundle bundle = new Bundle();
        PatientMembersFragment fragment = new PatientMembersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_members, container, false);
        unbinder = ButterKnife.bind(this, view);
        // mContext, mAsClient and mPatientProfile stay null without an attached activity;
        // getMembers and the click handlers read them later.
        if (getActivity() != null) {
            mContext = getContext();
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
            // The cast holds only if the active profile is a PatientProfile when this screen is
            // shown.
            mPatientProfile = (PatientProfile) Utils.getActiveProfile(getActivity());
            // The host must be a PatientActivity, or the cast throws.
            ActionBar activityActionBar = ((PatientActivity) getActivity()).getSupportActionBar();
            if (activityActionBar != null) {
                activityActionBar.setTitle(R.string.reports);
            }
        }
        // Both stay hidden until getMembers decides; the list keeps the visibility the layout
        // gives it.
        mPbPMembers.setVisibility(View.GONE);
        mTvPEmptyMembers.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before the fetch starts because the response callback calls
        // setData on it.
        mMemberAdapter = new MemberAdapter();
        mRvPMembers.setLayoutManager(new LinearLayoutManager(mContext));
        mRvPMembers.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRvPMembers.setAdapter(mMemberAdapter);
        getMembers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, so callbacks that arrive later must not touch them.
        unbinder.unbind();
    }

    /**
     * Shows the spinner, then asks for the members of the active user's id. Retrofit delivers the
     * callbacks on the main thread.
     */
    private void getMembers() {
        mPbPMembers.setVisibility(View.VISIBLE);
        mAsClient.getMembers(mPatientProfile.getUsersId()).enqueue(new Callback<Member>() {
            @Override
            public void onResponse(@NonNull Call<Member> call, @NonNull Response<Member> response) {
                // When the fragment is not visible, the reply is dropped and no view is touched.
                if (isVisible()) {
                    if (mPbPMembers != null) mPbPMembers.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        Member member = response.body();
                        // Only status 1 counts as success. Any other status shows the server
                        // message, and a null body shows the fallback text.
                        if (member != null && member.getStatus() == 1) {
                            mMemberData = member.getData();
                            // An empty or null list shows the empty text and hides the list. For
                            // example, data [] leaves only the empty message on screen.
                            if (mMemberData != null && !mMemberData.isEmpty()) {
                                mMemberAdapter.setData(mMemberData);
                                mTvPEmptyMembers.setVisibility(View.GONE);
                                mRvPMembers.setVisibility(View.VISIBLE);
                            } else {
                                mTvPEmptyMembers.setVisibility(View.VISIBLE);
                                mRvPMembers.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getActivity(), member != null ? member.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // HTTP errors show the code and reason, e.g. "404 Not Found".
                        Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Member> call, @NonNull Throwable throwable) {
                // Network or parse failures only hide the spinner and show the exception message.
                if (!isVisible()) return;
                mPbPMembers.setVisibility(View.GONE);
                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The self entry opens reports for the logged-in patient, using the profile's patient id and
     * first name.
     */
    @OnClick(R.id.tv_p_self_member)
    public void onViewClicked() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // The four animations are enter, exit, pop-enter and pop-exit. addToBackStack lets
            // Back return to this list.
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.nav_fragment_container, HealthReportsFragment.newInstance(
                            mPatientProfile.getPatientId(),
                            mPatientProfile.getFirstName()
                    ))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * An inner, non-static class, so it can be built only through a fragment instance.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_p_member_name)
        TextView mTvPMemberName;

        MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

        private List<Member.Data> mDataList = new ArrayList<>();

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row yet.
            View itemView = LayoutInflater.from(getActivity()).
                    inflate(R.layout.item_patient_member, parent, false);
            return new MemberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            // Final so the click listener below captures this row's entry and not the position.
            final Member.Data data = mDataList.get(position);
            // Shows the full name, e.g. first name "Ann" and last name "Lee" give "Ann Lee".
            holder.mTvPMemberName.setText(data.getFirstName().concat(" ").concat(data.getLastName()));
            // A new listener is set on each bind, so a recycled holder opens reports for the row
            // it now shows.
            holder.mTvPMemberName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        fragmentManager
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.nav_fragment_container, HealthReportsFragment.newInstance(
                                        data.getPatientId(),
                                        data.getFirstName()
                                ))
                                .addToBackStack(null)
                                .commit();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void setData(List<Member.Data> data) {
            // Clears, then copies, so the adapter never shares the caller's list.
            // notifyDataSetChanged redraws every row.
            mDataList.clear();
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

}
