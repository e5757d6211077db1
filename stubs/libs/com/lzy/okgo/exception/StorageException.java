// Stand-in for OkGo's StorageException (download folder unusable), written from this app's calls.
package com.lzy.okgo.exception;

public class StorageException extends Exception {
    public StorageException(String message) { super(message); }
}
