/*
 * Four named environment constants with no attached data or lookup.
 */
package org.garrania.android.enumerations.api

enum class Environment {
    DEV,
    PROD,
    QA,
    DIRTY
}
