/*
 * Presenter contract that supplies four separate lists of input cells, one each for the personal,
 * demographic, contact and account profile sections.
 */
package org.garrania.android.views.profile.provider

import org.garrania.android.models.common.InputCell

interface IProfile {
    interface Presenter {
        fun personalInfoItemSource(): List<InputCell>
        fun demographicInfoItemSource(): List<InputCell>
        fun contactInfoItemSource(): List<InputCell>
        fun accountInfoItemSource(): List<InputCell>
    }
}
