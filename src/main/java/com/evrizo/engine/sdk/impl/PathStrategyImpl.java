/*
 * Supplies the engine with a fixed user path, given at construction and returned unchanged.
 */
package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.PathStrategy;

public class PathStrategyImpl extends PathStrategy
{
    private final String path;

    public PathStrategyImpl(final String userPath)
    {
        path = userPath;
    }

    @Override
    public String getUserPath()
    {
        return path;
    }
}
