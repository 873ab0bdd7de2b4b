// Stand-in for Firebase Realtime Database's DatabaseError; the in-memory database raises none.
package com.google.firebase.database;

public class DatabaseError {
}
