package com.zenneto.telemedsdk.api.telemedbusinessapi

import android.os.Parcel
import android.os.Parcelable

/**
 * Obtiene información de las lineas de atención
 * @IdWaitingLine: el ID de la linea
 * @Business: El nombre de la organización
 * @Language: El idioma configurado en la linea
 * @MedicalSpecialityCode: el código de la especialidad médica
 * @MedicalSpeciality: la especialidad médica
 * @Information: La información de la especialidad médica
 * @IsActive: si la línea está activa o no
 * @CurrentUICulture: Obtiene el Current UI Culture
 */
data class WaitingLine (
    val IdWaitingLine: Int = 0,
    val Business: String? = "",
    val BusinessCode: String? = "",
    val BusinessPlan: String? = "",
    val BusinessPlanCode: String? = "",
    val Language: String? = "",
    val LanguageCode: String? = "",
    val MedicalSpecialityCode: String? = "",
    val MedicalSpeciality: String? = "",
    val Information: String? = "",
    val IsActive: Boolean = false,
    var IsDefault: Boolean = false,
    val CurrentUICulture: String? = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field in
     * one place without the other shifts every later value. Null strings survive the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    /**
     * Each Boolean is written as one byte, 1 for true and 0 for false, because Parcel has no
     * Boolean write; the constructor treats any nonzero byte as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(IdWaitingLine)
        parcel.writeString(Business)
        parcel.writeString(BusinessCode)
        parcel.writeString(BusinessPlan)
        parcel.writeString(BusinessPlanCode)
        parcel.writeString(Language)
        parcel.writeString(LanguageCode)
        parcel.writeString(MedicalSpecialityCode)
        parcel.writeString(MedicalSpeciality)
        parcel.writeString(Information)
        parcel.writeByte(if (IsActive) 1 else 0)
        parcel.writeByte(if (IsDefault) 1 else 0)
        parcel.writeString(CurrentUICulture)
    }

    /**
     * Zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the static CREATOR field that Parcelable requires;
     * renaming it breaks unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<WaitingLine> {
        override fun createFromParcel(parcel: Parcel): WaitingLine {
            return WaitingLine(parcel)
        }

        /**
         * Entries stay null until the framework fills them.
         */
        override fun newArray(size: Int): Array<WaitingLine?> {
            return arrayOfNulls(size)
        }
    }
}
