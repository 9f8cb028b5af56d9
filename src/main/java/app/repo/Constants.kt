/*
 * Database name and fixed integer values shared across the app; each name restates its value.
 */
package app.repo

object Constants {
    const val DB_NAME = "my-db"

    const val INT_150 = 150
    const val INT_30 = 30
    const val INT_15 = 15
    const val INT_40 = 40
    const val INT_20 = 20
    const val SECOND_INT_15 = 15
    const val INT_100 = 100
    const val INT_50 = 50
    const val INT_1000 = 1000
    const val INT_270 = 270
    const val INT_360 = 360
}
