/*
 * Parcelable holder for an optional list of survey sections: writeToParcel writes it as a typed
 * list and the Parcel constructor reads it back with SectionDTO.CREATOR, so both must stay in
 * matching order and format.
 */
package com.jalrolix.mocha.module.survey

import android.os.Parcel
import android.os.Parcelable

class Survey() : Parcelable {
    var sections: ArrayList<SectionDTO>? = null
        private set

    constructor(parcel: Parcel) : this() {
        sections = parcel.createTypedArrayList(SectionDTO.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(sections)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Survey> {
        override fun createFromParcel(parcel: Parcel): Survey {
            return Survey(parcel)
        }

        override fun newArray(size: Int): Array<Survey?> {
            return arrayOfNulls(size)
        }
    }
}
