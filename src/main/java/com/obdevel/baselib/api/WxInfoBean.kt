/*
 * Moves an account profile (image URL, member id, open and union ids, phone, state, name) between
 * Android components as a Parcelable. writeToParcel flattens the seven fields into a Parcel, and
 * CREATOR rebuilds an instance from that Parcel. The two must agree on field order and encoding.
 */
package com.obdevel.baselib.api

import android.os.Parcel
import android.os.Parcelable

data class WxInfoBean(val headImgUrl : String?,
                      val memberId : Int? = -1,
                      val openId : String?,
                      val phone : String? = "",
                      val state : Int,
                      val unionId : String?,
                      val wxName : String?): Parcelable {


    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<WxInfoBean> = object : Parcelable.Creator<WxInfoBean> {
            // Reads the fields in exactly the order writeToParcel writes them. A nonzero flag int
            // is followed by memberId, and a zero flag stands for null with no value after it.
            // Moving any read or write shifts every later field.
            override fun createFromParcel(parcel: Parcel) = WxInfoBean(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString())

            override fun newArray(size: Int): Array<WxInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(headImgUrl)
        // 0 marks a missing memberId; otherwise 1 is written before the value
        out.writeInt(if (memberId == null) 0 else {
            out.writeInt(1)
            memberId
        })
        out.writeString(openId)
        out.writeString(phone)
        out.writeInt(state)
        out.writeString(unionId)
        out.writeString(wxName)
    }

}
