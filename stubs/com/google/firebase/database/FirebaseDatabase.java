// Stands in for the Firebase Realtime Database client: the tree is a local JSON file named by
// the system property firebase.database.file (default stubs/database.json).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean online = true;

    private FirebaseDatabase() {
    }

    /**
     * No FirebaseApp setup is needed here, unlike Firebase.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public void goOnline() {
        List<Runnable> due;
        synchronized (this) {
            online = true;
            due = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable read : due) {
            post(read);
        }
    }

    public synchronized void goOffline() {
        online = false;
    }

    // Runs a read on the main looper now, or once the database is next online.
    void serve(Runnable read) {
        synchronized (this) {
            if (!online) {
                waiting.add(read);
                return;
            }
        }
        post(read);
    }

    private static void post(Runnable read) {
        new Handler(Looper.getMainLooper()).post(read);
    }
}
