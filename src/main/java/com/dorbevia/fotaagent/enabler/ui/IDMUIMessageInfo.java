/*
 * Carries the payload of a UI message in a form that can travel in a Parcel: scheduler, push and
 * download info, a serializable consumer callback, a notification type, and int, long and String
 * scalars. An instance is built from a mixed Object array sorted by runtime type, from one scalar,
 * or empty and then filled by setters. The private Parcel constructor and writeToParcel must
 * handle the fields in the same order. CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.dorbevia.fotaagent.enabler.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.agent.dl.IDMDlDownloadInfo;
import com.dorbevia.core.push.IDMPushWapInfo;
import com.dorbevia.fotaagent.SerializableConsumer;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;

import java.util.function.Consumer;

public class IDMUIMessageInfo implements Parcelable {
    private IDMSchedulerInfo schedulerInfo;
    private IDMPushWapInfo pushWapInfo;
    private IDMDlDownloadInfo downloadInfo;
    private SerializableConsumer consumer;
    private NotificationType notificationType;
    private int intData;
    private long lData;
    private String szText;

    /**
     * Each element goes to the field matching its runtime type, so a later element of the same
     * type overwrites an earlier one: {1, 2} leaves intData at 2. A null element fails every
     * instanceof check and is logged as unsupported. notificationType is never set here, only
     * through its setter. A null array leaves every field at its default.
     */
    public IDMUIMessageInfo(Object[] objects) {
        if (objects != null) {
            for (Object o : objects) {
                if (o instanceof IDMPushWapInfo) {
                    pushWapInfo = (IDMPushWapInfo) o;
                } else if (o instanceof IDMSchedulerInfo) {
                    schedulerInfo = (IDMSchedulerInfo) o;
                } else if (o instanceof IDMDlDownloadInfo) {
                    downloadInfo = (IDMDlDownloadInfo) o;
                } else if (o instanceof SerializableConsumer) {
                    consumer = (SerializableConsumer) o;
                } else if (o instanceof Integer) {
                    intData = (int) o;
                } else if (o instanceof String) {
                    szText = (String) o;
                } else if (o instanceof Long) {
                    lData = (long) o;
                } else {
                    IDMDebug.W("unsupported type: " + o);
                }
            }
        }
    }

    /**
     * Accepts only a String, Long or Integer; anything else is ignored without a log. An argument
     * whose compile-time type is Object[] selects the array constructor instead.
     */
    public IDMUIMessageInfo(Object o) {
        if (o != null) {
            if (o instanceof String) {
                szText = (String) o;
            } else if (o instanceof Long) {
                lData = (long) o;
            } else if (o instanceof Integer) {
                intData = (int) o;
            }
        }
    }

    public IDMUIMessageInfo() {
    }


    // Read order must match writeToParcel
    private IDMUIMessageInfo(Parcel in) {
        schedulerInfo = (IDMSchedulerInfo) in.readValue(IDMSchedulerInfo.class.getClassLoader());
        pushWapInfo = (IDMPushWapInfo) in.readValue(IDMPushWapInfo.class.getClassLoader());
        downloadInfo = (IDMDlDownloadInfo) in.readValue(IDMDlDownloadInfo.class.getClassLoader());
        consumer = (SerializableConsumer) in.readValue(SerializableConsumer.class.getClassLoader());
        notificationType = (NotificationType) in.readValue(NotificationType.class.getClassLoader());
        intData = in.readInt();
        szText = in.readString();
        lData = in.readLong();
    }

    public IDMSchedulerInfo idmGetSchedulerInfo() {
        return schedulerInfo;
    }

    public void idmSetSchedulerInfo(IDMSchedulerInfo schedulerInfo) {
        this.schedulerInfo = schedulerInfo;
    }

    public IDMPushWapInfo idmGetPushWapInfo() {
        return pushWapInfo;
    }

    public void idmSetPushWapInfo(IDMPushWapInfo pushWapInfo) {
        this.pushWapInfo = pushWapInfo;
    }

    public IDMDlDownloadInfo idmGetDownloadInfo() {
        return downloadInfo;
    }

    public void idmSetDownloadInfo(IDMDlDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public int idmGetIntData() {
        return intData;
    }

    public void idmSetIntData(int data) {
        this.intData = data;
    }

    public String idmGetText() {
        return szText;
    }

    public void idmSetText(String data) {
        this.szText = data;
    }

    public NotificationType idmGetNotificationType() {
        return notificationType;
    }

    public void idmSetNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public long idmGetLongData() {
        return lData;
    }

    public void idmSetLongdata(long data) {
        this.lData = data;
    }

    public void idmSetConsumer(SerializableConsumer consumer) {
        this.consumer = consumer;
    }

    public Consumer idmGetConsumer() {
        return consumer;
    }

    /**
     * Required by Parcelable; Android looks up this public static field to rebuild instances and
     * typed arrays.
     */
    public static final Creator<IDMUIMessageInfo> CREATOR = new Creator<IDMUIMessageInfo>() {
        @Override
        public IDMUIMessageInfo createFromParcel(Parcel in) {
            return new IDMUIMessageInfo(in);
        }

        @Override
        public IDMUIMessageInfo[] newArray(int size) {
            return new IDMUIMessageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null and records each value's type. Each object must be a kind Parcel
        // can marshal, such as Parcelable or Serializable, or writing throws at runtime.
        dest.writeValue(schedulerInfo);
        dest.writeValue(pushWapInfo);
        dest.writeValue(downloadInfo);
        dest.writeValue(consumer);
        dest.writeValue(notificationType);
        // The scalars follow the five values in a fixed order; a new field must be inserted at the
        // same position here and in the Parcel constructor.
        dest.writeInt(intData);
        dest.writeString(szText);
        dest.writeLong(lData);
    }
}
