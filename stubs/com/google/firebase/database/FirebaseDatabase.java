// Stand-in for the Firebase Realtime Database client (not served here, and its server is out of reach): see README.
// Answers from a JSON data file: the system property "firebase.database.file", by default the shipped
// stubs/firebase-database.json. Needs no FirebaseApp.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
