/*
 * Chainable device-step event; the step number is the only field it adds to the inherited role
 * data.
 */
package com.evnovik.core.constant.entity;

/**
 * A device step of the game's start-up, with the current role. Step 0 means unset.
 */
public class EventDeviceNode extends RoleEntity<EventDeviceNode> {
    private int mStep;

    public int getmStep() {
        return mStep;
    }

    public EventDeviceNode setmStep(int mStep) {
        this.mStep = mStep;
        return this;
    }
}
