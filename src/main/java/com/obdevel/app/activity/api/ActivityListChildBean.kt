/*
 * Holds one child catalog entry of an activity and writes it to a Parcel and back. Fields go out
 * in declaration order, with an Int presence flag before each nullable Int, and CREATOR reads them
 * in the same order. ActivityListBean writes these records inline inside its own parcel, so any
 * change here also shifts that parcel's layout.
 */
package com.obdevel.app.activity.api

import android.os.Parcel
import android.os.Parcelable

data class ActivityListChildBean(
    val applyNum: Int? = -1,
    val catalogFirstId: Int? = -1,
    val catalogFirstName: String? = "",
    val iconPath: String? = "",
    val limitNum: Int? = -1,
    val maxNum: Int? = -1
) : Parcelable {

    // Nullable integers are preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (applyNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(applyNum)
        }
        if (catalogFirstId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(catalogFirstId)
        }
        // Both strings rely on writeString's own null handling, so no flag precedes them.
        parcel.writeString(catalogFirstName)
        parcel.writeString(iconPath)
        if (limitNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(limitNum)
        }
        if (maxNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxNum)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityListChildBean> {
        override fun createFromParcel(parcel: Parcel): ActivityListChildBean {
            // Kotlin evaluates these positional arguments left to right, which matches the write
            // order; reordering the constructor parameters would silently put values into the
            // wrong fields.
            return ActivityListChildBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ActivityListChildBean?> {
            return arrayOfNulls(size)
        }
    }
}
