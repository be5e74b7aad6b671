/*
 * Declares an empty class with no properties or behavior.
 */
package org.garrania.android.models.kentico

class Field()
