/*
 * Wraps a Reminder so it can travel inside an Android Parcel. writeToParcel flattens nine Reminder
 * fields in a fixed order, and the private Parcel constructor reads them back in that same order
 * into a fresh Reminder. CREATOR is the hook the platform calls to rebuild an Alarm or to size an
 * array of them.
 */
package com.solbetro.solutions.biogen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solbetro.solutions.biogen.Reminder;

import java.util.Date;

public class Alarm implements Parcelable {

    Reminder reminder;

    public Reminder getReminder() {
        return reminder;
    }

    public Alarm(Reminder reminder) {
        this.reminder = reminder;
    }

    /**
     * Reads must match writeToParcel exactly in order and type; a single swap shifts every later
     * field. Date and time arrive as epoch milliseconds, and the enabled flag arrives as one byte.
     */
    private Alarm(Parcel in) {
        reminder = new Reminder();
        reminder.setId(in.readLong());
        reminder.setTitle(in.readString());
        reminder.setDescription(in.readString());
        reminder.setDate(new Date(in.readLong()));
        reminder.setTime(new Date(in.readLong()));
        reminder.setRepeat(in.readInt());
        reminder.setMedicine(in.readString());
        reminder.setIs_enabled(in.readByte() != 0);
        reminder.setType(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(reminder.getId());
        parcel.writeString(reminder.getTitle());
        parcel.writeString(reminder.getDescription());
        // getDate and getTime must both be non-null here, because getTime() is called on each to
        // get its epoch milliseconds.
        parcel.writeLong(reminder.getDate().getTime());
        parcel.writeLong(reminder.getTime().getTime());
        parcel.writeInt(reminder.getRepeat());
        parcel.writeString(reminder.getMedicine());
        // The boolean is stored as byte 1 or 0. For example, true writes 1, and the constructor
        // maps any nonzero byte back to true.
        parcel.writeByte((byte) (reminder.getIs_enabled() ? 1 : 0));
        parcel.writeInt(reminder.getType());
    }

    public static final Parcelable.Creator<Alarm> CREATOR
            = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(final Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(final int size) {
            return new Alarm[size];
        }
    };

}
