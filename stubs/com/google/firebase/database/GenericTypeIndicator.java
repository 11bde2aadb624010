// Stand-in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
