package com.pellenix.app.chat;

import com.pellenix.app.doctor.model.ChatItem;

/**
 * Receives the chat a row of ChatListAdapter stands for.
 */
public interface ChatItemClickListener {
    void onChatItemClick(ChatItem chatItem);
}
