package com.pellenix.app.pubnub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * POJO class for re-usable Pubnub chat payload {@link #typeOfMessage}
 * Parcelable
 */
public class PubNubMessage implements Parcelable {

    /**
     * Parcelable needs this static field named CREATOR; the platform uses it to rebuild instances
     * from a Parcel.
     */
    public static final Creator<PubNubMessage> CREATOR = new Creator<PubNubMessage>() {
        @Override
        public PubNubMessage createFromParcel(Parcel in) {
            return new PubNubMessage(in);
        }

        @Override
        public PubNubMessage[] newArray(int size) {
            return new PubNubMessage[size];
        }
    };
    /**
     * Type of message
     */
    @SerializedName("type")
    private String typeOfMessage;
    /**
     * initiator flag
     */
    @SerializedName("is_initiator")
    private int isInitiator;

    /**
     * There is no no-arg constructor, so Gson builds instances without running one. Keys absent
     * from the JSON leave ints at 0 and strings null.
     */
    @SerializedName("sender_id")
    private int senderId;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("description")
    private String description;

    @SerializedName("channel")
    private String channel;

    /**
     * Instantiates a new PubNub message object
     *
     * @param typeOfMessage Type of message
     * @param isInitiator   initiator flag
     * @param senderId      unique user id
     * @param roomId        channel room Id
     * @param description   Message description
     * @param channel       channel name
     */
    public PubNubMessage(String typeOfMessage, int isInitiator, int senderId, String roomId, String description, String channel) {
        this.typeOfMessage = typeOfMessage;
        this.isInitiator = isInitiator;
        this.senderId = senderId;
        this.roomId = roomId;
        this.description = description;
        this.channel = channel;
    }

    /**
     * @param in Parcel pubNub Message
     */
    protected PubNubMessage(Parcel in) {
        // Reads must follow writeToParcel's order and types exactly. A mismatch shifts every later
        // field without any error.
        typeOfMessage = in.readString();
        isInitiator = in.readInt();
        senderId = in.readInt();
        roomId = in.readString();
        description = in.readString();
        channel = in.readString();
    }

    /**
     * Gets type of message
     *
     * @return type of message
     */
    public String getTypeOfMessage() {
        return typeOfMessage;
    }

    /**
     * Sets type of message
     *
     * @param typeOfMessage type of message
     */
    public void setTypeOfMessage(String typeOfMessage) {
        this.typeOfMessage = typeOfMessage;
    }

    /**
     * is initiator ?
     *
     * @return int is Initiator?
     */
    public int isInitiator() {
        // Returns the raw int flag, not a boolean, so callers compare values.
        return isInitiator;
    }

    /**
     * set initiator
     *
     * @param initiator isInitiator?
     */
    public void setInitiator(int initiator) {
        isInitiator = initiator;
    }

    /**
     * get Sender Id
     *
     * @return Sender Id
     */
    public int getSenderId() {
        return senderId;
    }

    /**
     * set Sender Id
     *
     * @param senderId unique sender id
     */
    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    /**
     * get room id
     *
     * @return unique room id
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * set room id
     *
     * @param roomId unique room id
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * get Message description
     *
     * @return message description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set Message description
     *
     * @param description message description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get channel name
     *
     * @return channel name
     */
    public String getChannel() {
        return channel;
    }

    /**
     * set channel name
     *
     * @param channel channel name
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }


    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back. A new field must go in the
        // same position in both.
        dest.writeString(typeOfMessage);
        dest.writeInt(isInitiator);
        dest.writeInt(senderId);
        dest.writeString(roomId);
        dest.writeString(description);
        dest.writeString(channel);
    }
}
