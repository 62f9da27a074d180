/*
 * App version check result holding package, content, url, version, creation time, id, and send,
 * state and level numbers, made Parcelable by hand. writeToParcel writes four nullable Strings,
 * then a Long, then five Ints. createFromParcel reads them back in that exact order through the
 * positional constructor, so reordering either side or the constructor parameters shifts every
 * later value.
 */
package com.obdevel.baselib.api

import android.os.Parcel
import android.os.Parcelable

data class DetectionAppVersionBean(
    val budlid: String?, //包名
    val content: String?,
    val url: String?,
    val version: String?,
    val createTime: Long, //创建时间
    val id: Int,
    val sendPort: Int,
    val sendType: Int,
    val state: Int,
    val updateLevel: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(budlid)
        parcel.writeString(content)
        parcel.writeString(url)
        parcel.writeString(version)
        // createTime is the only Long, so reading it with readInt would misalign all following
        // fields.
        parcel.writeLong(createTime)
        parcel.writeInt(id)
        parcel.writeInt(sendPort)
        parcel.writeInt(sendType)
        parcel.writeInt(state)
        parcel.writeInt(updateLevel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectionAppVersionBean> {
        override fun createFromParcel(parcel: Parcel): DetectionAppVersionBean {
            return DetectionAppVersionBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DetectionAppVersionBean?> {
            return arrayOfNulls(size)
        }
    }
}
