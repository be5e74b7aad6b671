/*
 * Stand-in for the Firebase SDK's `Firebase` entry point (no registry here serves the -ktx artifacts, and the
 * real one needs a Google project and the network). Only what the app calls; it logs and sends nothing.
 */
package com.google.firebase.ktx

object Firebase
