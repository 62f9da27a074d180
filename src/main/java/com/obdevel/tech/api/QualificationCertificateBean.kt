/*
 * Carries a certificate record between Android components as a Parcelable: writeToParcel flattens
 * its five fields in a fixed order, and CREATOR rebuilds the record by reading them back in that
 * same order.
 */
package com.obdevel.tech.api

import android.os.Parcel
import android.os.Parcelable

data class QualificationCertificateBean(
    val id: Int,
    val name: String?,
    var photoPath: String?,
    val techId: Int,
    val type: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(photoPath)
        parcel.writeInt(techId)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QualificationCertificateBean> {
        /**
         * Parcel stores no field names, so the reads must follow writeToParcel's order exactly, or
         * values land in the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): QualificationCertificateBean {
            return QualificationCertificateBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<QualificationCertificateBean?> {
            return arrayOfNulls(size)
        }
    }

}
