package com.welbetec.android;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the server stand-in, then the program under Robolectric, its host here (LaunchApp). */
public final class Main {
    public static void main(String[] args) {
        stubserver.StubServer.start();
        Result result = new JUnitCore().run(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
