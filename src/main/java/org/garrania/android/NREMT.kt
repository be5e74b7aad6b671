package org.garrania.android

import android.app.Application
import android.content.Context
import android.content.ContextWrapper

/**
 * The application: keeps itself where services and models that have no screen at hand reach the
 * application context, as `NREMT.applicationContext` or `NREMT.getApplicationContext()`.
 */
class NREMT : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: NREMT

        val applicationContext: ContextWrapper
            @JvmName("currentApplicationContext") get() = instance

        fun getApplicationContext(): Context = instance.applicationContext
    }
}
