/*
 * Declares an empty ExamDetailAdapter class with no members.
 */
package org.garrania.android.recyclerview.exam

class ExamDetailAdapter
