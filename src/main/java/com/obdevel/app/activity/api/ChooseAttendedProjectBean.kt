/*
 * Holds one selectable service-project row. Its status and isSelect are mutable so the list can
 * track choices, while the other fields come from the server. It implements Parcelable by hand, so
 * writeToParcel and CREATOR must use the same field order. Each nullable Int is written as a
 * presence flag followed by its value.
 */
package com.obdevel.app.activity.api

import android.os.Parcel
import android.os.Parcelable

data class ChooseAttendedProjectBean(
    var status: Int, //数据维护 选中状态
    var isSelect: Boolean, //数据维护 选中状态
    val id: Int,
    val activityPrice: String? = "",
    val commentScore: String? = "",
    val orderNum: Int? = 0,
    val photoPath: String? = "",
    val price: Int? = 0,
    val projectId: Int? = 0,
    val projectName: String? = "",
    val times: Int? = 0,
) :Parcelable{
    /**
     * Only two status values are named here: -1 marks a row that cannot be chosen and 1 marks a
     * chosen row.
     */
    companion object {
        /**
         * 不允许选择
         */
        const val status_not_selectable = -1

        /**
         * 选中
         */
        const val status_selected = 1

        // nullable ints are written as a presence flag followed by the value
        @JvmField
        val CREATOR: Parcelable.Creator<ChooseAttendedProjectBean> =
            object : Parcelable.Creator<ChooseAttendedProjectBean> {
                // Reads each field in constructor order, mirroring writeToParcel exactly. For
                // example, orderNum 5 arrives as 1 then 5 and is restored as 5. A null arrives as
                // a single 0 and is restored as null without reading a value, so skipping a flag
                // would shift every later field.
                override fun createFromParcel(parcel: Parcel) =
                    ChooseAttendedProjectBean(
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                    )

                // Returns an array of the requested size filled with nulls, for the Parcel
                // machinery to fill.
                override fun newArray(size: Int): Array<ChooseAttendedProjectBean?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * 0 means no special contents such as file descriptors are written.
     */
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
        // Stored as 1 or 0. When reading, any nonzero value counts as true.
        dest.writeInt(if (isSelect) 1 else 0)
        dest.writeInt(id)
        dest.writeString(activityPrice)
        dest.writeString(commentScore)
        // A null writes only the 0 flag, while a value writes 1 and then the number, matching the
        // conditional read in createFromParcel.
        if (orderNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(orderNum)
        }
        dest.writeString(photoPath)
        if (price == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(price)
        }
        if (projectId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(projectId)
        }
        // projectName goes between projectId and times, in the same position the reader expects
        // it.
        dest.writeString(projectName)
        if (times == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(times)
        }
    }
}
