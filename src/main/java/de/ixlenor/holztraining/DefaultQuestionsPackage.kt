/*
 * A fixed package, owned from the start and flagged ignore_in_shop.
 */
package de.ixlenor.holztraining

import de.ixlenor.database.entities.PackageEntity

val defaultQuestionsPackage = PackageEntity("3EACDF72-9C30-4282-8D27-330601D99A51", null).apply{
    ignore_in_shop = true
    owned = true
    name = "HolzTraining Paket 0"
}
