/*
 * Holds app-wide flags and builds an unowned, zero-count PackageEntity whose two constructor
 * arguments are both TEST_PRODUCT_ID, assigned once in init.
 */
package de.ixlenor.holztraining

import de.ixlenor.database.entities.PackageEntity

object AppConfig {

    var TEST_PRODUCT_ID : String
    var DEBUG : Boolean = false

    fun getTestProduct():PackageEntity{
        val p = PackageEntity(TEST_PRODUCT_ID, TEST_PRODUCT_ID)
        p.name = "Test"
        p.owned = false
        p.count = 0
        p.description = "Das ist nur ein Testpaket"
        return p
    }

    init{
        TEST_PRODUCT_ID = "android.test.purchased"
    }
}
