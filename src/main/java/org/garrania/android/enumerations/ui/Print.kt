/*
 * Describes each printable item by a numeric id, a URL path segment and a storage name, and sorts
 * the items into front, back and TO groups.
 */
package org.garrania.android.enumerations.ui

enum class Print(val id: Int, val url: String, var storage: String) {
    CardFront(0, "card-front", "NREMT_Card_Front"),
    CardBack(1, "card-back", "NREMT_Card_Back"),
    Certificate(2, "certificate", "Certificate"),
    ExecutiveDirector(3, "executive-director", "NREMT_Exec-Dir"),
    BoardChairman(4, "board-chairman", "NREMT_Board_Chairman"),
    TOFront(5, "to-card-front", "TO_Front"),
    TOBack(6, "to-card-back", "TO_Back"),
    Provisional(7, "provisional-certificate", "NREMT_Provisional_Certificate");

    companion object {
        /**
         * Searches the constants in order by id, and an unmatched id, such as 8 or -1, returns
         * Provisional instead of failing.
         */
        fun getById(id: Int): Print {
            for (print in values()) {
                if (print.id == id) {
                    return print
                }
            }
            return Provisional
        }
    }

    fun isBack(): Boolean = this == TOBack || this == CardBack

    /**
     * Every constant except CardBack and TOBack counts as a front, so for all eight constants
     * isFront is exactly the opposite of isBack.
     */
    fun isFront(): Boolean =
        this == CardFront || this == Certificate || this == BoardChairman || this == TOFront || this == ExecutiveDirector || this == Provisional

    fun isTO(): Boolean = this == TOBack || this == TOFront
}
