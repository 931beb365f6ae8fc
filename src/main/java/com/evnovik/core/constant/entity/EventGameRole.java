/*
 * Chainable role-step event that adds only a step number to the inherited role fields.
 */
package com.evnovik.core.constant.entity;

/**
 * A role step of the game, with the role it concerns. Step 0 means unset.
 */
public class EventGameRole extends RoleEntity<EventGameRole> {
    private int mStep;

    public int getmStep() {
        return mStep;
    }

    public EventGameRole setmStep(int mStep) {
        this.mStep = mStep;
        return this;
    }
}
