/*
 * Holds one activity record with an optional list of child catalog entries, and writes it to an
 * Android Parcel and reads it back. writeToParcel emits the fields in a fixed order, and
 * CREATOR.createFromParcel reads them in exactly that order, so adding, removing or reordering a
 * field means changing both sides together. The child entries are written inline by
 * ActivityListChildBean.writeToParcel and read back by its CREATOR, so the child's layout is part
 * of this parcel layout too.
 */
package com.obdevel.app.activity.api

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults of -1 and empty string apply only when arguments are left out; createFromParcel
 * passes every argument, so a field read as null stays null after a round trip.
 */
data class ActivityListBean(
    val activityId: Int? = -1,
    val activityName: String? = "",
    val code: String? = "",
    val cutAmount: Int? = -1,
    val endTime: Long? = -1L,
    val fullAmount: Int? = -1,
    val name: String? = "",
    val rate: Int? = -1,
    val startTime: Long? = -1L,
    val state: Int? = -1,
    val zoneCatalogBeanList: List<ActivityListChildBean>? = null
) : Parcelable {

    // Nullable non-string values are preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (activityId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(activityId)
        }
        // Strings need no presence flag because writeString records null itself and readString
        // returns it.
        parcel.writeString(activityName)
        parcel.writeString(code)
        if (cutAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cutAmount)
        }
        // The times are written with writeLong after an Int flag, so the reader must use readLong
        // for them or every later field would be misread.
        if (endTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(endTime)
        }
        if (fullAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fullAmount)
        }
        parcel.writeString(name)
        if (rate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rate)
        }
        if (startTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startTime)
        }
        if (state == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(state)
        }

        // A null list writes only 0, while an empty list writes 1 and then a size of 0, so the two
        // cases stay distinct after reading.
        if (this.zoneCatalogBeanList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(zoneCatalogBeanList.size)
            for (bean in zoneCatalogBeanList) {
                // Each child goes straight into the same parcel with no flag of its own, so the
                // list's elements are always non-null.
                bean.writeToParcel(parcel, flags)
            }

        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityListBean> {
        override fun createFromParcel(parcel: Parcel): ActivityListBean {

            // The flag is read first, and the value is read only when the flag is nonzero. For
            // example, activityId 5 is written as 1, 5, and the reader sees 1 and then reads 5.
            val activityId = if (parcel.readInt() == 0) null else parcel.readInt()
            val activityName = parcel.readString()
            val code = parcel.readString()
            val cutAmount = if (parcel.readInt() == 0) null else parcel.readInt()
            val endTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val fullAmount = if (parcel.readInt() == 0) null else parcel.readInt()
            val name = parcel.readString()
            val rate = if (parcel.readInt() == 0) null else parcel.readInt()
            val startTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val state = if (parcel.readInt() == 0) null else parcel.readInt()
            val zoneCatalogBeanList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // The list is sized in advance from the stored count; the loop then reads exactly
                // that many child records.
                val list = ArrayList<ActivityListChildBean>(size)
                for (i in 0 until size) {
                    list.add(ActivityListChildBean.CREATOR.createFromParcel(parcel))
                }
                list
            }

            return ActivityListBean(
                activityId, activityName, code, cutAmount, endTime, fullAmount, name, rate, startTime,
                state, zoneCatalogBeanList)
        }

        override fun newArray(size: Int): Array<ActivityListBean?> {
            return arrayOfNulls(size)
        }
    }
}
