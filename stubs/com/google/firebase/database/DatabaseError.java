// Stand-in for Firebase Realtime Database's DatabaseError: what onCancelled receives when the JSON
// tree served by FirebaseDatabase cannot be read or parsed.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class DatabaseError {
    public static final int UNAVAILABLE = -10;

    private final int code;
    private final String message;
    private final String details;

    private DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @NonNull
    public static DatabaseError fromException(@NonNull Throwable e) {
        return new DatabaseError(UNAVAILABLE, "The service is unavailable", String.valueOf(e));
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message + " (" + details + ")";
    }
}
