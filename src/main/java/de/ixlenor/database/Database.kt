/*
 * Builds the Room database file with its migrations registered, allowing queries on the main
 * thread.
 */
package de.ixlenor.database

import android.content.Context
import androidx.room.Room

fun buildDatabase(context: Context): RMVDatabase {
    return Room.databaseBuilder(context, RMVDatabase::class.java, "Dach.sqlite")
        .addMigrations(*Migrations.list)
        .allowMainThreadQueries()
        .build()
}
