/*
 * Names each API variant with a fixed integer value: NONE is -1 and the others are 1 to 3.
 */
package de.ixlenor.model

enum class ApiVersion {
    NONE {
        override val value = -1
    },
    DACH {
        override val value = 1
    },
    KLEMP {
        override val value = 2
    },
    HOLZ {
        override val value = 3
    };

    abstract val value: Int
}
