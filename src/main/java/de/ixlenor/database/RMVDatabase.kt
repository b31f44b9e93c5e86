/*
 * Declares the Room database at schema version 3 over the question, option and package tables,
 * with one DAO for all queries.
 */
package de.ixlenor.database

import androidx.room.Database
import androidx.room.RoomDatabase
import de.ixlenor.database.daos.MainDao
import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.PackageEntity
import de.ixlenor.database.entities.QuestionEntity

@Database(version = 3, entities = [QuestionEntity::class, OptionEntity::class, PackageEntity::class])
abstract class RMVDatabase : RoomDatabase(){
    abstract fun mainDao(): MainDao
}
