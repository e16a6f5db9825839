// Stand-in for the FastBle library (com.clj.fastble; no registry serves it): the members the app calls.
package com.clj.fastble.exception;

public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
