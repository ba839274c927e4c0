// Stands in for the Firebase Realtime Database reference: a "/"-separated path into the JSON
// tree, read from the file at each single-value read.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        // Keys are not checked, while Firebase throws on '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, this.path + "/" + path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.serve(() -> {
            String file = System.getProperty("firebase.database.file", "stubs/database.json");
            DataSnapshot snapshot;
            try {
                snapshot = DataSnapshot.read(file, path);
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError("Cannot read " + file + ": " + e));
                return;
            }
            listener.onDataChange(snapshot);
        });
    }
}
