/*
 * Groups a section's id, title, description and questions as a Parcelable with mutable fields. The
 * parcel constructor reads the fields in the order writeToParcel writes them, and it rebuilds the
 * questions through QuestionDTO.CREATOR.
 */
package com.jalrolix.mocha.module.survey

import android.os.Parcel
import android.os.Parcelable

class SectionDTO() : Parcelable {

    var id: String? = null
    var title: String? = null
    var description: String? = null
    var questions: ArrayList<QuestionDTO>? = null


    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        questions = parcel.createTypedArrayList(QuestionDTO.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        // A null questions list is written as a null marker, and createTypedArrayList reads it
        // back as null.
        parcel.writeTypedList(questions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SectionDTO> {
        override fun createFromParcel(parcel: Parcel): SectionDTO {
            return SectionDTO(parcel)
        }

        override fun newArray(size: Int): Array<SectionDTO?> {
            return arrayOfNulls(size)
        }
    }

}
