/*
 * Carries a survey question between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order, with the
 * answers written as a typed list of AnswerDTO.
 */
package com.jalrolix.mocha.module.survey

import android.os.Parcel
import android.os.Parcelable

/**
 * A survey question: its title, description and text, its type ("1"/"2" options, "3" free reason, "4" score) and the
 * answers offered.
 */
class QuestionDTO() : Parcelable {

    var id: String? = null
    var title: String? = null
    var description: String? = null
    var content: String? = null
    var type: String? = null
    var answers: ArrayList<AnswerDTO>? = null

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads would put strings
     * into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        content = parcel.readString()
        type = parcel.readString()
        answers = parcel.createTypedArrayList(AnswerDTO.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(content)
        parcel.writeString(type)
        parcel.writeTypedList(answers)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Parcel finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<QuestionDTO> {
        override fun createFromParcel(parcel: Parcel): QuestionDTO {
            return QuestionDTO(parcel)
        }

        override fun newArray(size: Int): Array<QuestionDTO?> {
            return arrayOfNulls(size)
        }
    }
}
