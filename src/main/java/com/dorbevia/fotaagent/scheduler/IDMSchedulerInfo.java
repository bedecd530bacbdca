/*
 * Carries one init request through a Parcel. writeToParcel writes the index, type name, push type,
 * intent and action info in that order, and the private Parcel constructor reads them back in the
 * same order, so the two must always change together.
 */
package com.dorbevia.fotaagent.scheduler;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.dorbevia.service.actioninfo.IDMActionInfo;

/**
 * One queued init request: its type, and for a push the received intent and push type, and the
 * action info a bootstrap fills in.
 */
public class IDMSchedulerInfo implements Parcelable {
    /**
     * Stays 0 until idmSetIndex is called; IDMSchedulerHandler deletes the stored row by this
     * value once the request is done.
     */
    private long index;
    private IDMSchedulerInterface.IDM_SCHEDULE_TYPE schedulerInitType;
    private int pushType;
    private Intent pushData;
    private IDMActionInfo actionInfo;

    public IDMSchedulerInfo(IDMSchedulerInterface.IDM_SCHEDULE_TYPE schedulerInitType) {
        this.schedulerInitType = schedulerInitType;
    }

    public long idmGetIndex() { return index; }

    public void idmSetIndex(long index) { this.index = index; }

    public IDMSchedulerInterface.IDM_SCHEDULE_TYPE idmGetSchedulerInitType() { return schedulerInitType; }

    public void idmSetSchedulerInitType(IDMSchedulerInterface.IDM_SCHEDULE_TYPE type) { this.schedulerInitType = type; }

    public int idmGetPushType() { return pushType; }

    public void idmSetPushType(int pushType) { this.pushType = pushType; }

    public Intent idmGetPushData() { return pushData; }

    public void idmSetPushData(Intent pushData) { this.pushData = pushData; }

    public IDMActionInfo idmGetActionInfo() { return actionInfo; }

    public void idmSetActionInfo(IDMActionInfo actionInfo) { this.actionInfo = actionInfo; }

    private IDMSchedulerInfo(Parcel in) {
        index = in.readLong();
        // The type travels by name, so renaming a constant breaks reading a parcel written before
        // the rename; a null type makes writeToParcel throw when it calls name().
        schedulerInitType = IDMSchedulerInterface.IDM_SCHEDULE_TYPE.valueOf(in.readString());
        pushType = in.readInt();
        // A null intent is written as a null marker and read back as null.
        pushData = in.readParcelable(Intent.class.getClassLoader());
        // The action info goes by Java serialization, so every field of IDMActionInfo becomes part
        // of the parcel.
        actionInfo = (IDMActionInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(index);
        dest.writeString(schedulerInitType.name());
        dest.writeInt(pushType);
        dest.writeParcelable(pushData, flags);
        dest.writeSerializable(actionInfo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
    public static final Creator<IDMSchedulerInfo> CREATOR = new Creator<IDMSchedulerInfo>() {
        @Override
        public IDMSchedulerInfo createFromParcel(Parcel in) {
            return new IDMSchedulerInfo(in);
        }

        @Override
        public IDMSchedulerInfo[] newArray(int size) {
            return new IDMSchedulerInfo[size];
        }
    };
}
