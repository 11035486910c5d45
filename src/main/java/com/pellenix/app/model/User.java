/*
 * Pairs an int rollId with an object of any type, which callers must cast back to its real type
 * after getObject.
 */
package com.pellenix.app.model;

public class User {

    int rollId;
    Object object;

    public User(int rollId, Object object) {
        this.rollId = rollId;
        this.object = object;
    }

    public int getRollId() {
        return rollId;
    }

    public void setRollId(int rollId) {
        this.rollId = rollId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
