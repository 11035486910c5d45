package com.pellenix.app.pubnub;

/**
 * Presence Message class
 * Used with the Pubnub Presence API
 */
public class PNPresenceMessage {

    /**
     * presence event
     */
    private String eventPresence;

    /**
     * unique user identifier
     */
    private String uuid;
    /**
     * Boxed, so it can be null when no count is given. Unboxing it without a check throws
     * NullPointerException.
     */
    private Integer occupancy;

    /**
     * Instantiates a new Pn presence message.
     *
     * @param eventPresence the event presence
     * @param uuid          the uuid
     * @param occupancy     the occupancy
     */
    public PNPresenceMessage(String eventPresence, String uuid, Integer occupancy) {
        // Stores the arguments as given; none is checked or defaulted.
        this.eventPresence = eventPresence;
        this.uuid = uuid;
        this.occupancy = occupancy;
    }

    /**
     * @return event presence
     */
    public String getEventPresence() {
        return eventPresence;
    }

    /**
     * @param eventPresence event presence
     */
    public void setEventPresence(String eventPresence) {
        this.eventPresence = eventPresence;
    }

    /**
     * Gets unique user identifier.
     *
     * @return unique user identifier
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets unique user identifier.
     *
     * @param uuid unique user identifier
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Gets occupancy.
     *
     * @return the occupancy
     */
    public Integer getOccupancy() {
        return occupancy;
    }

    /**
     * Sets occupancy.
     *
     * @param occupancy the occupancy
     */
    public void setOccupancy(Integer occupancy) {
        this.occupancy = occupancy;
    }
}
