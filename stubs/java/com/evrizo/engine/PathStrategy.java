/*
 * Stand-in for the native SIP engine's path strategy (a SWIG director class): the app hands the
 * engine the directory where it keeps its files.
 */
package com.evrizo.engine;

public abstract class PathStrategy {
    public abstract String getUserPath();
}
