package org.garrania.android.enumerations.user.account

enum class PhoneType(val id: Int) {
  Home(1),
  Mobile(-1),
  Other(0);

  companion object {
    /**
     * Only Home's id is recognised; every other id gives Other.
     */
    public fun fromId(id: Int): PhoneType {
      return when (id) {
        Home.id -> Home
        else -> Other
      }
    }
  }
}
