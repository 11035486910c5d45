/*
 * Shows a doctor's consultation list. When created, it titles the host's action bar. Once its view
 * exists, it wires a vertical list with dividers to a chat list adapter and fills it with seven
 * fixed patient entries. The fragment is also the adapter's click listener, so tapping an entry
 * comes back to onChatItemClick, which opens the chat screen for that patient. The layout must be
 * inflated in onCreateView before onViewCreated looks up the list inside it.
 */
package com.pellenix.app.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellenix.app.R;
import com.pellenix.app.chat.ChatActivity;
import com.pellenix.app.chat.ChatItemClickListener;
import com.pellenix.app.chat.ChatListAdapter;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.ChatItem;

import java.util.ArrayList;
import java.util.List;

public class ConsultFragment extends Fragment implements ChatItemClickListener {

    private static final String TAG = "ConsultFragment";

    private RecyclerView chatRecyclerView;

    private ChatListAdapter chatListAdapter;

    private ActionBar mActionBar;

    public static ConsultFragment newInstance() {
        return new ConsultFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to DoctorActivity, so this fragment may only be attached to that
        // activity; any other host fails here with a ClassCastException. The title is set only
        // when the host has an action bar.
        mActionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("My Consultations");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consult, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this fragment as the listener routes item taps back to onChatItemClick.
        chatListAdapter = new ChatListAdapter(getActivity(), this);
        chatRecyclerView = view.findViewById(R.id.chat_recycler);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        chatRecyclerView.setAdapter(chatListAdapter);
        // Entries are added after the adapter is attached, and a fresh adapter is built each time
        // onViewCreated runs, so every new view starts with the same seven entries.
        chatListAdapter.addChatItems(createPatientChatItems());
    }

    /**
     * Builds the same seven entries on every call, each with a display name, a last-message
     * preview and an avatar image address; nothing is loaded from elsewhere.
     */
    List<ChatItem> createPatientChatItems() {
        final List<ChatItem> chatItemList = new ArrayList<>();
        chatItemList.add(new ChatItem("Patient1", "UserPatient's last message1...", "http://hemacord.info/pub/img/pages/patient-overview.jpg"));
        chatItemList.add(new ChatItem("Patient2", "UserPatient's last message2...", "https://missingtricks.net/wp-content/uploads/2015/11/Be-Cool-Smile-whatsapp-dp-300x189.jpg"));
        chatItemList.add(new ChatItem("Patient3", "UserPatient's last message3...", "http://www.arizonahealthmatters.org/content/sites/arizona/child_docotorcheckup.jpg"));
        chatItemList.add(new ChatItem("Patient4", "UserPatient's last message4...", "http://karas4training.com/files/article/2014/01/10/karas-18383.jpg"));
        chatItemList.add(new ChatItem("Patient5", "UserPatient's last message5...", "http://www.kumc.edu/Images/integrativemed/child--iclipart.jpg"));
        chatItemList.add(new ChatItem("Patient6", "UserPatient's last message6...", "http://www.vseodetyah.com/editorfiles/bolnoi-rebenok(8).jpg"));
        chatItemList.add(new ChatItem("Patient7", "UserPatient's last message7...", "http://irishhealing.ie/healing/wp-content/uploads/2011/07/child-in-hospital.jpg"));
        return chatItemList;
    }

    @Override
    public void onChatItemClick(ChatItem chatItem) {
        // Hands the tapped entry's name and avatar image to the chat screen under the keys user
        // and user_avatar.
        Intent openChat = new Intent(getActivity(), ChatActivity.class);
        openChat.putExtra("user", chatItem.getName());
        openChat.putExtra("user_avatar", chatItem.getUserImage());
        startActivity(openChat);
    }
}
