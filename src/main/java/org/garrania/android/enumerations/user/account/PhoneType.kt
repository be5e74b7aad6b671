package org.garrania.android.enumerations.user.account

enum class PhoneType(val id: Int) {
  Home(1),
  Mobile(-1),
  Other(0);

  companion object {
    /**
     * Home's and Mobile's ids are recognised; every other id gives Other.
     */
    public fun fromId(id: Int): PhoneType {
      return when (id) {
        Home.id -> Home
        Mobile.id -> Mobile
        else -> Other
      }
    }
  }
}
