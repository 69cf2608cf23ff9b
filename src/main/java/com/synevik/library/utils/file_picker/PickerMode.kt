package com.synevik.library.utils.file_picker

/** What the file picker lets the user pick. */
enum class PickerMode {
    UNSPECIFIED,
}
