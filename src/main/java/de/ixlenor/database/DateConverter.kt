/*
 * Converts a Date to its epoch-millisecond Long and back; 0 is the epoch itself.
 */
package de.ixlenor.database

import java.util.Date

/**
 * Stores dates as milliseconds since the epoch; null stays null both ways.
 */
class DateConverter {
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    fun dateToTimestamp(date: Date?): Long? = date?.time
}
