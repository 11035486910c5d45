/*
 * Wraps a single static PubNub client for subscribing, publishing and GCM push registration, and
 * passes each incoming message to java.util.Observable observers. getInstance creates the manager,
 * whose constructor builds the configuration and the client. The static methods publishMessage,
 * publishPayload and unSubscribeAllChannels use that static client, so getInstance must have run
 * first. Messages reach the callback only after addListeners. Each one is parsed with Gson and
 * sent to observers, either as the PubNubMessage nested in a "pn_gcm" payload or as the message
 * itself. Results of publish and push-registration calls are logged or ignored and never returned
 * to callers.
 */
package com.pellenix.app.pubnub;

import com.google.gson.Gson;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.MyLog;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;

import java.util.List;
import java.util.Observable;

/**
 * Class to handle Pubnub payload
 * Observer pattern used for this class.
 */
public class PubNubManager extends Observable {

    /**
     * Logger tag
     */
    private static final String TAG = "PubNubManager";

    /**
     * PubNub reference
     */
    private static PubNub pubnub;

    /**
     * PubNub configuration parameters
     */
    public static PNConfiguration pnConfiguration;

    /**
     * Single instance of {@link PubNubManager}, backed by a single pub nub instance
     */
    private static PubNubManager sPubNubManager;
    /**
     * Listener for pub nub events
     */
    private SubscribeCallback mSubscribeCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            // Switches on operation, then on category, but every branch only breaks, so status
            // events are received and have no effect here.
            switch (status.getOperation()) {
                // subscribe and unsubscribe are handled together
                case PNSubscribeOperation:
                case PNUnsubscribeOperation:
                    switch (status.getCategory()) {
                        case PNConnectedCategory:
                            break;
                        case PNReconnectedCategory:
                            break;
                        case PNDisconnectedCategory:
                            break;
                        case PNUnexpectedDisconnectCategory:
                            break;
                        case PNAccessDeniedCategory:
                            break;
                        case PNTimeoutCategory:
                            break;
                        case PNNetworkIssuesCategory:
                            break;
                        case PNBadRequestCategory:
                            break;
                    }
                    break;
                case PNHeartbeatOperation:
                    // heartbeat operations can have errors
                    if (status.isError()) {
                        // heartbeat operation failed
                    } else {
                        // heartbeat operation was successful
                    }
                    break;
                default: {
                    // unhandled status type
                }
            }
        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            // The message is routed by whether a top-level "pn_gcm" key is present;
            // getAsJsonObject throws when the message is not a JSON object, for example a bare
            // string.
            if (message.getMessage().getAsJsonObject().has("pn_gcm")) {
                MyLog.d(TAG, "message: ..............payload............" + message.toString());
                PNPayload payload = new Gson().fromJson(message.getMessage(), PNPayload.class);
                // setChanged must come before notifyObservers; without it Observable skips the
                // notification.
                setChanged();
                // For {"pn_gcm":{"data":{"call_payload":{...}}}} observers receive the
                // call_payload message; if "data" or "call_payload" is absent, the lazy getters
                // give an empty Data and observers receive null.
                notifyObservers(payload.getPNAndroidPayload().getData().getPubNubMessage());
            } else {
                MyLog.d(TAG, "message: ............normal.............." + message.toString());
                // Any other JSON object is read directly as a PubNubMessage; Gson ignores unknown
                // keys and leaves missing ones at null or 0.
                PubNubMessage pubNubMessage = new Gson().fromJson(message.getMessage(), PubNubMessage.class);
                setChanged();
                notifyObservers(pubNubMessage);
            }
        }

        // Presence events are delivered because subscribe asks for them, but nothing is done with
        // them.
        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {

        }
    };

    /**
     * Constructor
     */
    private PubNubManager() {

        // Runs once, from getInstance, and assigns the static fields that the static methods read.
        pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(Constants.PN_SUB_KEY);
        pnConfiguration.setPublishKey(Constants.PN_PUB_KEY);
        // Makes the client connect over TLS.
        pnConfiguration.setSecure(true);
        // The setting "pellenix.pubnub_origin" (host:port) points the client at another PubNub origin.
        if (System.getProperty("pellenix.pubnub_origin") != null)
            pnConfiguration.setOrigin(System.getProperty("pellenix.pubnub_origin"));
        pubnub = new PubNub(pnConfiguration);

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static PubNubManager getInstance() {
        // The first call builds the manager and its client; later calls return the same instance.
        if (sPubNubManager == null) {
            sPubNubManager = new PubNubManager();
        }
        return sPubNubManager;
    }

    /**
     * Publish message.
     *
     * @param message the message
     * @param channel the channel
     */
    public static void publishMessage(PubNubMessage message, String channel) {
        // Publishes asynchronously; the callback only logs the status and result, so a failed
        // publish is not reported to the caller.
        pubnub.publish()
                .message(message)
                .channel(channel)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        MyLog.e(TAG, "publishMessage onResponse: ....................." + status.toString() + "\n" + result);
                    }
                });
    }

    /**
     * Publish payload.
     *
     * @param pnPayload the pn payload
     * @param channel   the channel
     */
    public static void publishPayload(PNPayload pnPayload, String channel) {
        // Same flow as publishMessage but sends the whole PNPayload, whose "pn_gcm" and "pn_apns"
        // keys are the ones PubNub reads for mobile push delivery.
        pubnub.publish()
                .message(pnPayload)
                .channel(channel)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        MyLog.e(TAG, "publishPayload onResponse: ....................." + status.toString() + "\n" + result);
                    }
                });
    }

    /**
     * UnSubscribe all channels.
     *
     * @param deviceId the push registration token
     */
    public static void unSubscribeAllChannels(String deviceId) {
        // Drops every live subscription first, then removes all GCM push registrations for the
        // token; the removal result is ignored.
        pubnub.unsubscribeAll();
        pubnub.removeAllPushNotificationsFromDeviceWithPushToken()
                .pushType(PNPushType.GCM)
                .deviceId(deviceId)
                .async(new PNCallback<PNPushRemoveAllChannelsResult>() {
                    @Override
                    public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {
                    }
                });
    }

    /**
     * SubScribe channels.
     *
     * @param channels the channels
     */
    public void subScribeChannels(List<String> channels) {
        // withPresence adds presence events for these channels; their messages reach observers
        // only if addListeners has been called.
        pubnub.subscribe()
                .channels(channels)
                .withPresence()
                .execute();
    }

    /**
     * Enable push notifications on channel.
     *
     * @param channels the channels
     * @param deviceId the push registration token
     */
    public void enablePushNotificationsOnChannel(List<String> channels, String deviceId) {
        // Registers the token for GCM push on the given channels; the outcome is ignored, so a
        // failure does not show up to the caller.
        pubnub.addPushNotificationsOnChannels()
                .pushType(PNPushType.GCM)
                .channels(channels)
                .deviceId(deviceId)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                    }
                });
    }


    /**
     * Un subscribe channels.
     *
     * @param channels the channels
     */
    public void unSubscribeChannels(List<String> channels) {
        // Leaves only the given channels; push registrations stay until
        // disablePushNotificationsOnChannel or unSubscribeAllChannels removes them.
        pubnub.unsubscribe()
                .channels(channels)
                .execute();
    }

    /**
     * Remove push notifications of channels.
     *
     * @param channels the channels
     * @param deviceId the push registration token
     */
    public void disablePushNotificationsOnChannel(List<String> channels, String deviceId) {
        // Counterpart of enablePushNotificationsOnChannel for the same token and channels; its
        // result is also ignored.
        pubnub.removePushNotificationsFromChannels()
                .deviceId(deviceId)
                .channels(channels)
                .pushType(PNPushType.GCM)
                .async(new PNCallback<PNPushRemoveChannelResult>() {
                    @Override
                    public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                    }
                });
    }

    /**
     * Add pubnub listeners.
     */
    public void addListeners() {
        // message() and status() run only while this callback is registered; removeListeners takes
        // out the same callback instance.
        pubnub.addListener(mSubscribeCallback);
    }

    /**
     * Remove pubnub listeners.
     */
    public void removeListeners() {
        pubnub.removeListener(mSubscribeCallback);
    }

    /**
     * Gets pubnub.
     *
     * @return pubnub instance
     */
    public PubNub getPubnub() {
        // Exposes the shared client for operations this class does not wrap.
        return pubnub;
    }
}
