/*
 * Commodity list entry with brand, name, photo path, price, specification, unit and a mutable
 * selection flag, made Parcelable by hand. writeToParcel and createFromParcel must keep the same
 * field order and types, so adding a field means changing both.
 */
package com.obdevel.baselib.api

import android.os.Parcel
import android.os.Parcelable

data class CommodityListBean(
    val brandName: String?,
    val itemId: Int,
    val itemName: String?,
    val photoPath: String?,
    val price: Int,
    val specification: String?,
    val unitName: String?,
    var isSelect : Boolean = false,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandName)
        parcel.writeInt(itemId)
        parcel.writeString(itemName)
        parcel.writeString(photoPath)
        parcel.writeInt(price)
        parcel.writeString(specification)
        parcel.writeString(unitName)
        // The Boolean travels as an Int, 1 or 0, and createFromParcel turns any non-zero value
        // back into true.
        parcel.writeInt(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so it becomes the static CREATOR field that Android's Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<CommodityListBean> {
        override fun createFromParcel(parcel: Parcel): CommodityListBean {
            return CommodityListBean(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CommodityListBean?> {
            return arrayOfNulls(size)
        }
    }
}
