package com.pellenix.app.doctor.model;

/**
 * One row of the consult chat list: the contact's name, last message and avatar URL.
 */
public class ChatItem {

    private String name;
    private String lastMessage;
    private String userImage;

    public ChatItem(String name, String lastMessage, String imageUrl) {
        this.name = name;
        this.lastMessage = lastMessage;
        this.userImage = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getUserImage() {
        return userImage;
    }
}
