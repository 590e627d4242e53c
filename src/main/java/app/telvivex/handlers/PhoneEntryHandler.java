/*
 * Handler that also holds a list position, phone number, name and action type, all set by its
 * owner. The getters replace empty values: a number that StringUtils.isEmpty rejects reads as
 * "-1", and such a name reads as "".
 */
package app.telvivex.handlers;

import android.os.Handler;

import app.util.StringUtils;

public class PhoneEntryHandler extends Handler {
    public int position;
    public String number;
    public String name;
    /** The command tag of the requests whose replies this handler takes. */
    public int actionType;


    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return StringUtils.isEmpty(number) ? "-1" : number;
    }

    public String getName() {
        return StringUtils.isEmpty(name) ? "" : name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
