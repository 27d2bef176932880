package com.zenneto.telemedsdk.utils

/**
 * A form input: what a field of the server's registration form offers to the form.
 */
interface IInputable {
    /**
     * The form field's placeholder key.
     */
    fun getRCPlaceholder(): String
    fun getInputType(): InputType
    fun isInputRequired(): Boolean
    /**
     * Null until a value is set.
     */
    fun getInputableValue(): String?
    fun setInputableValue(newValue: String?)
    /**
     * Null for fields without options. Keys are the values stored, map values the text shown, in
     * the server's order.
     */
    fun getOptions(): LinkedHashMap<String, String>?
    fun isEditable(): Boolean

    /**
     * Each type with the FieldType text that the server sends for it.
     */
    enum class InputType(private val typeString: String) {
        /**
         * The texts must match the server's FieldType exactly; any other text gives INVALID.
         */
        AC_DATE_TIME("DateTime"),
        AC_NUMBER("Number"),
        AC_TEXT("Text"),
        AC_OPTIONS("Options"),
        /**
         * For unknown types and for combinations the form cannot show.
         */
        INVALID("Invalid");

        fun getTypeString() = typeString
    }
}
