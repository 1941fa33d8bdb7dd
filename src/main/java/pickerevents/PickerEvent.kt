package pickerevents

/** An event of the location picker; type 13 asks for voice search. */
class PickerEvent(val type: Int)
