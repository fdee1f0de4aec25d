/*
 * Stand-in for the realtime database client. The in-memory database has no access rules and
 * never cancels a listener, so it makes none of these.
 */
package com.google.firebase.database;

public class DatabaseError {
}
