/*
 * RecyclerView adapter for the chat list. Rows come only through addChatItems, which appends and
 * announces just the inserted range, and each row binds name, last message and a circular avatar.
 * The holder registers itself as the click listener for the whole row and looks up the tapped
 * ChatItem by its current adapter position.
 */
package com.pellenix.app.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.doctor.model.ChatItem;
import com.pellenix.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list rows: avatar, name and last message. A tap hands the row's ChatItem to the listener.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {

    private Context mContext;
    private ChatItemClickListener mListener;
    /**
     * Owned by the adapter and only ever grown; nothing here removes or replaces rows.
     */
    private List<ChatItem> mChatItems = new ArrayList<>();

    public ChatListAdapter(Context context, ChatItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Appends to the rows already shown.
     */
    public void addChatItems(List<ChatItem> chatItems) {
        // The old size is the first new index: with 3 rows shown and 2 added, positions 3 and 4
        // are announced as inserted, so the existing rows are not rebound.
        int start = mChatItems.size();
        mChatItems.addAll(chatItems);
        notifyItemRangeInserted(start, chatItems.size());
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ChatItem chatItem = mChatItems.get(position);
        holder.mTvName.setText(chatItem.getName());
        holder.mTvLastMessage.setText(chatItem.getLastMessage());
        Utils.loadCropCircularImage(mContext, chatItem.getUserImage(), holder.mIvUser);
    }

    @Override
    public int getItemCount() {
        return mChatItems.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mIvUser;
        TextView mTvName;
        TextView mTvLastMessage;

        ChatViewHolder(View itemView) {
            super(itemView);
            mIvUser = itemView.findViewById(R.id.iv_chat_user);
            mTvName = itemView.findViewById(R.id.tv_chat_name);
            mTvLastMessage = itemView.findViewById(R.id.tv_chat_last_message);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not at bind time, so it follows rows that moved
            // after they were bound.
            mListener.onChatItemClick(mChatItems.get(getAdapterPosition()));
        }
    }
}
